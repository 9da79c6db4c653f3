/*
 * Plain mutable holder for four int counters plus an int id; each field starts at zero and changes
 * only through its setter, and skips can be set here but has no getter.
 */
package com.renlerio.level;

public class Counters {
	private int answers;
	private int lives;
	private int seconds;
	private int skips;
	
	public int getAnswers() {
		return answers;
	}
	public void setAnswers(int answers) {
		this.answers = answers;
	}
	public int getLives() {
		return lives;
	}
	public void setLives(int lives) {
		this.lives = lives;
	}
	public int getSeconds() {
		return seconds;
	}
	public void setSeconds(int seconds) {
		this.seconds = seconds;
	}
	public int getId() {
		return id;
	}
	public void setSkips(int skips) {
		this.skips = skips;
	}
	public void setId(int id) {
		this.id = id;
	}
	private int id;
}
