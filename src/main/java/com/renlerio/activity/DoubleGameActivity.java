/*
 * Shows one two-player question and turns a button press into a mode code for DoubleJudgeActivity.
 * onCreate gets the shared Mapplication and a TopicDao. loadNextQuestion then reads the topic
 * counter, advances it and binds the views. onClick starts the judge with the mode in temp and the
 * answer text, then finishes this screen. The tallies are only read here; the judge changes them.
 */
package com.renlerio.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renlerio.R;
import com.renlerio.db.TopicDao;
import com.renlerio.level.EncryptedPacket;
import com.renlerio.utils.Mapplication;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Two-player round: one question is shown on both halves, and each half has its own true/false
 * buttons. The left/top tally is app.getLeftScore() and the right/bottom tally is
 * app.getRightScore().
 */
public class DoubleGameActivity extends BaseActivity implements View.OnClickListener {
	private Mapplication app;
	private TextView questionTop;

	private TextView questionBottom;
	private TextView scoreLeft;
	private TextView scoreRight;
	private TopicDao questionDao;
	private String judgement;
	private String questionText;
	private String answer;
	private ImageButton trueButtonTop;
	private ImageButton falseButtonTop;
	private ImageButton trueButtonBottom;
	private ImageButton falseButtonBottom;

	/**
	 * Both halves get the same question text. Each score label formats the level_label template
	 * with that side's tally and the fixed total 9, e.g. a left tally of 3 gives format(template,
	 * 3, 9).
	 */
	private void bindViews() {

		questionTop = (TextView) findViewById(R.id.question_top);
		questionTop.setText(questionText);

		questionBottom = (TextView) findViewById(R.id.question_bottom);
		questionBottom.setText(questionText);

		scoreLeft = (TextView) findViewById(R.id.score_left);
		String template = getResources().getString(R.string.level_label);
		String leftText = String.format(template, app.getLeftScore(), 9);
		scoreLeft.setText(leftText);

		scoreRight = (TextView) findViewById(R.id.score_right);
		String template2 = getResources().getString(R.string.level_label);
		String rightText = String.format(template2, app.getRightScore(), 9);
		scoreRight.setText(rightText);

		trueButtonTop = (ImageButton) findViewById(R.id.true_button_top);
		trueButtonTop.setOnClickListener(this);
		falseButtonTop = (ImageButton) findViewById(R.id.false_button_top);
 
		falseButtonTop.setOnClickListener(this);
		trueButtonBottom = (ImageButton) findViewById(R.id.true_button_bottom);
		trueButtonBottom.setOnClickListener(this);
		falseButtonBottom = (ImageButton) findViewById(R.id.false_button_bottom);
 
		falseButtonBottom.setOnClickListener(this);
	}

	/**
	 * Reads topic from the private db_yesorno preferences, default 1, and keeps only the last
	 * loaded entry's title, judgement and body. The counter is raised by one and committed before
	 * binding, so the next round asks the next topic. An empty result shows a toast, opens
	 * MainMenuActivity and finishes without binding any view.
	 */
	public void loadNextQuestion() {
		
		SharedPreferences pref = getSharedPreferences("db_yesorno",MODE_PRIVATE);
		int topic = pref.getInt("topic",1);
	    List<EncryptedPacket> list = questionDao.loadTopics(topic);
	    if(list.size()>0){

			
	    	  for (EncryptedPacket packet : list) { 
	  	        questionText = packet.getTitle();
	  	        judgement = packet.getJudgement();
	  	        answer = packet.getBody();
	  	        
	  	      }    

			
	          SharedPreferences.Editor editor = pref.edit();
	         editor.putInt("topic", topic+1).commit();
			bindViews();
	   }else{


	    	Toast.makeText(this, "哇哦！我们的题库您已经全部做过啦！我们稍后会尽快推出更多精彩内容！", Toast.LENGTH_SHORT).show();
	 	    startActivity(new Intent(DoubleGameActivity.this,MainMenuActivity.class));
	   	        finish();
	    	
    	}
	      
	      
	    
	}
	
	/**
	 * Top buttons send mode 1 for a correct answer and 0 for a wrong one; bottom buttons send 2
	 * and 3. True is correct when judgement is 对, and false is correct when it is 错. For example,
	 * judgement 错 with the top true button gives mode 0, which the judge scores for the right
	 * tally.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.true_button_top:
			Intent intent1 = new Intent(this, DoubleJudgeActivity.class);
			Bundle bundle1 = new Bundle();
			if ("对".equals(judgement)) {
				bundle1.putInt("temp", 1);
				bundle1.putString("answer", answer);
			} else {
				bundle1.putInt("temp", 0);
				bundle1.putString("answer", answer);
			}
			intent1.putExtras(bundle1);
			startActivity(intent1);
			finish();
			break;
		case R.id.true_button_bottom:
			Intent intent2 = new Intent(this, DoubleJudgeActivity.class);
			Bundle bundle2 = new Bundle();
			if ("对".equals(judgement)) {
				bundle2.putInt("temp", 2);
				bundle2.putString("answer", answer);
			} else {
				bundle2.putInt("temp", 3);
				bundle2.putString("answer", answer);
			}
			intent2.putExtras(bundle2);
			startActivity(intent2);
			finish();
			break;
		case R.id.false_button_top:
			Intent intent3 = new Intent(this, DoubleJudgeActivity.class);
			Bundle bundle3 = new Bundle();
			if ("错".equals(judgement)) {
				bundle3.putInt("temp", 1);
				bundle3.putString("answer", answer);
			} else {
				bundle3.putInt("temp", 0);
				bundle3.putString("answer", answer);
			}
			intent3.putExtras(bundle3);
			startActivity(intent3);
			finish();
			break;
		case R.id.false_button_bottom:
			Intent intent4 = new Intent(this, DoubleJudgeActivity.class);
			Bundle bundle4 = new Bundle();
			if ("错".equals(judgement)) {
				bundle4.putInt("temp", 2);
				bundle4.putString("answer", answer);
			} else {
				bundle4.putInt("temp", 3);
				bundle4.putString("answer", answer);
			}
			intent4.putExtras(bundle4);
			startActivity(intent4);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// app and questionDao are set before loadNextQuestion, because it queries the DAO and
		// bindViews reads both tallies from app.
		setContentView(R.layout.activity_level);
		app = Mapplication.getInstance();
		app.addActivity(this);
		this.questionDao = new TopicDao(this);
		loadNextQuestion();

	}

	/**
	 * Menu and back are consumed so a round cannot be left by key; other keys go to the default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_MENU) || (keyCode == KeyEvent.KEYCODE_BACK)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Reports the pause to the analytics agent after BaseActivity's own handling.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
