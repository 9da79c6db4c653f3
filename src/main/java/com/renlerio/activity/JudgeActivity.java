/*
 * Shows the verdict for one answered question and moves the level's shared counters forward.
 * onCreate reads the score, required answers, lives, starting lives, answer result and explanation
 * from the Mapplication singleton, then writes back to it: a wrong answer costs one life and a
 * right one adds one to the score. When lives reach zero it opens NoLifeActivity, and when the
 * score reaches the required count it opens SuccessActivity. Otherwise a tap anywhere returns to
 * GameActivity for the next question.
 */
package com.renlerio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlerio.utils.Mapplication;
import com.renlerio.utils.SoundPlayer;
import com.renlerio.widget.ClippedRewardView;

public class JudgeActivity extends BaseActivity {
    private TextView titleText;
    private TextView detailText;
    private TextView progressText;
    private ImageView resultImage;
    private ClippedRewardView rewardView;
    private Mapplication app;
    private int correctCount;
    private int totalCount;
    private int livesLeft;
    private int maxLives;
    private int result;
    private float progress;
    private float lifeRatio;
    private String question;
    private String detailMessage;

    /**
     * Must run after onCreate has read app and detailMessage, because it fills the explanation
     * text and the reward level from them.
     */
    private void initViews() {
        resultImage = (ImageView) findViewById(R.id.judge_image);
        titleText = (TextView) findViewById(R.id.judge_title);
        detailText = (TextView) findViewById(R.id.judge_detail);
        detailText.setText(detailMessage);
        rewardView = (ClippedRewardView) findViewById(R.id.level_hourglass);
        rewardView.setRewardLevel(app.getStage());
        progressText = (TextView) findViewById(R.id.round_progress);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_judge);

        // 实例化应用对象
        app = Mapplication.getInstance();
        app.addActivity(this);

        correctCount = app.getScore();
        totalCount = app.getRequiredAnswers();
        livesLeft = app.getLives();
        // LevelPrologActivity stores the level's lives under both setLives and setLevelLives, so this
        // holds the life count the level started with.
        maxLives = app.getLevelLives();
        result = app.getAnswerResult();
        question = app.getQuestion();
        detailMessage = app.getExplanation();

        initViews();
        // Result 0 means wrong and 1 means right; any other value plays no sound and leaves the
        // title, image and progress unset.
        if (result == 0) {

            SoundPlayer.playSound(R.raw.wronganswer);

            livesLeft--;
            app.setLives(livesLeft);
            // Example: the level started with 3 lives and 1 was left before this answer, so
            // livesLeft becomes 0, the ratio is 0/3 = 0, and the no-life screen opens.
            lifeRatio = (float) livesLeft / (float) maxLives;
            progress = (float) correctCount / (float) totalCount;
            if (lifeRatio <= 0) {
                Intent intent = new Intent();
                intent.setClass(this, NoLifeActivity.class);
                startActivity(intent);
                this.finish();
            }
            titleText.setText("错误");
            resultImage.setBackgroundResource(R.drawable.wrong);
            rewardView.setProgress(progress);
            // The score does not change on a wrong answer, so app.getScore() equals correctCount
            // here.
            String progressValue = String.format(getResources().getString(R.string.level_progress_label), app.getScore(),
                    app.getRequiredAnswers());
            progressText.setText(progressValue);
        }
        if (result == 1) {

            SoundPlayer.playSound(R.raw.correctanswer);

            correctCount++;
            app.setScore(correctCount);
            // Worked case: with 5 required answers and 4 correct before this one, the score
            // becomes 5 and 5/5 = 1.0, which opens the success screen.
            progress = (float) correctCount / (float) totalCount;
            if (progress >= 1) {
                Intent intent = new Intent();
                intent.setClass(this, SuccessActivity.class);
                startActivity(intent);
                this.finish();
            }
            titleText.setText("正确");
            resultImage.setBackgroundResource(R.drawable.correct);
            rewardView.setProgress(progress);
            String progressValue = String.format(getResources().getString(R.string.level_progress_label), correctCount,
                    totalCount);
            progressText.setText(progressValue);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Menu are consumed, so the player can only leave this screen by tapping it.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            return true;
        case KeyEvent.KEYCODE_MENU:
            return true;
        default:
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only a finger-down starts the next question; this activity finishes so it does not stay
        // on the back stack.
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            Intent intent = new Intent(this, GameActivity.class);
            startActivity(intent);
            this.finish();
            break;
        }
        return super.onTouchEvent(ev);
    }



}
