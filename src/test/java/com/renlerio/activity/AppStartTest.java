/*
 * Starts the app through the launcher activity the manifest declares and checks the splash's
 * first-run load of the question bank into the database. It then checks that a second start goes
 * to the menu without loading again. launch resolves the launcher class by name and builds it.
 * waitForNextScreen polls until a started activity or a toast appears. The topicDate preference
 * marks the load: 1 before it, 2 after it succeeds. A nested splash with empty assets covers the
 * failed load.
 */
package com.renlerio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Looper;
import android.widget.TextView;


import com.renlerio.R;
import com.renlerio.db.TopicDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J1: the app started from the launcher that the manifest names, as a player starts it. Run alone
 * (see the README) it prints where the app arrives.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	/** Starts the manifest's launcher activity and waits until it opens another screen or toasts. */
	static Intent launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class comes from the manifest's launcher component, so the test follows whichever
		// activity the manifest names.
		Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity splash = Robolectric.buildActivity(type, launcher).setup().get();
		return waitForNextScreen(splash);
	}

	static Intent waitForNextScreen(Activity from) throws InterruptedException {
		// Up to 100 rounds with 50 ms sleeps, about 5 s. A toast alone also ends the wait, which
		// lets the failure path return null.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(from).getNextStartedActivity();
			if (next != null || ShadowToast.getLatestToast() != null) {
				return next;
			}
			Thread.sleep(50);
		}
		return null;
	}

	/**
	 * Reads 1 when the value was never written.
	 */
	private static int topicDate() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("db_yesorno", 0)
				.getInt("topicDate", 1);
	}

	@Test
	public void firstStartLoadsTheBankThenLaterStartsGoStraightToTheMenu() throws Exception {
		Intent next = launch();
		System.out.println("The app arrived at " + next.getComponent().getShortClassName());

		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertEquals("ok！现在就来挑战吧！", ShadowToast.getTextOfLatestToast());
		assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, topicDate());
		TopicDao dao = new TopicDao(RuntimeEnvironment.getApplication());
		// Topics are numbered from 1. Topic 40 exists and topic 41 does not, so the loaded bank
		// holds exactly 40 questions.
		assertEquals("对", dao.loadTopics(1).get(0).getJudgement());
		assertEquals(1, dao.loadTopics(40).size());
		assertTrue(dao.loadTopics(41).isEmpty());

		// Resetting the toasts lets the test assert that the second start shows no loading toast.
		ShadowToast.reset();
		next = launch();
		assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
		assertNull(ShadowToast.getLatestToast());
		// Topic 40 still has one row, so the second start did not insert the bank again.
		assertEquals(1, dao.loadTopics(40).size());
		dao.close();

		// the rounds take the bank's questions in order
		GameActivity round = Robolectric.buildActivity(GameActivity.class).setup().get();
		String first = ((TextView) round.findViewById(R.id.question_label)).getText().toString();
		assertEquals("地球绕太阳公转一周大约需要365天。", first);
		// The second round shows topic 2, so each round moves the stored topic pointer on by one.
		round = Robolectric.buildActivity(GameActivity.class).setup().get();
		assertEquals("水在标准大气压下的沸点是100摄氏度。",
				((TextView) round.findViewById(R.id.question_label)).getText().toString());
	}

	/** A splash whose assets hold no question bank. */
	public static class NoBankSplashActivity extends SplashActivity {
		@Override
		public AssetManager getAssets() {
			// An empty AssetManager leaves the bank file unreadable.
			return new AssetManager();
		}
	}

	@Test
	public void unreadableBankKeepsTheSplashAndRetriesNextTime() throws Exception {
		Activity splash = Robolectric.buildActivity(NoBankSplashActivity.class).setup().get();
		// Only a toast appears, so the wait returns null.
		assertNull(waitForNextScreen(splash));

		assertEquals("数据加载出错！请退出应用重新进入！", ShadowToast.getTextOfLatestToast());
		assertFalse(splash.isFinishing());
		// The marker stays at 1, so the next start tries the load again.
		assertEquals(1, topicDate());
	}
}
