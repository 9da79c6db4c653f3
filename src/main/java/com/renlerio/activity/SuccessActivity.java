/*
 * Level-complete screen. On creation it registers with the app object, plays the button sound and
 * builds a blinking glow, a title and the award image for the app's current stage. Tapping next
 * for a stage above zero adds one energy point, saves the following level number and returns to
 * the level map; otherwise it only shows a toast and returns. Back and menu keys are swallowed,
 * and pause and resume report to analytics.
 */
package com.renlerio.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renlerio.utils.Mapplication;
import com.renlerio.utils.ResourceHelper;
import com.renlerio.utils.SoundPlayer;
import com.umeng.analytics.MobclickAgent;

public class SuccessActivity extends BaseActivity implements View.OnClickListener{
	private Mapplication app;
	
	private ImageView levelGlowImage;
	private TextView titleText;
	private ImageView awardImage;
	private Button nextButton;
	private int levelNum;
	
	private void initViews(){
		
		levelGlowImage = (ImageView)this.findViewById(R.id.level_success_glow);
		// Alpha goes from 1 to 0 in 200 ms and back, reversing forever, so one full blink takes
		// 400 ms.
		Animation mAnim = new AlphaAnimation(1.0f, 0.0f);
		mAnim.setDuration(200);
		mAnim.setInterpolator(new LinearInterpolator());
		mAnim.setRepeatCount(Animation.INFINITE);//设置重复次数
		mAnim.setRepeatMode(Animation.REVERSE);//设置重复模式
		levelGlowImage.setAnimation(mAnim);
		
		titleText = (TextView)this.findViewById(R.id.level_success_text);
		String titleStr = String.format(this.getResources().getString(R.string.success_title), 1);
		titleText.setText(titleStr);
		
		awardImage = (ImageView)this.findViewById(R.id.judge_award_image);
		levelNum = app.getStage();
		// Needs a drawable named level_award_ plus the stage number, the same naming the level
		// list uses.
		int awardDrawableID = ResourceHelper.getDrawableId(this, "level_award_" + levelNum);
		awardImage.setBackgroundResource(awardDrawableID);
		
		nextButton = (Button)this.findViewById(R.id.level_success_next);
		nextButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.level_success_next:
			if(levelNum>0){
				// Energy defaults to 5 when none is saved, so the first completion writes 6.
				SharedPreferences energyFile = getSharedPreferences("EnergyFile", Context.MODE_PRIVATE);
				int energy = energyFile.getInt("EnergyNum", 5);
				energyFile.edit().putInt("EnergyNum", energy+1).commit();
				
				SharedPreferences levelPrefs = getSharedPreferences("yesornoLevel", Context.MODE_PRIVATE);
				// Pre-increment saves the next level: finishing stage 4 stores 5 and leaves
				// levelNum at 5.
				levelPrefs.edit().putInt("levelNum", ++levelNum).commit();
		
				Intent toMapIntent = new Intent(this, MapActivity.class);
				startActivity(toMapIntent);
				this.finish();
			}else{
				Toast.makeText(this, "由于点击屏幕过快产生的幻觉'过关'页面", Toast.LENGTH_SHORT).show();
				Intent toMapIntent = new Intent(this, MapActivity.class);
				startActivity(toMapIntent);
				this.finish();
			}
			
			break;
		}
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.level_success);
        app = Mapplication.getInstance();
        app.addActivity(this);
        
        SoundPlayer.playSound(R.raw.button);
        
        initViews();
	}

	/**
	 * Back and menu return true without calling super, so neither key closes this screen.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			// Prevent key event bubble to super.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// levelNum is set by initViews in onCreate, which runs before onResume, so the event
		// carries the current stage.
		MobclickAgent.onEvent(this, "成功闯入关卡：" + levelNum);
	}
}
