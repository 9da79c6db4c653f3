/*
 * Walks the single-player game screen by screen under Robolectric. A helper clicks a view, then
 * next waits for the activity the current screen started, checks its class and builds it from that
 * intent. Game state lives in the Mapplication singleton and in shared preferences (energy,
 * current level, topic pointer, extra lives). Tests seed these before starting and read them to
 * check outcomes. Every media player is recorded through a shadow create listener, so playing and
 * played can count sounds by raw id. The @After step stops the rounds' countdowns and the music so
 * they don't run into the next test.
 */
package com.renlerio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlerio.R;
import com.renlerio.db.TopicDao;
import com.renlerio.utils.Mapplication;
import com.renlerio.utils.SoundPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** J2-J9, J11, J12, J14: the single-player game as a player goes through it from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class SinglePlayerTest {
	private static final long MINUTE = 60 * 1000;

	private final List<ShadowMediaPlayer> players = new ArrayList<>();
	private final Map<Activity, ActivityController<?>> screens = new HashMap<>();
	private Mapplication app;

	@Before
	public void giveTheSoundsMediaInfo() {
		app = Mapplication.getInstance();
		// Each sound gets a 300 ms media info registered for its resource data source, so the
		// shadow player can prepare and start it.
		for (int id : new int[] { R.raw.music, R.raw.correctanswer, R.raw.wronganswer, R.raw.button,
				R.raw.callingname }) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName()
					+ "/" + id), new ShadowMediaPlayer.MediaInfo(300, 0));
		}
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(shadow);
			}
		});
	}

	@After
	public void stopCountdownsAndMusic() {
		for (Activity screen : screens.keySet()) {
			// Clearing running stops each round's countdown.
			if (screen instanceof GameActivity) {
				((GameActivity) screen).running = false;
			}
		}
		SoundPlayer.stopMusic();
	}

	/** How many players of this raw sound are playing. */
	private int playing(int rawId) {
		int n = 0;
		for (ShadowMediaPlayer p : players) {
			// Only players in the STARTED state count, so paused or stopped music gives 0.
			if (p.getSourceResId() == rawId && p.getState() == ShadowMediaPlayer.State.STARTED) {
				n++;
			}
		}
		return n;
	}

	/** How many times this raw sound was played (each play has its own player). */
	private int played(int rawId) {
		int n = 0;
		for (ShadowMediaPlayer p : players) {
			// Counts every player ever created for the sound. Since each play creates its own
			// player, this is the number of plays.
			n += p.getSourceResId() == rawId ? 1 : 0;
		}
		return n;
	}

	/** Waits for the screen that was started next, checks its type and opens it. */
	private <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
		Intent intent = null;
		// Polls for up to 100 rounds of 50 ms. If no screen was started, the getComponent call
		// below fails the test.
		for (int i = 0; intent == null && i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			intent = shadowOf(from).getNextStartedActivity();
			if (intent == null) {
				Thread.sleep(50);
			}
		}
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup runs create, start and resume. The controller is stored so tests can pause, stop
		// or restart the screen later.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		screens.put(controller.get(), controller);
		return controller.get();
	}

	private static String started(Activity from) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/** The launcher's first start: the bank is loaded, then the menu. */
	private MainMenuActivity start() throws Exception {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = Robolectric.buildActivity(
				Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
				.setup().get();
		return next(splash, MainMenuActivity.class);
	}

	/** Menu, map, the current row, the prolog's start: a round. */
	private GameActivity play(MainMenuActivity menu) throws Exception {
		click(menu, R.id.map_button);
		MapActivity map = next(menu, MapActivity.class);
		// currentLevel counts from 1 and rows count from 0, so the current level's row is
		// currentLevel - 1. For example, level 3 is row 2.
		clickRow(map, map.currentLevel - 1);
		LevelPrologActivity prolog = next(map, LevelPrologActivity.class);
		click(prolog, R.id.start_level_button);
		return next(prolog, GameActivity.class);
	}

	/** Answers the question on screen right or wrong, as the bank says. */
	private JudgeActivity answer(GameActivity round, boolean right) throws Exception {
		TopicDao dao = new TopicDao(app);
		// The stored pointer already names the next topic, so the question on screen is the
		// pointer minus 1. A pointer of 2 means topic 1 is showing.
		int shown = prefs("db_yesorno").getInt("topic", 1) - 1;
		boolean yes = "对".equals(dao.loadTopics(shown).get(0).getJudgement());
		dao.close();
		// yes == right picks the true button when the bank says yes and a right answer is wanted,
		// and also when the bank says no and a wrong answer is wanted.
		click(round, yes == right ? R.id.true_button : R.id.false_button);
		return next(round, JudgeActivity.class);
	}

	private GameActivity touch(JudgeActivity judge) throws Exception {
		// A touch down on the judge screen leads on to the next round.
		judge.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		return next(judge, GameActivity.class);
	}

	private static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	private static void back(Activity screen) {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static View row(MapActivity map, int position) {
		// Rows are built straight from the adapter, so they exist without any layout pass.
		return map.levelList.getAdapter().getView(position, null, map.levelList);
	}

	private static void clickRow(MapActivity map, int position) {
		map.levelList.performItemClick(row(map, position), position, position);
	}

	private static String text(Object screenOrView, int id) {
		View view = screenOrView instanceof Activity ? ((Activity) screenOrView).findViewById(id)
				: ((View) screenOrView).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	private static int background(View view, int id) {
		// getCreatedFromResId gives the resource a background was loaded from, so backgrounds can
		// be compared by resource id.
		return shadowOf(view.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** The five energy icons, r for red and g for grey. */
	private static String icons(MainMenuActivity menu) {
		View all = menu.getWindow().getDecorView();
		String icons = "";
		for (int id : new int[] { R.id.energy_icon1, R.id.energy_icon2, R.id.energy_icon3, R.id.energy_icon4,
				R.id.energy_icon5 }) {
			int drawable = background(all, id);
			// Any other drawable shows as ?, so a wrong icon stands out in the failing string.
			icons += drawable == R.drawable.red_energy_icon ? "r" : drawable == R.drawable.gray_energy_icon ? "g" : "?";
		}
		return icons;
	}

	private SharedPreferences prefs(String name) {
		return app.getSharedPreferences(name, 0);
	}

	private int energy() {
		// -1 when the energy count was never written.
		return prefs("EnergyFile").getInt("EnergyNum", -1);
	}

	@Test
	public void j2_menuShowsEnergyOpensItsScreensAndBackTwiceExits() throws Exception {
		MainMenuActivity menu = start();
		assertEquals("rrrrr", icons(menu));

		click(menu, R.id.map_button);
		assertEquals(MapActivity.class.getName(), started(menu));
		click(menu, R.id.multiplayer_button);
		assertEquals(MultiplayerPrologActivity.class.getName(), started(menu));
		click(menu, R.id.settings_button);
		SettingActivity settings = next(menu, SettingActivity.class);

		// The first back only shows the exit hint. The second finishes the menu, and the settings
		// screen opened from it finishes as well.
		back(menu);
		assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
		assertFalse(menu.isFinishing());
		back(menu);
		assertTrue(menu.isFinishing());
		assertTrue(settings.isFinishing());
	}

	@Test
	public void j3_mapListsSixtyLevelsAndItsRowsFollowTheCurrentLevel() throws Exception {
		// Seeds level 3 as the current level, so rows 0 and 1 are cleared, row 2 is current and
		// later rows are locked.
		prefs("yesornoLevel").edit().putInt("levelNum", 3).commit();
		MainMenuActivity menu = start();
		click(menu, R.id.map_button);
		MapActivity map = next(menu, MapActivity.class);

		assertEquals(60, map.levelList.getAdapter().getCount());
		for (int i = 0; i < 60; i++) {
			assertTrue(text(row(map, i), R.id.item_level_topic).startsWith("关卡" + (i + 1) + " "));
		}
		View cleared = row(map, 1);
		View current = row(map, 2);
		View last = row(map, 59);
		assertEquals(R.drawable.level_status_completed, background(cleared, R.id.item_level_status));
		// A cleared row shows its icon with no colour filter, while the current row's icon is
		// filtered.
		assertNull(((ImageView) cleared.findViewById(R.id.item_level_icon)).getColorFilter());
		assertEquals(R.drawable.level_status_incompleted, background(current, R.id.item_level_status));
		assertNotNull(((ImageView) current.findViewById(R.id.item_level_icon)).getColorFilter());
		assertEquals("关卡60 累感不爱", text(last, R.id.item_level_topic));
		assertEquals("问题 : 14  时间：15  生命值：2", text(last, R.id.item_level_info));
		assertEquals("3:30", text(last, R.id.item_level_time));

		// A cleared row and a locked row each give only a toast (the locked one names the current
		// level) and start nothing. Only the current row opens its prolog, and the map then
		// finishes.
		clickRow(map, 0);
		assertEquals("已过关卡", ShadowToast.getTextOfLatestToast());
		clickRow(map, 5);
		assertEquals("请开始关卡3", ShadowToast.getTextOfLatestToast());
		assertNull(started(map));
		clickRow(map, 2);
		assertEquals("第3关", text(next(map, LevelPrologActivity.class), R.id.level_indicator));
		assertTrue(map.isFinishing());

		click(map, R.id.help_button);
		assertEquals(LevelPrologActivity.class.getName(), started(map));
		click(map, R.id.map_back_button);
		assertEquals(MainMenuActivity.class.getName(), started(map));
	}

	@Test
	public void j4_prologShowsTheLevelAndStartSpendsOneEnergy() throws Exception {
		MainMenuActivity menu = start();
		click(menu, R.id.map_button);
		MapActivity map = next(menu, MapActivity.class);
		clickRow(map, 0);
		LevelPrologActivity prolog = next(map, LevelPrologActivity.class);

		assertEquals("第1关", text(prolog, R.id.level_indicator));
		assertEquals("生命：3", text(prolog, R.id.lives_text));
		assertEquals("过关需答对：5题", text(prolog, R.id.wins_text));
		assertEquals("每题时间：20秒", text(prolog, R.id.time_text));
		assertEquals("跳过机会：2次", text(prolog, R.id.skip_text));

		click(prolog, R.id.back_button);
		assertEquals(MapActivity.class.getName(), started(prolog));
		click(prolog, R.id.start_level_button);
		assertEquals(GameActivity.class.getName(), started(prolog));
		// Starting the level spends one of the five energy.
		assertEquals(4, energy());
		// the refill clock restarts now
		float clock = prefs("EnergyFile").getFloat("EnergyDate", 0);
		// EnergyDate is stored as a float. Near today's epoch milliseconds, about 1.7e12, floats
		// are 2^17 = 131072 ms apart, about 2.2 minutes, so the check allows 3 minutes.
		assertTrue(Math.abs(System.currentTimeMillis() - clock) < 3 * MINUTE);
	}

	@Test
	public void j5_roundShowsTheLevelAndQuestionAndSkipsRunOutWithAToast() throws Exception {
		GameActivity round = play(start());
		assertEquals("答对：0/5", text(round, R.id.level_label));
		assertEquals("生命：3/3", text(round, R.id.stage_label));
		assertEquals("第1关", text(round, R.id.bonus_label));
		assertEquals("地球绕太阳公转一周大约需要365天。", text(round, R.id.question_label));
		// A level starts with 2 skips, the number the prolog showed.
		assertEquals("2", text(round, R.id.remaining_label));

		// Clicking the overlay skips: a new round opens with the next topic and one skip fewer.
		click(round, R.id.overlay_frame);
		round = next(round, GameActivity.class);
		assertEquals("水在标准大气压下的沸点是100摄氏度。", text(round, R.id.question_label));
		assertEquals("1", text(round, R.id.remaining_label));
		click(round, R.id.overlay_frame);
		round = next(round, GameActivity.class);
		assertEquals("0", text(round, R.id.remaining_label));

		// With no skips left, the click only toasts, and the round stays on screen with its
		// countdown running.
		click(round, R.id.overlay_frame);
		assertEquals("机会已经用完喽！", ShadowToast.getTextOfLatestToast());
		assertNull(started(round));
		assertFalse(round.isFinishing());
		assertEquals(0, app.getSkips());
		// the refused skip leaves the countdown running
		assertTrue(round.running);
	}

	@Test
	public void usedUpBankSendsTheRoundToTheMenu() throws Exception {
		start();
		// A pointer of 41 is past the 40-topic bank loaded at start, so the round sends the player
		// back to the menu.
		prefs("db_yesorno").edit().putInt("topic", 41).commit();
		GameActivity round = Robolectric.buildActivity(GameActivity.class).setup().get();
		assertEquals("哇哦！我们的题库您已经全部做过啦！我们稍后会尽快推出更多精彩内容！", ShadowToast.getTextOfLatestToast());
		assertEquals(MainMenuActivity.class.getName(), started(round));
		assertTrue(round.isFinishing());
		assertFalse(round.running);
	}

	@Test
	public void j6_wrongAnswersAndTheCountdownCostLivesUntilTheNoLifeScreen() throws Exception {
		GameActivity round = play(start());
		// the countdown runs out: judged wrong
		shadowOf(Looper.getMainLooper()).idle();
		// The idle above lets the countdown start. Setting secondsLeft to 0 then runs the
		// countdown out, which the round judges as a wrong answer.
		round.secondsLeft = 0;
		JudgeActivity judge = next(round, JudgeActivity.class);
		assertEquals("0", text(round, R.id.loading_label));
		assertEquals("错误", text(judge, R.id.judge_title));
		assertEquals("进度：0/5", text(judge, R.id.round_progress));
		assertEquals(2, app.getLives());

		round = touch(judge);
		assertEquals("生命：2/3", text(round, R.id.stage_label));
		judge = answer(round, true);
		assertEquals("正确", text(judge, R.id.judge_title));
		assertEquals("进度：1/5", text(judge, R.id.round_progress));
		assertEquals(2, app.getLives());

		judge = answer(touch(judge), false);
		assertEquals(1, app.getLives());
		judge = answer(touch(judge), false);
		// The third lost life leaves 0, so the judge screen leads to the no-life screen instead of
		// a new round.
		next(judge, NoLifeActivity.class);
		assertEquals(0, app.getLives());
		assertEquals(1, app.getScore());
		// Three wrong sounds: one for the timeout and two for the wrong answers.
		assertEquals(3, played(R.raw.wronganswer));
		assertEquals(1, played(R.raw.correctanswer));
		assertEquals(1, played(R.raw.callingname));
	}

	@Test
	public void j7_rightAnswersUpToTheLevelsCountSucceedAndNextSavesTheNextLevel() throws Exception {
		GameActivity round = play(start());
		assertEquals(4, energy());
		// Four right answers show progress 1/5 to 4/5. The fifth leads to the success screen.
		for (int k = 1; k < 5; k++) {
			JudgeActivity judge = answer(round, true);
			assertEquals("进度：" + k + "/5", text(judge, R.id.round_progress));
			round = touch(judge);
		}
		SuccessActivity success = next(answer(round, true), SuccessActivity.class);
		assertEquals(5, played(R.raw.correctanswer));
		assertEquals(1, played(R.raw.button));
		assertEquals("恭喜过关！奖励体力+1", text(success, R.id.level_success_text));

		click(success, R.id.level_success_next);
		MapActivity map = next(success, MapActivity.class);
		// Next saves level 2 as the current level, and the success bonus takes energy from 4 back
		// to 5.
		assertEquals(2, prefs("yesornoLevel").getInt("levelNum", 1));
		assertEquals(5, energy());
		assertEquals(2, map.currentLevel);
		assertEquals(R.drawable.level_status_completed, background(row(map, 0), R.id.item_level_status));
	}

	@Test
	public void j8_noLifeSpendsAnExtraLifeOrOpensTheShopAndGiveUpShowsTheResult() throws Exception {
		// Seeds two extra lives and a round state with no lives left: stage 1, score 3 of the 5
		// needed.
		prefs("otherLife").edit().putInt("lifeNum", 2).commit();
		app.setStage(1);
		app.setRequiredAnswers(5);
		app.setScore(3);
		app.setLives(0);
		NoLifeActivity noLife = Robolectric.buildActivity(NoLifeActivity.class).setup().get();
		assertEquals("额外生命（剩2条）", text(noLife, R.id.extra_life_button));
		click(noLife, R.id.extra_life_button);
		assertEquals(GameActivity.class.getName(), started(noLife));
		// Using an extra life gives back one life, keeps the score and lowers the stored count
		// from 2 to 1.
		assertEquals(1, app.getLives());
		assertEquals(3, app.getScore());
		assertEquals(1, prefs("otherLife").getInt("lifeNum", -1));

		// With no extra lives, the button loses its count and opens the shop instead.
		prefs("otherLife").edit().putInt("lifeNum", 0).commit();
		noLife = Robolectric.buildActivity(NoLifeActivity.class).setup().get();
		assertEquals("额外生命", text(noLife, R.id.extra_life_button));
		click(noLife, R.id.extra_life_button);
		assertEquals(ShopActivity.class.getName(), started(noLife));

		click(noLife, R.id.give_up_button);
		GameOverActivity result = next(noLife, GameOverActivity.class);
		// Retry resets lives to 3 and the score to 0, and opens the stage's prolog again.
		click(result, R.id.next_level_button);
		LevelPrologActivity retry = next(result, LevelPrologActivity.class);
		assertEquals("第1关", text(retry, R.id.level_indicator));
		assertEquals(3, app.getLives());
		assertEquals(0, app.getScore());
		click(result, R.id.menu_button);
		assertEquals(MainMenuActivity.class.getName(), started(result));
	}

	@Test
	public void j9_startWithNoEnergyOpensTheNoEnergyScreenWhichLeadsToTheMenu() throws Exception {
		MainMenuActivity menu = start();
		// Energy is zeroed only after start(), so the start button finds none left.
		prefs("EnergyFile").edit().putInt("EnergyNum", 0).commit();
		click(menu, R.id.map_button);
		MapActivity map = next(menu, MapActivity.class);
		clickRow(map, 0);
		LevelPrologActivity prolog = next(map, LevelPrologActivity.class);
		click(prolog, R.id.start_level_button);
		NoEnergyActivity noEnergy = next(prolog, NoEnergyActivity.class);
		// Nothing is spent below zero.
		assertEquals(0, energy());

		back(noEnergy);
		assertEquals(MainMenuActivity.class.getName(), started(noEnergy));
		click(noEnergy, R.id.no_energy_back_button);
		// The menu reached from the no-energy screen shows all five icons grey.
		assertEquals("ggggg", icons(next(noEnergy, MainMenuActivity.class)));
	}

	@Test
	public void j11_settingsSwitchSilencesTheMusicAcrossScreens() throws Exception {
		MainMenuActivity menu = start();
		assertEquals(1, playing(R.raw.music));
		click(menu, R.id.settings_button);
		SettingActivity settings = next(menu, SettingActivity.class);
		CheckBox music = (CheckBox) settings.findViewById(R.id.music_check);
		assertTrue(music.isChecked());
		music.performClick();
		assertEquals(0, playing(R.raw.music));
		click(settings, R.id.setting_back_button);
		assertTrue(settings.isFinishing());

		// The music switch persists: a round started afterwards stays silent.
		play(menu);
		assertEquals(0, playing(R.raw.music));

		click(menu, R.id.settings_button);
		settings = next(menu, SettingActivity.class);
		music = (CheckBox) settings.findViewById(R.id.music_check);
		assertFalse(music.isChecked());
		music.performClick();
		assertEquals(1, playing(R.raw.music));
	}

	@Test
	public void j12_levelSixtyOneOpensTheEndScreenWhichLeadsToTheMenu() throws Exception {
		// Level 61 is one past the last of the 60 levels, so even row 59 shows as cleared.
		prefs("yesornoLevel").edit().putInt("levelNum", 61).commit();
		MainMenuActivity menu = start();
		click(menu, R.id.map_button);
		MapActivity map = next(menu, MapActivity.class);
		assertEquals(R.drawable.level_status_completed, background(row(map, 59), R.id.item_level_status));
		// help opens the prolog for the current level. At 61 the prolog toasts that the game is
		// finished and moves on to the end screen.
		click(map, R.id.help_button);
		LevelPrologActivity prolog = next(map, LevelPrologActivity.class);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("您已经通关啦"));

		EndActivity end = next(prolog, EndActivity.class);
		assertTrue(prolog.isFinishing());
		click(end, R.id.end_menu_button);
		next(end, MainMenuActivity.class);
		assertTrue(end.isFinishing());
	}

	@Test
	public void j14_screenOffStopsTheMusicAndUnlockInFrontBringsItBack() throws Exception {
		MainMenuActivity menu = start();
		assertEquals(1, playing(R.raw.music));
		// The broadcast reaches the app's registered receivers once the looper is idled.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, playing(R.raw.music));

		// unlocked while another app is in front: silent; with this app in front: the music again
		inFront(false);
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, playing(R.raw.music));
		inFront(true);
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, playing(R.raw.music));

		// a screen stops while the app is in front (another of its screens opened): the music goes on
		screens.get(menu).pause().stop();
		assertEquals(1, playing(R.raw.music));
		// the app leaves the front
		inFront(false);
		// Restart and resume bring the menu back, then pause and stop with the app out of front.
		// Only this stop silences the music.
		screens.get(menu).restart().resume().pause().stop();
		assertEquals(0, playing(R.raw.music));
	}

	/**
	 * Replaces the activity manager's process list with this app's process alone, at foreground or
	 * cached importance. The music then follows whether the app reads as in front.
	 */
	private void inFront(boolean front) {
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
				app.getPackageName(), Process.myPid(), null);
		process.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
				: ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Activity.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(process));
	}

	@Test
	public void menuRefillsOneEnergyPerWholeFiveMinutesUpToFive() {
		SharedPreferences file = prefs("EnergyFile");
		long now = System.currentTimeMillis();
		// One energy and a clock 12.5 minutes old: two whole 5-minute intervals add 2, giving 3.
		// The half interval left over is dropped, and the clock moves to about now.
		file.edit().putInt("EnergyNum", 1).putFloat("EnergyDate", now - 25 * MINUTE / 2).commit();
		ActivityController<MainMenuActivity> menu = Robolectric.buildActivity(MainMenuActivity.class).setup();
		assertEquals("rrrgg", icons(menu.get()));
		assertEquals(3, energy());
		assertTrue(Math.abs(System.currentTimeMillis() - file.getFloat("EnergyDate", 0)) < 3 * MINUTE);

		// a part of an interval adds nothing and keeps the clock
		float clock = now - 2 * MINUTE;
		file.edit().putFloat("EnergyDate", clock).commit();
		menu.pause().resume();
		assertEquals("rrrgg", icons(menu.get()));
		assertEquals(clock, file.getFloat("EnergyDate", 0), 0);

		// 60 minutes is 12 intervals, but energy stops at 5.
		file.edit().putFloat("EnergyDate", now - 60 * MINUTE).commit();
		menu.pause().resume();
		assertEquals("rrrrr", icons(menu.get()));
		assertEquals(5, energy());

		// Zero energy with a fresh clock adds nothing, so all five icons are grey.
		file.edit().putInt("EnergyNum", 0).putFloat("EnergyDate", now).commit();
		menu.pause().resume();
		assertEquals("ggggg", icons(menu.get()));
	}
}
