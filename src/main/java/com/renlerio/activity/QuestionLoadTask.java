/*
 * Background task run from the splash screen that fills the question database from the bundled
 * b.txt asset. It reads the whole asset, decrypts it with the default key, splits it into lines
 * and tab-separated fields, re-encrypts each field with the same key and inserts all packets in
 * one call. A non-cancelable progress dialog covers the load; afterwards the splash screen either
 * opens the main menu and bumps its saved topicDate, or shows an error and stores 1.
 */
package com.renlerio.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.renlerio.db.TopicDao;
import com.renlerio.level.EncryptedPacket;
import com.renlerio.utils.CryptoUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/** Getting questions from .txt **/
class QuestionLoadTask extends AsyncTask<String, Integer, Boolean> {
    final SplashActivity splashActivity;
    
	private Context context;
	private ProgressDialog progressDialog;
	private TopicDao dataLoader;
	
	public QuestionLoadTask(SplashActivity aActivity, Activity context){
		splashActivity = aActivity;
		
		this.context = context;
		// Neither the back key nor an outside touch can cancel it, so the user waits for the load
		// to finish.
		this.progressDialog = new ProgressDialog(this.context);
		this.progressDialog.setCancelable(false);
		this.progressDialog.setCanceledOnTouchOutside(false);
	}

    @Override
    protected Boolean doInBackground(final String... params) {
    	boolean success = true;
    	
    	try{
    		dataLoader = new TopicDao(context);
    		ArrayList<EncryptedPacket> topicList = new ArrayList<EncryptedPacket>();
    		// One key serves both to decrypt the asset and to encrypt each stored field.
    		byte[] key = CryptoUtils.getDefaultKey();
    		try{
    			String result = null;
	    		try{
					// The asset is read into memory in 1024-byte chunks until read returns -1.
					InputStream is = splashActivity.getAssets().open("b.txt");
					int len = 0;
					byte[] buffer = new byte[1024];
					ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
					while (true) {
						len = is.read(buffer);
						if (len == -1)
							break;
						baos.write(buffer, 0, len);
					}
					is.close();
					byte[] raw = baos.toByteArray();
					byte[] clear = CryptoUtils.decrypt(raw, key);
					// Decoded with the platform's default charset.
					result = new String(clear);
				}catch(Exception e){
					// If reading or decrypting fails, result is null. The split below then throws,
					// the catch below logs and rethrows it, so nothing is inserted and the task
					// returns false.
					e.printStackTrace();
					result = null;
				}
				// Each line is one question.
				String[] topicArray = result.split("\n");
				try {
					for (String topicStr : topicArray) {
		    			// Fields are question, answer and explanation in that order; fields after
		    			// the third are ignored, a missing explanation stays an empty array and a
		    			// missing answer stays null. An empty line gives one empty field, so it
		    			// still yields a packet.
		    			String[] attrArray = topicStr.split("\t");
		    			byte[] encryptedQuestion = null;
		    			byte[] encryptedAnswer = null;
		    			byte[] encryptedAnalyze = new byte[0];
		    			for(int i=0; i<attrArray.length; i++) {
		    				if(i==0) {
		    					encryptedQuestion = CryptoUtils.encrypt(attrArray[i].getBytes(), key);
		    				}else if(i==1){
		    					encryptedAnswer = CryptoUtils.encrypt(attrArray[i].getBytes(), key);
		    				}else if(i==2){
		    					encryptedAnalyze = CryptoUtils.encrypt(attrArray[i].getBytes(), key);
		    				}
		    			}
		    			// Argument order is answer, 0, question, explanation.
		    			EncryptedPacket topic = new EncryptedPacket(encryptedAnswer, 0, encryptedQuestion, encryptedAnalyze);
		    			topicList.add(topic);
		    		}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}catch(Exception e){
				e.printStackTrace();
				// Rethrown so the outer catch marks the load as failed.
				throw e;
			}
    		// Insertion happens only after every line is parsed, so a failure during parsing
    		// stores no topics.
    		dataLoader.insertTopics(topicList);
    		success = true;
    	}catch(Exception e){
    		e.printStackTrace();
    		success = false;
    	}
    	return success;
    }

    @Override
    protected void onPreExecute() {
        this.progressDialog.setMessage("对与错题目库数据加载中...");
        this.progressDialog.show();
    }

    @Override
    protected void onPostExecute(final Boolean result) {
    	// The database handle is closed only in this branch, together with dismissing the dialog.
    	if(progressDialog.isShowing()){
    		dataLoader.close();
    		progressDialog.dismiss();
    	}
    	
        if(result){
    		Toast.makeText(context, "ok！现在就来挑战吧！", Toast.LENGTH_LONG).show();
    		splashActivity.finish();
    		
    		//进入主页面
    		final Intent intent = new Intent().setClass(splashActivity, MainMenuActivity.class);
    		splashActivity.startActivity(intent);
    		// The counter is pre-incremented, so a saved 1 becomes 2 in both the field and the
    		// preferences.
    		splashActivity.prefs.edit().putInt("topicDate", ++splashActivity.savedTopicDate).commit();
    	}else{
    		Toast.makeText(context, "数据加载出错！请退出应用重新进入！", Toast.LENGTH_LONG).show();
    		splashActivity.prefs.edit().putInt("topicDate", 1).commit();
    	}
    }
}
