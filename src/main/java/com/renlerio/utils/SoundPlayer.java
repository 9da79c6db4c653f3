package com.renlerio.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;

import com.renlerio.R;

/**
 * Sound effects and the looping background music. The music plays only while the setting that
 * SettingActivity writes ("SettingFile", "musicOn", on by default) is on.
 */
public class SoundPlayer {
	public static final String SETTING_PREFS_NAME = "SettingFile";
	public static final String MUSIC_ON_KEY = "musicOn";

	private static MediaPlayer music;

	private static SharedPreferences settings() {
		return Mapplication.getInstance().getSharedPreferences(SETTING_PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static boolean isMusicOn() {
		return settings().getBoolean(MUSIC_ON_KEY, true);
	}

	/** Saves the music setting and starts or stops the music to match it. */
	public static void setMusicOn(boolean on) {
		settings().edit().putBoolean(MUSIC_ON_KEY, on).commit();
		if (on) {
			restartMusic();
		} else {
			stopMusic();
		}
	}

	/** Plays a raw sound once; the player is released when it ends. */
	public static void playSound(int rawId) {
		MediaPlayer player = MediaPlayer.create(Mapplication.getInstance(), rawId);
		// create answers null when the sound cannot be opened.
		if (player == null) {
			return;
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.start();
	}

	/** Starts the music from the beginning unless it is already playing or switched off. */
	public static void restartMusic() {
		if (!isMusicOn() || music != null) {
			return;
		}
		music = MediaPlayer.create(Mapplication.getInstance(), R.raw.music);
		if (music == null) {
			return;
		}
		music.setLooping(true);
		music.start();
	}

	public static void stopMusic() {
		if (music != null) {
			music.stop();
			music.release();
			music = null;
		}
	}
}
