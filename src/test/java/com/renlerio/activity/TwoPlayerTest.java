/*
 * Robolectric tests that play a two-player match through the app's screens. The splash fills the
 * database and opens the menu, and the prolog picks a mode. Each answer in DoubleGameActivity
 * opens DoubleJudgeActivity, which after a delay opens the next round or, on the ninth point,
 * DoubleSuccessActivity, which returns to the menu. The judge and result screens move on from
 * timer threads, so next() polls the main looper and the started-activity queue until an intent
 * appears. Game state is read where the app keeps it: the "db_yesorno" preferences for the topic,
 * TopicDao for each answer, and Mapplication for the tallies.
 */
package com.renlerio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlerio.R;
import com.renlerio.db.TopicDao;
import com.renlerio.utils.Mapplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** J13: two players on one device, from the main menu to the result and back. */
@RunWith(RobolectricTestRunner.class)
public class TwoPlayerTest {

	/** Waits for the next screen started (judge and result move on from java.util.Timer threads). */
	private static Intent next(Activity from, long ms) throws InterruptedException {
		// Polling deadline; on timeout the loop returns null, and a caller passing that to open()
		// then fails on intent.getComponent().
		long end = System.currentTimeMillis() + ms;
		while (true) {
			// Runs tasks posted to the main thread, so a start posted from a timer thread reaches
			// the started-activity queue before it is read.
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(from).getNextStartedActivity();
			if (intent != null || System.currentTimeMillis() > end) {
				return intent;
			}
			Thread.sleep(20);
		}
	}

	private static Activity open(Intent intent, Class<?> expected) throws Exception {
		// Fails at once if a different screen was started; setup() then takes the new activity
		// through create, start and resume with that intent.
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected.asSubclass(Activity.class), intent).setup().get();
	}

	/** A player's first start: the splash loads the bank into the DB and opens the menu. */
	private static Activity menu() throws Exception {
		return open(next(Robolectric.buildActivity(SplashActivity.class).setup().get(), 5000), MainMenuActivity.class);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int face(Activity a, int id) {
		// Robolectric records the resource id each drawable was made from, so a face can be
		// compared with an R.drawable id.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Whether the bank's n-th statement is true (对). */
	private static boolean isTrue(int n) {
		TopicDao dao = new TopicDao(RuntimeEnvironment.getApplication());
		try {
			// Only the first topic that loadTopics(n) returns is checked; the DAO is closed in
			// finally whether or not this throws.
			return "对".equals(dao.loadTopics(n).get(0).getJudgement());
		} finally {
			dao.close();
		}
	}

	private static int topic() {
		// With no saved topic this gives 1.
		return RuntimeEnvironment.getApplication().getSharedPreferences("db_yesorno", 0).getInt("topic", 1);
	}

	private static int button(boolean top, boolean saysTrue) {
		return top ? (saysTrue ? R.id.true_button_top : R.id.false_button_top)
				: (saysTrue ? R.id.true_button_bottom : R.id.false_button_bottom);
	}

	private static Activity round(Intent intent) throws Exception {
		Activity round = open(intent, DoubleGameActivity.class);
		assertTrue(text(round, R.id.question_top).length() > 0);
		assertEquals(text(round, R.id.question_top), text(round, R.id.question_bottom));
		return round;
	}

	/** Menu, two-player button, a mode button: a round with both tallies at 0 of 9. */
	private static Activity round(Activity menu, int mode) throws Exception {
		menu.findViewById(R.id.multiplayer_button).performClick();
		Activity prolog = open(shadowOf(menu).getNextStartedActivity(), MultiplayerPrologActivity.class);
		prolog.findViewById(mode).performClick();
		assertTrue(prolog.isFinishing());
		Activity round = round(shadowOf(prolog).getNextStartedActivity());
		assertEquals("0/9", text(round, R.id.score_left));
		assertEquals("0/9", text(round, R.id.score_right));
		return round;
	}

	@Test
	public void aMatchFromTheMenuToTheResultAndBack() throws Exception {
		Activity round = round(menu(), R.id.second_mode);
		// the top player answers right and the bottom one wrong, in turn: 9 points to the left
		for (int point = 1; point < 9; point++) {
			long clicked = System.currentTimeMillis();
			// Odd points are the top player's and even points the bottom one's; either way the
			// left gains, so after point 8 the tallies read 8/9 and 0/9.
			DoubleJudgeActivity judge = answer(round, point % 2 == 1, point);
			String question = text(round, R.id.question_top);
			round = round(next(judge, 5000));
			// The judge holds the screen for at least 2 s.
			assertTrue(System.currentTimeMillis() - clicked >= 2000);
			assertTrue(judge.isFinishing());
			assertNotEquals(question, text(round, R.id.question_top));
			// Stops the finished judge's timer so it cannot start another screen while later steps
			// read the queue.
			judge.timer.cancel();
		}
		// The ninth point, answered right by the top player, ends the match 9 to 0, and the result
		// screen leads back to the menu.
		Activity menu = result(answer(round, true, 9), true, 9, 0, true);
		// a new match starts from 0 again
		round(menu, R.id.first_mode);
	}

	private static DoubleJudgeActivity answer(Activity round, boolean top, int point) throws Exception {
		// Statement topic() - 1 decides the button: for a true statement the top player presses
		// true and the bottom player false.
		boolean saysTrue = isTrue(topic() - 1) == top; // top answers right, bottom wrong
		round.findViewById(button(top, saysTrue)).performClick();
		Activity judge = open(shadowOf(round).getNextStartedActivity(), DoubleJudgeActivity.class);
		assertEquals(point + "/9", text(judge, R.id.score_left));
		assertEquals("0/9", text(judge, R.id.score_right));
		return (DoubleJudgeActivity) judge;
	}

	/** The result after the deciding point: the winner's star and title, both messages; the menu after 3 s. */
	private static Activity result(Activity judge, boolean leftWins, int winner, int loser, boolean toMenu)
			throws Exception {
		long opened = System.currentTimeMillis();
		Activity result = open(shadowOf(judge).getNextStartedActivity(), DoubleSuccessActivity.class);
		int win = leftWins ? R.id.left_detail : R.id.right_detail;
		int lose = leftWins ? R.id.right_detail : R.id.left_detail;
		assertEquals(View.VISIBLE, result.findViewById(leftWins ? R.id.left_star : R.id.right_star).getVisibility());
		assertEquals(View.INVISIBLE, result.findViewById(leftWins ? R.id.right_star : R.id.left_star).getVisibility());
		assertEquals("你赢了！", text(result, leftWins ? R.id.left_label : R.id.right_label));
		assertEquals("你输了", text(result, leftWins ? R.id.right_label : R.id.left_label));
		assertEquals("恭喜！你以 " + winner + " 比 " + loser + " 赢得了比赛", text(result, win));
		assertEquals("很遗憾，你以 " + loser + " 比 " + winner + " 输掉了比赛", text(result, lose));
		assertEquals(R.drawable.beatify, face(result, leftWins ? R.id.left_avatar : R.id.right_avatar));
		assertEquals(R.drawable.gdh, face(result, leftWins ? R.id.right_avatar : R.id.left_avatar));
		// Without the trip to the menu, the result's timers are cancelled so they cannot start the
		// menu during later steps; null is returned.
		if (!toMenu) {
			((DoubleSuccessActivity) result).cancelTimers();
			return null;
		}
		// Up to 6 s for the menu to start, which must not happen before 3 s.
		Intent menu = next(result, 6000);
		assertTrue(System.currentTimeMillis() - opened >= 3000);
		assertTrue(result.isFinishing());
		return open(menu, MainMenuActivity.class);
	}

	@Test
	public void eachButtonAnsweredRightOrWrongScoresTheSideTheJudgeSays() throws Exception {
		// Called only so the splash loads the bank before isTrue reads it.
		menu();
		// trueOne and falseOne become the lowest numbers from 1 whose statements are true and
		// false; each loop ends only when one is found.
		int trueOne = 1, falseOne = 1;
		while (!isTrue(trueOne)) trueOne++;
		while (isTrue(falseOne)) falseOne++;
		// button on the top half, button says true, answer is right, the left (top) side gains the point
		boolean[][] rows = { { true, true, true, true }, { true, true, false, false }, { true, false, true, true },
				{ true, false, false, false }, { false, true, true, false }, { false, true, false, true },
				{ false, false, true, false }, { false, false, false, true } };
		Mapplication app = Mapplication.getInstance();
		List<DoubleJudgeActivity> judges = new ArrayList<>();
		int returns = 0;
		// From 8 the point is the ninth, so each judge goes on to a 9 to 8 result; from 0 it goes
		// back to a round, which the last loop waits for.
		for (int from : new int[] { 8, 0 }) {
			for (boolean[] row : rows) {
				app.setLeftScore(from);
				app.setRightScore(from);
				// row[1] == row[2] exactly when the pressed button matches a true statement (true
				// and right, or false and wrong), so a true or false statement is chosen to make
				// the row's verdict hold.
				RuntimeEnvironment.getApplication().getSharedPreferences("db_yesorno", 0).edit()
						.putInt("topic", row[1] == row[2] ? trueOne : falseOne).commit();
				Activity round = Robolectric.buildActivity(DoubleGameActivity.class).setup().get();
				round.findViewById(button(row[0], row[1])).performClick();
				Intent started;
				// (the screens started are one queue: earlier judges may have gone back to a round meanwhile)
				while ((started = shadowOf(round).getNextStartedActivity()).getComponent().getClassName()
						.equals(DoubleGameActivity.class.getName())) {
					returns++;
				}
				DoubleJudgeActivity judge = (DoubleJudgeActivity) open(started, DoubleJudgeActivity.class);
				boolean left = row[3];
				// Row {true, false, false, false} from 8: the top player presses false on a true
				// statement, so the right gains, giving "8/9" and "9/9".
				assertEquals((from + (left ? 1 : 0)) + "/9", text(judge, R.id.score_left));
				assertEquals((from + (left ? 0 : 1)) + "/9", text(judge, R.id.score_right));
				assertEquals(left ? "得了一分！" : "丢了一分", text(judge, R.id.left_label));
				assertEquals(left ? "丢了一分" : "得了一分！", text(judge, R.id.right_label));
				assertEquals(left ? R.drawable.wya : R.drawable.yan, face(judge, R.id.left_face));
				assertEquals(left ? R.drawable.yan : R.drawable.wya, face(judge, R.id.right_face));
				if (from == 8) {
					result(judge, left, 9, 8, false);
				} else {
					judges.add(judge);
				}
			}
		}
		// each judge goes back to a round after 2 s
		for (; returns < judges.size(); returns++) {
			// The queue is shared, so polling through the first judge finds any judge's return;
			// the 0 pass added 8 judges in all.
			assertEquals(DoubleGameActivity.class.getName(), next(judges.get(0), 5000).getComponent().getClassName());
		}
		for (DoubleJudgeActivity judge : judges) {
			assertTrue(judge.isFinishing());
			judge.timer.cancel();
		}
	}
}
