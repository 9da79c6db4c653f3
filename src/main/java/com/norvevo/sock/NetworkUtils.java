/*
 * Static network, preference and APK install helpers. getNetworkType and getNetworkDescriptor
 * describe the active connection for use in request parameters. getOrSavePref and savePref store
 * values through PrefsStore. downloadApk runs on its own thread: it checks that the URL responds,
 * hands the download to ApkDownloader, and can then open the system installer through installApk.
 * addDownloadedApp keeps a caller-owned queue free of duplicate ad IDs.
 */
package com.norvevo.sock;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedList;

final class NetworkUtils {
	/**
	 * Returns "" in three cases: the network-state permission is denied, there is no
	 * ConnectivityManager, or there is no active network. Otherwise it returns the type name, such
	 * as "WIFI".
	 */
	static String getNetworkType(Context context) {
		int perm = context
				.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE");
		if (perm != PackageManager.PERMISSION_GRANTED) {
			return "";
		} else {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager == null)
				return "";
			NetworkInfo net = connectivityManager.getActiveNetworkInfo();
			String name = "";
			if (net != null) {
				name = net.getTypeName();
			}
			return name;
		}

	}
	/**
	 * A stored value equal to the default is written back, so the default becomes persisted. With
	 * nothing stored and default "x", it returns "x" and saves "x".
	 */
	static String getOrSavePref(Context context, String name,String defaultValue) {
		PrefsStore prefsStore = new PrefsStore(context);
		String value = prefsStore.getString(name, defaultValue);
		if(value!=null&&value.equals(defaultValue)){
			prefsStore.putString(name, defaultValue);
		}
		return value;
	}
	static void savePref(Context context, String name,String str) {
		PrefsStore prefsStore = new PrefsStore(context);
		prefsStore.putString(name, str);
	}
	/**
	 * FLAG_ACTIVITY_NEW_TASK lets the install screen start from a non-Activity context such as an
	 * Application.
	 */
	static void installApk(Context context, File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}	
	/**
	 * 下载文件
	 * 
	 * @param url
	 */
	static void downloadApk(final Context context, final String url,final boolean autoInstall) {
        
		// A null or blank URL returns before any thread is created.
		if (url==null || url.trim().length()==0) {
			return;
		}

		new Thread(new Runnable() {
			public void run() {
				HttpURLConnection urlConn = null;
				InputStream is = null;
				String fileFullName;
				try {
					fileFullName = url.substring(url.lastIndexOf("/"),
							url.length() - 1)
							+ ".apk";
					String dir = SettingsStorage.getExternalStoragePath();
					if (dir == null) {
						return;
					}
					File path = new File(dir + "/download");
					if (!path.exists()) {
						path.mkdirs();
					}

					File file = new File(dir + "/download",
							fileFullName);

					// getInputStream already sends the request, so the response code below
					// reflects a completed request.
					urlConn = (HttpURLConnection) new URL(url).openConnection();
					is = urlConn.getInputStream();
					urlConn.connect();

					// HTTP 4xx and 5xx responses stop here, before any download is handed off.
					if (urlConn.getResponseCode() >= 400) {
						return;
					}
					
					// Passes ApkDownloader the URL, the notification texts, the host package name
					// and the computed file name.
					ApkDownloader mApkDownloader = new ApkDownloader(context,
							url, "开始下载更新", "正在下载更新", context.getPackageName());
					mApkDownloader.download(true, fileFullName);
					mApkDownloader.setAutoInstall(autoInstall);
					
					
					urlConn.disconnect();
					is.close();
					
				    //等待200毫秒
					Thread.sleep(200);
					
					// Installs only when auto-install was requested and the file exists after the
					// 200 ms wait.
					if (autoInstall && file.exists())
						installApk(context, file);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Releases the connection and stream on every path, including the early
					// returns and exceptions.
					if (urlConn != null)
						urlConn.disconnect();
					try {
						if (is != null)
							is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * 根据广告ID向存储的list集合队列添加应用
	 * 
	 * @param app
	 */
	synchronized static boolean addDownloadedApp(DownloadedApp app,LinkedList<DownloadedApp> list) {
		// Matches on ad ID. An entry whose ID is null never blocks, so an app with a null ID is
		// always added.
		for (DownloadedApp app2 : list) {
			if (app2.getAdId() != null && app2.getAdId().equals(app.getAdId())) {
				return false;
			}
		}
		// The timestamp is set only on insertion, so rejected duplicates keep their old value.
		app.putInTime = System.currentTimeMillis();
		list.add(app);
		return true;
	}

	/**
	 * Wi-Fi or no active network yields just the type name. A mobile network yields the type,
	 * extra info, subtype name and subtype number, comma-joined and URL-encoded.
	 */
	public static String getNetworkDescriptor(Context context) {
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
        if(netWorkInfo==null){
        	return getNetworkType(context);
        }
        if(netWorkInfo.getType()==ConnectivityManager.TYPE_WIFI)
        	return getNetworkType(context);
        
        String extra="";
        	// For example, "MOBILE,cmnet,LTE,13" is encoded as "MOBILE%2Ccmnet%2CLTE%2C13".
        	extra=getNetworkType(context)+","+netWorkInfo.getExtraInfo()+","+netWorkInfo.getSubtypeName()+","+netWorkInfo.getSubtype();
        return URLEncoder.encode(extra);
	}
}
