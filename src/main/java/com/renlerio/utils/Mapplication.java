package com.renlerio.utils;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

/**
 * The game's Application: it keeps the screens that were opened, so the main menu can close them
 * all, and the state of the current round that one screen sets and the next reads.
 */
public class Mapplication extends Application {
	private static Mapplication instance;

	private List<Activity> activityList = new LinkedList<Activity>();

	// 当前关卡
	private int stage;
	// 需要答对的题数
	private int requiredAnswers;
	// 剩余生命
	private int lives;
	// 本关生命数
	private int levelLives;
	// 可跳过的次数
	private int skips;
	// 答题秒数
	private int seconds;
	// 已答对的题数
	private int score;
	// 双人模式：左方得分
	private int leftScore;
	// 双人模式：右方得分
	private int rightScore;
	// 1 答对，0 答错
	private int answerResult;
	// 题目
	private String question;
	// 题目解析
	private String explanation;

	public static Mapplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/** Finishes every screen that was added. */
	public void exitApp() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}

	public int getStage() {
		return stage;
	}

	public void setStage(int stage) {
		this.stage = stage;
	}

	public int getRequiredAnswers() {
		return requiredAnswers;
	}

	public void setRequiredAnswers(int requiredAnswers) {
		this.requiredAnswers = requiredAnswers;
	}

	public int getLives() {
		return lives;
	}

	public void setLives(int lives) {
		this.lives = lives;
	}

	public int getLevelLives() {
		return levelLives;
	}

	public void setLevelLives(int levelLives) {
		this.levelLives = levelLives;
	}

	public int getSkips() {
		return skips;
	}

	public void setSkips(int skips) {
		this.skips = skips;
	}

	public int getSeconds() {
		return seconds;
	}

	public void setSeconds(int seconds) {
		this.seconds = seconds;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getLeftScore() {
		return leftScore;
	}

	public void setLeftScore(int leftScore) {
		this.leftScore = leftScore;
	}

	public int getRightScore() {
		return rightScore;
	}

	public void setRightScore(int rightScore) {
		this.rightScore = rightScore;
	}

	public int getAnswerResult() {
		return answerResult;
	}

	public void setAnswerResult(int answerResult) {
		this.answerResult = answerResult;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getExplanation() {
		return explanation;
	}

	public void setExplanation(String explanation) {
		this.explanation = explanation;
	}
}
