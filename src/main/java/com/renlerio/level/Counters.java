package com.renlerio.level;

public class Counters {
	private int primary;
	private int secondary;
	private int tertiary;
	private int quaternary;
	
	public int getPrimary() {
		return primary;
	}
	public void setPrimary(int primary) {
		this.primary = primary;
	}
	public int getSecondary() {
		return secondary;
	}
	public void setSecondary(int secondary) {
		this.secondary = secondary;
	}
	public int getTertiary() {
		return tertiary;
	}
	public void setTertiary(int tertiary) {
		this.tertiary = tertiary;
	}
	public int getQuinary() {
		return quinary;
	}
	public void setQuaternary(int quaternary) {
		this.quaternary = quaternary;
	}
	public void setQuinary(int quinary) {
		this.quinary = quinary;
	}
	private int quinary;
}
