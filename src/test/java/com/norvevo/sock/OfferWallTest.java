/*
 * Drives the offer wall activity and the points requests under Robolectric while every SDK request
 * fails. Each test reaches the web view's client, key listener and download listener through
 * shadows or reflection and calls them directly. idleUntil polls the main looper while background
 * work finishes. openWall builds the wall and waits for its first page load, and every wall test
 * depends on that wait. The @After step clears static queues and flags that would otherwise carry
 * from one test into the next.
 */
package com.norvevo.sock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/**
 * J15, J16: the offer wall and the points. The SDK's addresses stay unreadable, so every request
 * fails; the web view's own callbacks are driven by the test.
 */
@RunWith(RobolectricTestRunner.class)
public class OfferWallTest {
	/**
	 * One download link reused by the download test. The queued offer must take its package name,
	 * ad id and url from this string, and a sign-in variant is derived from it by replacing the
	 * path and first two fields.
	 */
	private static final String LINK = "http://offers.example/download.php?pack_name=com.example.quiz"
			+ "&ad_id=42&ad_name=%E9%97%AE%E7%AD%94&down=0&add_kj=0&active_time=30";

	/** Idles the main looper until done holds, for at most about 5 s. */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// done is checked before each idle, so a condition that already holds costs no wait. 250
		// rounds of 20 ms sleeps bound the wait to about 5 s plus idle time. On timeout the loop
		// ends quietly and the caller's assertion reports the failure.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// One last idle runs callbacks posted by the work that made done true, such as a toast or
		// a listener call queued just before the check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the wall as the shop's button does and waits until it has asked for its list. */
	static NetAgencyOfferActivity openWall() throws InterruptedException {
		NetAgencyOfferActivity wall = Robolectric.buildActivity(NetAgencyOfferActivity.class).setup().get();
		assertFalse(wall.isFinishing()); // the manifest's permissions pass its check
		ShadowWebView web = shadowOf(wall.webView);
		// The wall loads its list asynchronously. Waiting for a loaded URL makes sure the client
		// and listeners are set before the tests call them.
		idleUntil(() -> web.getLastLoadedUrl() != null);
		return wall;
	}

	@After
	public void emptyTheQueues() {
		// These collections live in static fields of the service and the client, so they survive
		// between tests in the same run. Clearing them keeps the duplicate check in the download
		// test from seeing offers queued earlier.
		NetAgencyOfferHelpService.downloadQueue.clear();
		NetAgencyOfferHelpService.queuedAdIds.clear();
		HttpClient2.getInstalledIds().clear();
		NetAgencyOfferActivity.setServiceRunning(false);
	}

	@Test
	public void wallLoadsItsListAndOnErrorShowsBackAndSettings() throws Exception {
		NetAgencyOfferActivity wall = openWall();
		ShadowWebView web = shadowOf(wall.webView);
		// The list request carries the user id as a query parameter.
		assertTrue(web.getLastLoadedUrl().contains("&publisher_user_id="));

		// Robolectric's web view makes no real request, so the test fires the client's error
		// callback itself, with a host-lookup error for the loaded URL.
		web.getWebViewClient().onReceivedError(wall.webView, WebViewClient.ERROR_HOST_LOOKUP, "", web.getLastLoadedUrl());
		assertEquals(View.INVISIBLE, wall.webView.getVisibility());
		ViewGroup root = (ViewGroup) wall.webView.getParent();
		// The error views are found by child position under the web view's parent: 2 is the
		// message, 3 the back control and 4 the settings link. Reordering that layout breaks these
		// lookups.
		assertEquals("网络连接失败，请查看网络设置!", ((TextView) root.getChildAt(2)).getText().toString());
		TextView settings = (TextView) root.getChildAt(4);
		assertEquals("修改设置", settings.getText().toString());
		settings.performClick();
		// The settings link opens the wireless settings screen and leaves the wall open. Only the
		// back child then finishes it.
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(wall).getNextStartedActivity().getAction());
		assertFalse(wall.isFinishing());
		root.getChildAt(3).performClick();
		assertTrue(wall.isFinishing());
	}

	@Test
	public void backKeyAsksBeforeLeavingOnlyWhenZeroPointsAreShown() throws Exception {
		NetAgencyOfferActivity wall = openWall();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// View offers no public getter for its key listener, so it is read from the private
		// mListenerInfo holder.
		View.OnKeyListener keys = ReflectionHelpers.getField(
				ReflectionHelpers.getField(wall.webView, "mListenerInfo"), "mOnKeyListener");
		// Before any total is known, the listener returns false and shows no dialog, so the back
		// key takes its normal path.
		assertFalse(keys.onKey(wall.webView, KeyEvent.KEYCODE_BACK, back));
		assertNull(ShadowDialog.getLatestDialog());

		// the SDK answers a total of 0 that is to be shown
		new PrefsStore(wall).putString("is_show_money_key", "true");
		// Calls the points manager's stored total listener as if the SDK had answered 0 with the
		// show flag set. This is the case in which back asks before leaving.
		PointsManager.getInstance(wall).getTotalMoneyListener.getTotalMoneySuccessed("金币", 0);
		assertTrue(keys.onKey(wall.webView, KeyEvent.KEYCODE_BACK, back));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("免费下载应用就可以获得金币，您不再看看吗?", shadowOf(dialog).getMessage().toString());
		// The negative button leaves the wall. Idling lets the click's work run before the finish
		// is checked.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(wall.isFinishing());
	}

	@Test
	public void downloadLinkNeedsStorageThenQueuesTheOfferForTheHelperService() throws Exception {
		NetAgencyOfferActivity wall = openWall();
		WebViewClient client = shadowOf(wall.webView).getWebViewClient();
		// With no mounted external storage, the link is consumed (true), a toast is shown and no
		// service is started.
		assertTrue(client.shouldOverrideUrlLoading(wall.webView, LINK));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("无SD卡！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(wall).getNextStartedService());

		// Once storage is mounted, the same link passes through to the web view and starts the
		// helper service.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertFalse(client.shouldOverrideUrlLoading(wall.webView, LINK)); // the web view goes on to load it
		assertEquals(NetAgencyOfferHelpService.class.getName(),
				shadowOf(wall).getNextStartedService().getComponent().getClassName());
		// The web view then reports the download. The listener parses the link into a
		// DownloadedApp and puts it on the service's static queue.
		shadowOf(wall.webView).getDownloadListener().onDownloadStart(LINK, "", "", "application/vnd.android.package-archive", 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("问答已加入下载队列...请稍候...", ShadowToast.getTextOfLatestToast());
		DownloadedApp offer = NetAgencyOfferHelpService.downloadQueue.peek();
		assertEquals("com.example.quiz", offer.packageName);
		assertEquals("42", offer.adId);
		assertEquals(LINK, offer.url);
		// the same offer again is not queued twice
		shadowOf(wall.webView).getDownloadListener().onDownloadStart(LINK, "", "", "", 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("问答 已加入下载任务中或已下载完成！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, NetAgencyOfferHelpService.downloadQueue.size());

		// a sign-in link of an app that is not installed queues its download
		assertFalse(client.shouldOverrideUrlLoading(wall.webView, LINK.replace("download.php?pack_name=com.example.quiz&ad_id=42",
				"seconds.php?name_pack=com.example.sign&ad_id=43")));
		// The seconds.php link names its package with name_pack instead of pack_name. With the
		// installed ids cleared, it is treated as not installed, so a toast asks for a reinstall
		// and its download is queued.
		assertEquals("问答已卸载，请重新安装，签到以获取奖励！", ShadowToast.getTextOfLatestToast());
		// Index 1 of the queue's array is read, the entry after the first offer.
		offer = (DownloadedApp) NetAgencyOfferHelpService.downloadQueue.toArray()[1];
		// The sign-in entry has ad type 9, and its url is the sign-in link exactly as it was
		// passed in.
		assertEquals(9, offer.adType);
		assertEquals(LINK.replace("quiz&ad_id=42", "sign&ad_id=43"), offer.url);
	}

	@Test
	public void dialLinkCallsAndReturnLinkClosesTheWall() throws Exception {
		NetAgencyOfferActivity wall = openWall();
		WebViewClient client = shadowOf(wall.webView).getWebViewClient();
		// A wtai dial link is consumed and becomes a tel: intent for the digits after the
		// semicolon. The wall stays open.
		assertTrue(client.shouldOverrideUrlLoading(wall.webView, "wtai://wp/mc;10086"));
		assertEquals("tel:10086", shadowOf(wall).getNextStartedActivity().getDataString());
		assertFalse(wall.isFinishing());
		// Loading the wall's private returnScheme link, read here by reflection, finishes the
		// wall.
		assertTrue(client.shouldOverrideUrlLoading(wall.webView, ReflectionHelpers.<String>getField(wall, "returnScheme")));
		assertTrue(wall.isFinishing());
	}

	/** Spends 10 points and asks for the total; what each listener heard, once both have. */
	static Set<String> spendAndTotal() throws InterruptedException {
		// The set records which callback each request reached. Waiting for two entries waits until
		// both the spend and the total have answered.
		Set<String> answers = new HashSet<>();
		NetAgency.spendMoney(10, new SpendMoneyListener() {
			public void spendMoneyFailed(String error) {
				answers.add("spend failed: " + error);
			}

			public void spendMoneySuccess(long totalMoney) {
				answers.add("spent");
			}
		});
		NetAgency.getTotalMoney(new GetTotalMoneyListener() {
			public void getTotalMoneyFailed(String error) {
				answers.add("total failed: " + error);
			}

			public void getTotalMoneySuccessed(String moneyName, long totalMoney) {
				answers.add("total");
			}
		});
		idleUntil(() -> answers.size() >= 2);
		return answers;
	}

	@Test
	public void spendAndTotalEndInTheirFailureCallbacks() throws Exception {
		// With no reachable server, both requests fail with a null message, and the account amount
		// stays at -1.
		NetAgency.init(RuntimeEnvironment.getApplication());
		assertEquals(new HashSet<>(Arrays.asList("spend failed: null", "total failed: null")), spendAndTotal());
		assertEquals(-1, PointsManager.getInstance(null).accountAmount);

		// an answer of status 1 whose account is empty or no number fails too
		PointsManager points = PointsManager.getInstance(null);
		HttpClient2 requester = points.requester;
		// Replaces the manager's requester with one whose post answers status 1. The spend URL
		// gets an empty account and the total URL gets 12a, so both answers reach the number parse
		// and fail with message 1.
		points.requester = new HttpClient2() {
			String post(String url, String query) {
				return "{\"status\":\"1\",\"user_account\":\"" + (url.equals(SdkConfig.spendUrl) ? "" : "12a") + "\"}";
			}
		};
		// The finally puts the original requester back, because getInstance hands out one shared
		// manager that later tests reuse.
		try {
			assertEquals(new HashSet<>(Arrays.asList("spend failed: 1", "total failed: 1")), spendAndTotal());
		} finally {
			points.requester = requester;
		}
	}

	@Test
	public void downloadApkInstallsTheDownloadOnlyWhenAsked() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The path where the download is expected to land, under the external storage directory.
		File apk = new File(Environment.getExternalStorageDirectory(), "download/test_ap.apk");
		StandInServer.start();
		try {
			// With install false, the download finishes and no activity starts. The extra second
			// gives a late install intent time to show up before the null check.
			NetworkUtils.downloadApk(app, "http://localhost:8000/test_api", false);
			idleUntil(() -> apk.length() > 0);
			Thread.sleep(1000);
			assertNull(shadowOf(app).getNextStartedActivity());

			// With install true, an activity is started whose data path is the downloaded file.
			NetworkUtils.downloadApk(app, "http://localhost:8000/test_api", true);
			idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
			assertEquals(apk.getPath(), shadowOf(app).getNextStartedActivity().getData().getPath());
		} finally {
			StandInServer.stop();
		}
	}
}
