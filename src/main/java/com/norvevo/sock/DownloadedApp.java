/*
 * Holds the state of one advertised app download, from queueing through reward crediting. It
 * carries identity (packageName, adId, url), download progress, activation timing and notice
 * texts. adId is fixed at construction, and NetworkUtils.addDownloadedApp uses it to reject
 * duplicates. That method also stamps putInTime. isFileExist and toString read the file system
 * under the external storage path given by SettingsStorage.
 */
package com.norvevo.sock;

import android.content.Context;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 类 <code>DownloadedApp</code> 下载应用的数据存储类<br>
 * 
 */
final class DownloadedApp {
	/**
	 * Besides identifying the app, this is the base name isFileExist checks for, as
	 * "<packageName>.apk" in the download folder.
	 */
	String packageName;
	/**
	 * 已下载文件名
	 */
	private String fileName;

	/**
	 * 文件名后缀
	 */
	String fileSuffix;

	/**
	 * 已下载文件的大小
	 */
	long fileLength;

	/**
	 * 已下载文件加积分数，默认为0
	 */
	int addPointStep = 0;

	/**
	 * 已下载多久时间
	 */
	long downedTime;

	/**
	 * Final identity: a queue may hold only one entry per non-null adId.
	 */
	final String adId;
	String url;

	/**
	 * 是否强制停止下载
	 */
	AtomicBoolean userStopDownload = new AtomicBoolean();
	/** 是否已经打开应用，默认为否 */
	boolean isOpened;

	/** 是否下载到内存卡中,默认为true */
	boolean downloadInSDCard = true;

	/**
	 * 要达到发放积分激活时长
	 */
	final int activeTime;
	/**
	 * 已持续激活时间，单位为秒
	 */
	int activeSeconds;
	/** 向服务器请求加积分的次数 */
	int requestAddPointTimes;
	/** 平台是否可自动结算积分 */
	final String canGivePoint;
	/** 是否需要创建快捷方式 */
	final String addShortCut;

	/**
	 * 相应的下载通知管理
	 */
	ApkDownloader downloader;

	/**
	 * Stamped when the object is built, so it records construction time, not when the download
	 * started.
	 */
	long createTime = System.currentTimeMillis();


	/**
	 * 下载应用的类型
	 */
	int adType = 8;

	/**
	 * 安装提示
	 */
	String installNotice;

	/**
	 * 获取签到广告的地址
	 */
	String signInUrl = "";

	/**
	 * Stays 0 until the owning code sets it.
	 */
	long signInListPutInTime = 0;

	/**
	 * 积分签到列表请求加积分的次数
	 */
	int addPointStepSignIn = 4;

	/**
	 * 使用提示
	 */
	String efficacyUseType;

	/**
	 * 名称
	 */
	String appName;

	/**
	 * 未生效的原因
	 */
	String inefficacyNotice;

	/** 放入队列的时间 */
	long putInTime = 0;

	/**
	 * Appends fileSuffix to the given name. The constructor sets the suffix to "", so
	 * setFileName("game") gives "game" unless fileSuffix was changed first.
	 */
	public void setFileName(String apkName) {
		fileName = apkName + fileSuffix;
	}

	/**
	 * 该下载文件是否存在
	 */
	boolean isFileExist() {
		// The file name comes from packageName, not from fileName, so the two can refer to
		// different files.
		String dir = SettingsStorage.getExternalStoragePath();
		File file = new File(dir + "/download", packageName
				+ ".apk");
		return file.exists();
	}

	public String getAdId() {
		return adId;
	}

	public String getFileName() {
		return fileName;
	}

	@Override
	public String toString() {
		// Calls isFileExist, so logging this object performs a file-system check.
		return "DownedApp [packageName=" + packageName + ", zh_name="
				+ appName + ", install_notice=" + installNotice
				+ ", inefficacy_notice=" + inefficacyNotice
				+ ", efficacy_use_type=" + efficacyUseType + ", fileName="
				+ getFileName() + ", fileLength=" + fileLength
				+ ", addPoitStep=" + addPointStep + ", downedTime="
				+ downedTime + ", adID=" + getAdId() + ", url=" + url
				+ ", isFileExist=" + isFileExist() + ", userStopDownload="
				+ userStopDownload + ", isOpened=" + isOpened
				+ ", downloadInSDCard=" + downloadInSDCard + ", activeTime="
				+ activeTime + ", activeSeconds=" + activeSeconds
				+ ", requestAddPointTimes=" + requestAddPointTimes
				+ ", canGivePoint=" + canGivePoint + ", addShortCut="
				+ addShortCut + ", mNotifiMana=" + downloader
				+ ", createTime=" + createTime + ", adType=" + adType
				+ ", signInUrl=" + signInUrl + ", signInList_putInTime="
				+ signInListPutInTime + ", addPoitStep_signIn="
				+ addPointStepSignIn + "]";
	}

	/**
	 * The context argument is not stored.
	 */
	DownloadedApp(Context context, String packageName, String adId, String url,
			int activeCount, String pointMode, String shortCutMode) {
		this.packageName = packageName;
		this.adId = adId;
		this.url = url;
		this.activeTime = activeCount;
		this.canGivePoint = pointMode;
		this.addShortCut = shortCutMode;
		// Empty suffix keeps setFileName from producing a "null" ending.
		fileSuffix = "";
	}

} // end class DownloadedApp
