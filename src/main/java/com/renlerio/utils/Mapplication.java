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
	private int coins;
	// 剩余生命
	private int lives;
	// 本关生命数
	private int level;
	// 可跳过的次数
	private int round;
	// 答题秒数
	private int hints;
	// 已答对的题数
	private int score;
	// 双人模式：左方得分
	private int bestScore;
	// 双人模式：右方得分
	private int timeLeft;
	// 1 答对，0 答错
	private int pageIndex;
	// 题目
	private String token;
	// 题目解析
	private String shareUrl;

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

	public int getCoins() {
		return coins;
	}

	public void setCoins(int coins) {
		this.coins = coins;
	}

	public int getLives() {
		return lives;
	}

	public void setLives(int lives) {
		this.lives = lives;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getRound() {
		return round;
	}

	public void setRound(int round) {
		this.round = round;
	}

	public int getHints() {
		return hints;
	}

	public void setHints(int hints) {
		this.hints = hints;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getBestScore() {
		return bestScore;
	}

	public void setBestScore(int bestScore) {
		this.bestScore = bestScore;
	}

	public int getTimeLeft() {
		return timeLeft;
	}

	public void setTimeLeft(int timeLeft) {
		this.timeLeft = timeLeft;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
}
