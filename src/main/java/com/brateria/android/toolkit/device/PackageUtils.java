/*
 * Reads this app's version from the package manager, lists installed packages filtered by whether
 * they are system apps, checks whether a package is installed, and asks the system to view an APK
 * file for installation. Each method queries the PackageManager of the given Context on every call
 * and keeps no state. AppInfo carries the label, package name and version name for list entries.
 */
package com.brateria.android.toolkit.device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用帮助类
 * 
 */
public class PackageUtils {

	/**
	 * 将应用框架层的VersionNumberName读入内存（返回空字符串表示异常）
	 * 
	 */
	public static String getVersionName(Context context) {

		String versionName = "";
		// A null or empty versionName and any exception both end in an empty result, so callers
		// can't tell the two apart.
		try {
			versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
			if (null == versionName || versionName.length() <= 0)
				return "";
		} catch (Exception e) {
			Logger.error(e.getLocalizedMessage());
		}
		return versionName;
	}

	/**
	 * 将应用框架层的VersionNumberCode读入内存（返回-1表示异常）
	 * 
	 */
	public static int getVersionCode(Context context) {
		int versionCode = -1;
		try {
			versionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
			if (versionCode == -1)
				return -1;
		} catch (Exception e) {
			// Any exception is logged and the initial -1 is returned.
			Logger.error(e.getLocalizedMessage());
		}
		return versionCode;
	}

	/**
	 * 获取第三方已经安装的AppList
	 * 
	 * @param requestType 需要获取的应用扩展掩码
	 *            0:用户级应用，1:系统级应用
	 */
	public static List<AppInfo> getInstalledApps(Context context,
			int requestType) {
		// AppInfo is a non-static inner class, so an enclosing PackageUtils instance is needed to
		// create it.
		PackageUtils packageUtils = new PackageUtils();
		List<AppInfo> appList = new ArrayList<AppInfo>();
		PackageManager pm = context.getPackageManager();

		List<PackageInfo> packageInfos = pm
				.getInstalledPackages(PackageManager.GET_ACTIVITIES);
		for (int i = 0; i < packageInfos.size(); i++) {
			PackageInfo packageInfo = packageInfos.get(i);

			// AppList根据需要，获得系统级的应用或者是用户级的应用
			if (requestType == 0) { // 用户级应用
				if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
					continue;
			} else if (1 == requestType) // 系统级应用
			{
				if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
					continue;
			}
			// This extra check drops system apps whenever requestType isn't 1, so any value other
			// than 0 or 1 behaves like 0. For example, requestType 2 skips both branches above,
			// then excludes a system app here, leaving only user apps.
			if (1 != requestType
					&& (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
				continue;
			}
			AppInfo appInfo = packageUtils.new AppInfo();
			appInfo.setLabel(packageInfo.applicationInfo.loadLabel(pm)
					.toString()); // 应用程序名称
			appInfo.setPackageName(packageInfo.packageName); // 包名
			appInfo.setVersionName(packageInfo.versionName); // 版本号
			appList.add(appInfo);
		}

		return appList;

	}

	/**
	 * 判定一个应用程序包名是否已经安装
	 * 
	 * @param context
	 * @param packageName
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		boolean isInstalled = false;

		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packageInfos = pm
				.getInstalledPackages(PackageManager.GET_ACTIVITIES);

		for (int i = 0; i < packageInfos.size(); i++) {
			String pName = packageInfos.get(i).packageName;
			// Linear scan over all installed packages; packageName must be non-null because equals
			// is called on it.
			if (packageName.equals(pName)) {
				isInstalled = true;
				break;
			}
		}
		return isInstalled;
	}

    /**
     * 安装程序
     */
	public static boolean installApk(Context context, String installPath) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(installPath)),
					"application/vnd.android.package-archive");
			// Needed when context is not an Activity, such as an application context; without it
			// startActivity can fail.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			// true only means startActivity did not throw, not that the installation happened.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 应用的相关信息的内部类
	 */
	public class AppInfo {
		/**
		 * 应用的名字
		 */
		private String label;
		/**
		 * 应用的包名
		 */
		private String packageName;
		/**
		 * 应用的版本号
		 */
		private String versionName;

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public String getPackageName() {
			return packageName;
		}

		public void setPackageName(String packageName) {
			this.packageName = packageName;
		}

		public String getVersionName() {
			return versionName;
		}

		public void setVersionName(String versionName) {
			this.versionName = versionName;
		}
	}

}
