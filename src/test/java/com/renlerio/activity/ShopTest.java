/*
 * Tests the shop opened from the no-life screen while the SDK server is unreachable, so point
 * reads and spends end in their failure callbacks. openShop waits until the points label leaves
 * its loading text. extraLives reads the extra-life count that the no-life screen also uses. The
 * second test calls LifeSpendListener's success method directly, to check that a paid spend stores
 * the lives and finishes the shop.
 */
package com.renlerio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.norvevo.sock.NetAgencyOfferActivity;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J10: the shop. The SDK's server is never reached, so its requests end in their failure callbacks. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	/** Idles the main looper until done holds, for at most about 5 s. */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// Same bounded poll as the offer wall test: at most 250 rounds of 20 ms, with a final idle
		// after it.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the shop and waits until it shows what the SDK answered for the points. */
	static ShopActivity openShop(Intent intent) throws InterruptedException {
		ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
		TextView points = shop.findViewById(R.id.shop_points_text);
		// The label changes once the SDK answers, whether with a total or with the failure text,
		// so this waits for either.
		idleUntil(() -> !points.getText().toString().equals(shop.getString(R.string.shop_points_loading)));
		return shop;
	}

	private static int extraLives() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(NoLifeActivity.otherLifePrefsName, 0)
				.getInt(NoLifeActivity.lifeNumKey, 0);
	}

	@Test
	public void noExtraLifeOpensTheShopWhereFailedRequestsGiveNoLives() throws Exception {
		NoLifeActivity noLife = Robolectric.buildActivity(NoLifeActivity.class).setup().get();
		noLife.findViewById(R.id.extra_life_button).performClick();
		ShopActivity shop = openShop(shadowOf(noLife).getNextStartedActivity());
		assertEquals("积分读取失败", ((TextView) shop.findViewById(R.id.shop_points_text)).getText().toString());

		TextView pack = shop.findViewById(R.id.shop_big_pack_button);
		assertEquals("5条生命（40积分）", pack.getText().toString());
		// The threads alive before the click are noted. The threads alive after it, minus those,
		// are the spend's workers, and the test waits until none of them is alive.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		pack.performClick();
		Set<Thread> spend = new HashSet<>(Thread.getAllStackTraces().keySet());
		spend.removeAll(before);
		idleUntil(() -> spend.stream().noneMatch(Thread::isAlive));
		// A failed spend starts nothing, shows no toast and gives no lives.
		assertNull(shadowOf(shop).getNextStartedActivity());
		assertNull(ShadowToast.getLatestToast());
		assertEquals(0, extraLives());

		// the shop stays usable: its button opens the offer wall
		shop.findViewById(R.id.shop_offer_button).performClick();
		assertEquals(NetAgencyOfferActivity.class.getName(),
				shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
		assertFalse(shop.isFinishing());
	}

	@Test
	public void paidSpendWritesTheLivesAndTheNoLifeScreenOffersThem() throws Exception {
		ShopActivity shop = openShop(null);
		// Acts as the SDK confirming the spend for a 5-life pack, with 35 points left.
		new LifeSpendListener(shop, 5).spendMoneySuccess(35);

		assertEquals("恭喜你，获得 5生命值！", ShadowToast.getTextOfLatestToast());
		assertEquals(5, extraLives());
		assertTrue(shop.isFinishing());
		// The intent the shop started is fed to a new no-life screen, which shows the stored count
		// on its button.
		NoLifeActivity noLife = Robolectric.buildActivity(NoLifeActivity.class,
				shadowOf(shop).getNextStartedActivity()).setup().get();
		assertEquals("额外生命（剩5条）",
				((TextView) noLife.findViewById(R.id.extra_life_button)).getText().toString());
	}
}
