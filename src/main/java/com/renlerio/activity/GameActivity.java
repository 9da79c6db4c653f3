/*
 * Runs one timed single-player question. onCreate loads the countdown length from Mapplication,
 * restarts the music and reads the next question by the stored topic counter. bindViews then
 * formats the score, stage, bonus and skip labels and starts a GameCountdownThread. The fields
 * running, secondsLeft, countdownLabel and uiHandler are package-visible, and both
 * GameCountdownThread and GameTickHandler receive this activity. Each exit this class starts sets
 * running to false first.
 */
package com.renlerio.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renlerio.R;
import com.renlerio.db.TopicDao;
import com.renlerio.level.EncryptedPacket;
import com.renlerio.utils.Mapplication;
import com.renlerio.utils.SoundPlayer;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Single-player question screen. An answer button stores the outcome in Mapplication and opens
 * JudgeActivity. The overlay spends one skip to go on to a fresh question.
 */
public class GameActivity extends BaseActivity implements View.OnClickListener {

	Mapplication app;
	Handler uiHandler = new GameTickHandler(this);
	boolean running = true;
	String explanation;
	TextView countdownLabel;
	String question;
	/**
	 * Starts at 0 and is set from app.getSeconds() in onCreate, before bindViews starts the
	 * countdown.
	 */
	int secondsLeft = 0;

	/* ------ Business View -------- */
	private AudioManager audioManager;
	private TextView levelText;
	private TextView stageText;
	private TextView bonusText;
	private TextView remainingText;
	private TextView questionText;
	private ImageButton trueButton;
	private ImageButton falseButton;
	private FrameLayout overlayLayout;
	private TopicDao questionDao;

	private String judgement;

	/**
	 * Each call starts a new GameCountdownThread; onCreate calls it once per screen.
	 */
	private void bindViews() {

		levelText = (TextView) findViewById(R.id.level_label);
		String template = getResources().getString(R.string.score_label);
		// Example: a score of 4 with 10 required formats score_label with (4, 10). The stage label
		// takes the lives and level lives the same way.
		String levelText = String.format(template, app.getScore(), app.getRequiredAnswers());
		this.levelText.setText(levelText);

		stageText = (TextView) findViewById(R.id.stage_label);
		String stageTemplate = getResources().getString(R.string.stage_label);
		String stageText = String.format(stageTemplate, app.getLives(), app.getLevelLives());
		this.stageText.setText(stageText);

		bonusText = (TextView) findViewById(R.id.bonus_label);
		String bonusTemplate = getResources().getString(R.string.bonus_label);
		String bonusText = String.format(bonusTemplate, app.getStage());
		this.bonusText.setText(bonusText);

		// The label is looked up before the thread starts, so the field is set by the time the
		// thread gets this activity.
		countdownLabel = (TextView) findViewById(R.id.loading_label);
		

		new GameCountdownThread(this).start();

		remainingText = (TextView) findViewById(R.id.remaining_label);
		// Shows the skips left, which the overlay decrements.
		remainingText.setText(String.valueOf(app.getSkips()));
		questionText = (TextView) findViewById(R.id.question_label);
		questionText.setText(question);
		trueButton = (ImageButton) findViewById(R.id.true_button);
		trueButton.setOnClickListener(this);
		falseButton = (ImageButton) findViewById(R.id.false_button);
		falseButton.setOnClickListener(this);
		overlayLayout = (FrameLayout) findViewById(R.id.overlay_frame);
		overlayLayout.setOnClickListener(this);
	}

	/**
	 * Reads topic from the private db_yesorno preferences, default 1, and commits topic + 1 when
	 * rows were found, so each new GameActivity asks the next topic.
	 */
	public void loadNextQuestion() {
		
		SharedPreferences pref = getSharedPreferences("db_yesorno",MODE_PRIVATE);
		int topic = pref.getInt("topic",1);
	    List<EncryptedPacket> list = questionDao.loadTopics(topic);
	    if(list.size()>0){

			
	    	  // Only the last entry's fields survive. Here question holds the title text and
	    	  // explanation holds the body.
	    	  for (EncryptedPacket packet : list) { 
	  	        question = packet.getTitle();
	  	        judgement = packet.getJudgement();
	  	        explanation = packet.getBody();
	  	        
	  	      }    

			
	          SharedPreferences.Editor editor = pref.edit();
	         editor.putInt("topic", topic+1).commit();
			
	   }else{
			// With no rows left, running is cleared before the toast and the jump to
			// MainMenuActivity.
			running = false;

	    	Toast.makeText(this, "哇哦！我们的题库您已经全部做过啦！我们稍后会尽快推出更多精彩内容！", Toast.LENGTH_SHORT).show();
	 	    startActivity(new Intent(GameActivity.this,MainMenuActivity.class));
	   	        finish();
	    	
    	}
	      
	      
	    
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.overlay_frame:
			// A skip is allowed while the result stays at or above 0. A count of 1 becomes 0 and
			// passes; 0 would become -1 and is refused without changing the count or the countdown.
			int skips = app.getSkips() - 1;
			if (skips >= 0) {
				running = false;
				app.setSkips(skips);

				// The new instance reads the already advanced topic counter, so a fresh question
				// appears and its countdown restarts from app.getSeconds().
				Intent intent = new Intent(this, GameActivity.class);

				startActivity(intent);
				finish();
			} else {
				Toast.makeText(this, "机会已经用完喽！", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.true_button:
			running = false;
			Intent intent = new Intent(this, JudgeActivity.class);
			
			// The true button counts as correct only when judgement equals 对; any other value,
			// null included, records a wrong answer.
			if ("对".equals(judgement)) {
				
				// Answer result 1 marks a correct answer and 0 a wrong one. The question and its
				// explanation go with it.
				app.setAnswerResult(1);
				app.setQuestion(question);
				app.setExplanation(explanation);}
			else {
				
				app.setAnswerResult(0);
				app.setQuestion(question);
				app.setExplanation(explanation);
			}

			

			startActivity(intent);
			finish();
			break;
		case R.id.false_button:
			running = false;
			Intent intent2 = new Intent(this, JudgeActivity.class);
			// Here correctness needs judgement 错, so a value that is neither 对 nor 错 scores as
			// wrong on both buttons.
			if ("错".equals(judgement)) {
				app.setAnswerResult(1);
				app.setQuestion(question);
				app.setExplanation(explanation);
				
				}
			else {
				app.setAnswerResult(0);
				app.setQuestion(question);
				app.setExplanation(explanation);
			}

			startActivity(intent2);

			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * app is fetched before secondsLeft is read, and the DAO is made before loadNextQuestion. The
	 * question is loaded before bindViews writes it into the question label.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);
		this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		app = Mapplication.getInstance();
		app.addActivity(this);
		this.secondsLeft = app.getSeconds();
		this.questionDao = new TopicDao(this);
		SoundPlayer.restartMusic();
		 loadNextQuestion();
		bindViews();
	}

	/**
	 * Menu and back are consumed, home clears running, and the volume keys move the music stream
	 * and show the system volume UI. Every other key returns false without the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_BACK:
			return true;
		case KeyEvent.KEYCODE_HOME:
			running = false;
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			return true;
		case KeyEvent.KEYCODE_VOLUME_UP:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			return true;
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
