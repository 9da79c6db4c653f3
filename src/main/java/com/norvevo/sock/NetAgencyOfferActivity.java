/*
 * Shows the offer wall in a full-screen WebView and turns taps on offer links into app launches or
 * APK downloads. onCreate checks the manifest permissions once per process and builds the view. It
 * then loads either an http(s) page passed as the currentPageUrl extra or the page from
 * PointsManager, and asks for the total money used by the exit dialog. Several static fields
 * (activity, callback, loadedFromUrl and the service flag) are shared with the helper listeners
 * and the download code, and they hold the most recently created instance. onRestart walks the
 * service's first-launch list to show point reminders and then reloads the page.
 */
package com.norvevo.sock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.net.URLDecoder;
import java.util.HashMap;

public class NetAgencyOfferActivity extends Activity {

    /**
     * Most recently created instance; ToastHandler, OfferDownloadListener and installApk use it as
     * their context.
     */
    static Activity activity;
    /**
     * True when onCreate loaded a page URL from the intent; in that case maybeShowExitDialog never
     * shows the money dialog.
     */
    private static boolean loadedFromUrl;
    /**
     * Offer built by the last launchTask call; OfferDownloadListener reads it when the WebView
     * starts a download.
     */
    DownloadedApp currentTask;
    // the layout which contains the webView and the progressBar.
    private RelativeLayout rootLayout = null;
    ProgressBar progressBar;
    /**
     * Cleared after the first successful permission check, so later instances skip the check.
     */
    private static boolean checkPermissions = true;
    PointsManager offerManager = null;
    /**
     * Stays 0 until the first onCreate, which starts LocationUtil and sets it to 1, so
     * LocationUtil is started once per process.
     */
    private static int initState = 0;
    /**
     * Read and written only through the synchronized accessors; OfferWebViewClient sets it before
     * starting the service, so later link taps do not start the service again while it is true.
     */
    private static boolean serviceRunning = false;
    WebView webView = null;
    /**
     * showToast posts to this handler, so the toast is made on the thread whose looper the handler
     * was bound to when the class loaded.
     */
    private static Handler toastHandler = new ToastHandler();
    private final String wtaiPrefix = "wtai://wp/mc;";
    private final String returnScheme = "dianjoy:return";
    /**
     * Replaced on each onCreate; getCallback returns it so the download code can report its
     * results.
     */
    private static DownloadCallback callback;
    /**
     * Set by TotalMoneyListener when the reported total is 0; it is one of the conditions for the
     * exit dialog.
     */
    boolean zeroMoney;
    /**
     * Money name from TotalMoneyListener; it is inserted into the exit dialog text.
     */
    String moneyText;
    /**
     * Turned on by maybeShowExitDialog when the stored is_show_money_key flag is true; this class
     * never turns it off again.
     */
    boolean showMoney;

    protected final void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        activity = this;
        if (initState == 0) {
            initState = 1;
            new LocationUtil(activity).start();
        }

        if (checkPermissions) {
            // the SDK needs all of these permissions declared in the manifest
            if (getPackageManager().checkPermission("android.permission.INTERNET",
                    getPackageName()) != PackageManager.PERMISSION_GRANTED ||
                    getPackageManager().checkPermission("android.permission.READ_PHONE_STATE",
                            getPackageName()) != PackageManager.PERMISSION_GRANTED ||
                    getPackageManager().checkPermission("android.permission.ACCESS_NETWORK_STATE",
                            getPackageName()) != PackageManager.PERMISSION_GRANTED ||
                    getPackageManager().checkPermission("android.permission.GET_TASKS",
                            getPackageName()) != PackageManager.PERMISSION_GRANTED ||
                    getPackageManager().checkPermission("android.permission.WRITE_EXTERNAL_STORAGE",
                            getPackageName()) != PackageManager.PERMISSION_GRANTED)
            {
                // If any one of the permissions is missing, a toast is posted and the activity
                // finishes before any view is built.
                showToast("NetAgency SDK 提醒您:\nAndroidManifest.xml里面权限设置不全\n\n请您查看最新的文档!");
                finish();
                return;
            }
            checkPermissions = false;
        }

        offerManager = PointsManager.getInstance(activity);
        // The status report runs on its own thread so that onCreate does not wait for it.
        new Thread(new ReportStatusRunnable(this)).start();

        // The view has to exist before a page is loaded into webView and before the listeners use
        // it.
        initWebView();
        DateUtil.refreshWebView(webView);
        loadedFromUrl = false;
        Bundle bundle;
        // Only an http or https currentPageUrl is loaded directly; a missing extra, a null value
        // or any other scheme falls back to the ad page from PointsManager.
        if (getIntent() != null &&
                (bundle = getIntent().getExtras()) != null) {
            String url = bundle.getString("currentPageUrl");
            if (url != null && isWebUrl(url)) {
                webView.loadUrl(url);
                loadedFromUrl = true;
            } else {
                offerManager.loadAdWebView(webView, activity);
            }
        } else {
            offerManager.loadAdWebView(webView, activity);
        }
        // Replaces the static callback so that download results reach this newest instance.
        callback = new DownloadCallbackImpl(this);
        // Resets the just-added-points flag; while it is true, maybeShowExitDialog skips the money
        // dialog.
        new PrefsStore(this).putString("is_add_point_just_now", "false");
        // The listener fills in zeroMoney and moneyText, which the exit dialog depends on.
        NetAgency.getTotalMoney(new TotalMoneyListener(this));
    }

    protected final void onDestroy() {
        super.onDestroy();
        // Errors raised while tearing down the WebView are ignored, so onDestroy still completes.
        try {
            if (webView != null) {
                webView.clearCache(true);
                webView.destroyDrawingCache();
                webView.destroy();
            }
        } catch (Exception ex) {
        }
    }

    protected final void onRestart() {
        super.onRestart();
        //如果没管理中心里面没有集合没加分的应用，则不提示加分
        if (!NetAgencyOfferHelpService.firstLaunchOffers.isEmpty()) {
            for (DownloadedApp task : NetAgencyOfferHelpService.firstLaunchOffers) {

                // Only offers whose canGivePoint is not "1" get a reminder.
                if (!task.canGivePoint.equals("1")) {
                    // Step 0 means the trial is not finished: the offer's own notice is used, or
                    // if it is blank a default built from the app name, worded for registration
                    // when efficacyUseType is 注册.
                    if (task.addPointStep == 0) {
                        String notice = task.inefficacyNotice;
                        if (notice == null || notice.trim().equals("")) {
                            if (task.efficacyUseType != null &&
                                    task.efficacyUseType.equals("注册")) {
                                notice = "温馨提示：" + task.appName + "试用未完成，请点击" + task.appName + "注册以获得积分！ ";
                            } else {
                                notice = "温馨提示：" + task.appName + "试用未完成，请点击" +
                                        task.appName + "继续体验30秒以获得积分 ！";
                            }
                        }
                        showMessage(notice, 2);
                    }
                    // Step 1 means the points were just added; moving the step to 2 makes the
                    // success message appear only once per offer.
                    if (task.addPointStep == 1) {
                        task.addPointStep = 2;
                        showMessage(task.appName + "加分成功！", 2);
                    }
                }
            }
        }

        // The ad page is reloaded each time the user comes back to this activity.
        DateUtil.refreshWebView(webView);
        offerManager.loadAdWebView(webView, activity);
    }

    protected final void onResume() {
        super.onResume();
        // Paired with disablePlatformNotifications in onStop, so WebView platform notifications
        // are only enabled while the activity is visible.
        WebView.enablePlatformNotifications();
    }

    protected final void onStop() {
        super.onStop();
        WebView.disablePlatformNotifications();
    }

    /**
     * Shows the install hint unless the offer already gives points, then opens the system
     * installer for the downloaded file; DownloadCallbackImpl calls this method.
     */
    void installApk(File file, DownloadedApp offer) {
        String notice = offer.installNotice;
        if (!offer.canGivePoint.equals("1")) {
            // An empty or blank installNotice falls back to a default hint, worded for
            // registration when efficacyUseType is 注册.
            if (notice == null || notice.trim().equals("")) {
                if (offer.efficacyUseType != null && offer.efficacyUseType.equals("注册")) {
                    notice = "温馨提示：请安装" + offer.appName + "，然后注册以获得积分 ！";
                } else {
                    notice = "温馨提示：请安装" + offer.appName + "，然后体验30秒以获得积分！ ";
                }
            }
            showMessage(notice, 2);
        }
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        // The APK MIME type sends this view intent to the package installer.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // The installer is started through the static activity, which is the latest instance.
        activity.startActivity(intent);
    }

    /**
     * Posts the text as message 7 with no delay; ToastHandler then shows it as a long toast.
     */
    static void showToast(String toast) {
        Bundle bundle = new Bundle();
        bundle.putString("toast", toast);
        Message msg = new Message();
        msg.setData(bundle);
        msg.what = 7;
        toastHandler.sendMessageDelayed(msg, 0);
    }

    /**
     * Paired with isServiceRunning; both are synchronized on the class, so the flag is read and
     * written under one lock.
     */
    static final synchronized void setServiceRunning(boolean run) {
        serviceRunning = run;
    }

    //从url参数里面截取出信息生成一个DownloadedApp
    private DownloadedApp buildTask(String url, int adType) {
        HashMap hm = parseQuery(url);
        String pkg;
        // adType 1 (seconds links) carries the package under name_pack; normal download links use
        // pack_name.
        if (adType == 1) {
            pkg = hm.get("name_pack") + "";
        } else {
            pkg = hm.get("pack_name") + "";//正常下载
        }

        // Appending "" turns a missing key into the text "null" instead of a null reference; for
        // example, a URL without setup_tips gives "null", which is cleared to null below.
        String adId = hm.get("ad_id") + "";
        String activeTime = hm.get("active_time") + "";
        String down = hm.get("down") + "";

        String addKj = hm.get("add_kj") + "";
        String adName = hm.get("ad_name") + "";							//url编码的中文
        String setupTips = hm.get("setup_tips") + "";
        String beforeTips = hm.get("befour_tips") + "";
        String cate = hm.get("cate") + "";
        // A decoding failure leaves the failing field and every later field still URL-encoded.
        try {
            adName = URLDecoder.decode(adName, "utf-8");
            beforeTips = URLDecoder.decode(beforeTips, "utf-8");
            setupTips = URLDecoder.decode(setupTips, "utf-8");
            cate = URLDecoder.decode(cate, "utf-8");
        } catch (Exception ex) {
        }
        // Both "00" and "null" mean there is no tip, so the offer later uses the default wording.
        if (setupTips != null && (setupTips.equals("00") || setupTips.equals("null"))) {
            setupTips = null;
        }
        if (beforeTips != null && (beforeTips.equals("00") || beforeTips.equals("null"))) {
            beforeTips = null;
        }
        // A missing or non-numeric active_time leaves 0; for example, "null" throws
        // NumberFormatException and at stays 0.
        int at = 0;
        if (activeTime != null) {
            try {
                at = Integer.parseInt(activeTime);
            } catch (NumberFormatException nfe) {
            }
        }
        DownloadedApp offer = new DownloadedApp(this, pkg, adId, url, at, down, addKj);
        offer.appName = adName;
        offer.installNotice = setupTips;
        offer.inefficacyNotice = beforeTips;
        offer.efficacyUseType = cate;
        return offer;
    }

    static DownloadCallback getCallback() {
        return callback;
    }

    /**
     * The scheme check ignores case, so HTTPS is accepted; a value with no scheme gives a null
     * scheme and fails both checks.
     */
    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Builds the offer from the tapped URL, stores it as currentTask, and then either launches the
     * installed app or queues a re-download of a sign-in offer; it returns false only when the app
     * is not installed and the offer is not a sign-in offer.
     */
    final boolean launchTask(String url) {
        DownloadedApp offer = parseTask(url);
        currentTask = offer;
        boolean intercepted = false;
        String packageName = offer.packageName;
        PackageManager pm = activity.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // adType 9 is a sign-in offer: it is put on activeOffers with step 5 and its put-in
            // time, and the same time is also used as downedTime.
            if (offer.adType == 9) {
                offer.signInUrl = url;
                offer.addPointStepSignIn = 5;
                offer.signInListPutInTime = System.currentTimeMillis();
                offer.downedTime = offer.signInListPutInTime;
                NetworkUtils.addDownloadedApp(offer, NetAgencyOfferHelpService.activeOffers);
                intercepted = true;
                Toast.makeText(this, "使用" + offer.appName + "30秒获得签到奖励", Toast.LENGTH_LONG).show();
                activity.startActivity(intent);
            } else if (HttpClient2.getInstalledIds().contains(packageName)) {
                boolean newTask = true;
                offer.downedTime = System.currentTimeMillis();
                for (DownloadedApp t : NetAgencyOfferHelpService.activeOffers) {
                    if (t.packageName.equals(offer.packageName)) {
                        newTask = false;
                        break;
                    }
                }
                if (newTask) {
                    NetAgencyOfferHelpService.activeOffers.add(offer);
                    HttpClient2.addInstalledId(offer.packageName);
                }
                activity.startActivity(intent);
                intercepted = true;
            } else {
                activity.startActivity(intent);
                intercepted = true;
            }
        } else {
            // A sign-in offer whose app is no longer installed is queued for download; for
            // example, …/seconds.php?name_pack=a is rewritten to …/download.php?pack_name=a.
            if (offer.adType == 9) {
                Toast.makeText(this,
                        offer.appName + "已卸载，请重新安装，签到以获取奖励！",
                        Toast.LENGTH_SHORT).show();
                // A downloader is created only when no file exists yet; if the file already
                // exists, the offer is queued as it is.
                if (!offer.isFileExist()) {
                    offer.url = offer.url.replace("seconds.php", "download.php")
                            .replace("name_pack=", "pack_name=");
                    offer.downloader = new ApkDownloader(this, offer.url,
                            offer.appName + ",准备下载!", offer.appName, "准备下载! ");
                    offer.downloader.setPageUrl(webView.getUrl());
                }
                NetAgencyOfferHelpService.downloadQueue.add(offer);
                intercepted = true;
            }
        }
        return intercepted;
    }

    private DownloadedApp parseTask(String url) {
        DownloadedApp task;
        // URLs containing seconds.php? become sign-in offers (adType 9) read with name_pack; all
        // other URLs take the normal pack_name path.
        if (url.contains("seconds.php?")) {
            task = buildTask(url, 1);
            task.adType = 9;
        } else {
            task = buildTask(url, 0);
        }
        return task;
    }

    static final synchronized boolean isServiceRunning() {
        return serviceRunning;
    }

    /**
     * Splits the text after the first ? on & and then on =, keeping only the first value part:
     * a?x=1&y&z=2=3 gives x→1, y→"" and z→2. Without a ?, indexOf returns -1, so the whole string
     * is parsed. Values are not URL-decoded here.
     */
    static HashMap parseQuery(String url) {
        String query = url.substring(url.indexOf("?") + "?".length());
        String[] split = query.split("&");
        HashMap map = new HashMap(20);
        for (String str : split) {
            String[] subSplit = str.split("=");
            if (subSplit.length == 1) {
                map.put(subSplit[0], "");
            } else {
                map.put(subSplit[0], subSplit[1]);
            }
        }
        return map;
    }

    /**
     * Returns true only when it shows the money dialog, which needs all of these: points were not
     * just added, the total is zero, showMoney is on, and the page did not come from an intent
     * URL. When it returns false, the callers let the back key act normally or finish the
     * activity.
     */
    final boolean maybeShowExitDialog() {
        PrefsStore ps = new PrefsStore(this);
        String ssp = ps.getString("is_show_money_key", "false");
        if (ssp != null && ssp.equals("true")) {
            showMoney = true;
        }
        ssp = ps.getString("is_add_point_just_now", "false");
        if (ssp != null && ssp.equals("true")) {
        } else {
            if (zeroMoney && showMoney && !loadedFromUrl) {
                showMoneyDialog(this);
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a RelativeLayout holding a full-size WebView with a large progress bar centred over
     * it, sets it as the content view, and attaches the key, page and download listeners.
     */
    final RelativeLayout initWebView() {
        rootLayout = new RelativeLayout(activity);
        rootLayout.setVisibility(View.VISIBLE);
        webView = new WebView(activity);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        rootLayout.addView(webView, layoutParams);

        // initing the progress bar
        progressBar = new ProgressBar(this, null,
                android.R.attr.progressBarStyleLarge);
        progressBar.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams progressParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(progressParams);
        // The progress bar is added after the WebView so that it is drawn on top of it.
        rootLayout.addView(progressBar);

        setContentView(rootLayout,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setFocusable(true);
        webView.clearCache(true);
        // Each of these listeners holds this instance and reads webView, progressBar or
        // currentTask from it.
        webView.setOnKeyListener(new BackKeyListener(this));
        webView.setWebViewClient(new OfferWebViewClient(this));
        webView.setDownloadListener(new OfferDownloadListener(this));
        return rootLayout;
    }

    final void showMoneyDialog(Context context) {
        // The positive button keeps the user on the offer page, and the negative button finishes
        // the activity.
        new AlertDialog.Builder(context).setMessage("免费下载应用就可以获得" + moneyText + "，您不再看看吗?").setPositiveButton("好的，我再看看", new DialogNoopListener(this)).setNegativeButton("不了，谢谢", new ExitOnCancelListener(this)).show();
    }

    final void launchIntent(Intent intent) {
        startActivity(intent);
    }

    /**
     * Passes the message to ToastTimer together with the shared handler; every call in this class
     * uses a length of 2.
     */
    void showMessage(String message, final int length) {
        ToastTimer timer = new ToastTimer(this, toastHandler);
        timer.showToast(message, length);
    }

    /**
     * Lays a centred error text, a back button at the bottom and a settings button at the bottom
     * right over the root layout; OfferWebViewClient calls this on a load error and then hides the
     * WebView.
     */
    final void showNetworkError() {
        TextView textView = new TextView(activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        textView.setText("网络连接失败，请查看网络设置!");
        rootLayout.addView(textView, layoutParams);
        Button backButton = new Button(activity);
        RelativeLayout.LayoutParams btParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        btParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        backButton.setText("  返  回  ");
        backButton.setOnClickListener(new BackButtonListener(this));
        rootLayout.addView(backButton, btParams);
        Button settingsButton = new Button(activity);
        RelativeLayout.LayoutParams sbParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        sbParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        sbParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        settingsButton.setText("修改设置");
        settingsButton.setOnClickListener(new SettingsButtonListener(this));
        rootLayout.addView(settingsButton, sbParams);
    }
}
