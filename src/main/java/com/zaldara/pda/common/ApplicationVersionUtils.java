/*
 * Reads version name, version code and package name from the running app, from installed packages
 * or from APK archive files, and compares dotted version names. Archive and installed-package
 * lookups go through runVersionCreateFunction, which calls a VersionGetter again after each
 * exception and returns null once every attempt has failed. The two compare methods compare
 * versions only when the package names match, and they return true only when the second version is
 * strictly higher.
 */
package com.zaldara.pda.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.math.BigInteger;

/**
 * Description: Application version manage<br/>
 */
public final class ApplicationVersionUtils {

	private static final String TAG = "VersionUtils";
	/**
	 * Because the retry check is triedTimes <= MAX_TRY_TIMES, a getter that always throws is
	 * called 6 times (triedTimes 0 through 5) before null is returned.
	 */
	private static final int MAX_TRY_TIMES = 4;

	// version num
	public static final String getVersionNameOfApkFile(final Context context,
			final String archiveFilePath) {

		return runVersionCreateFunction(new VersionGetter() {
			@Override
			public String getVersioName(int triedTimes) {
				PackageManager pm = context.getPackageManager();
				PackageInfo info = pm.getPackageArchiveInfo(archiveFilePath,
						PackageManager.GET_ACTIVITIES);
				// getPackageArchiveInfo returns null for an archive it can't parse, so
				// info.versionName then throws NullPointerException. runVersionCreateFunction
				// counts that as a failed attempt.
				return info.versionName;
			}
		});
	}

	public static final String getVersionName(Context mContext) {
		String versionName = null;
		try {
			// Returns null when the lookup throws NameNotFoundException; getVersionCode returns 0
			// in that case.
			versionName = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionName;

		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		return versionName;
	}

	public static final int getVersionCode(Context mContext) {
		int versionCode = 0;
		try {
			versionCode = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}

		return versionCode;

	}

	// Package name
	public static final String getPackageName(Context mContext) {
		// The local named versionName holds the package name here. It stays null if the lookup
		// fails.
		String versionName = null;
		try {
			versionName = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).packageName;

		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		return versionName;

	}

	public static String getPackageNameOfApkFile(final Context context,
			final String archiveFilePath) {

		return runVersionCreateFunction(new VersionGetter() {
			@Override
			public String getVersioName(int triedTimes) {
				PackageManager pm = context.getPackageManager();
				PackageInfo info = pm.getPackageArchiveInfo(archiveFilePath,
						PackageManager.GET_ACTIVITIES);
				return info.packageName;
			}
		});
	}

	public static String getVersionNameByPackageName(final Context context,
			final String packageName) {
		return runVersionCreateFunction(new VersionGetter() {
			@Override
			public String getVersioName(int triedTimes)
					throws PackageManager.NameNotFoundException {
				// If the package is not installed, NameNotFoundException is retried like any other
				// failure and the result ends up null.
				PackageInfo pinfo = context.getPackageManager()
						.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
				return pinfo.versionName;
			}
		});
	}

	public static boolean compareVersionNameOfTwoApkFile(Context context,
			String firstArchivePath, String secondArchivePath) {
		// Stays false if either archive can't be read, if the package names differ or if either
		// version name is null. It becomes true only when the second archive's version is higher.
		boolean compareFlag = false;

		String firstPackageName = getPackageNameOfApkFile(context,
				firstArchivePath);
		String secondPackageName = getPackageNameOfApkFile(context,
				secondArchivePath);
		if (firstPackageName != null && secondPackageName != null) {
			if (firstPackageName.equals(secondPackageName)) {
				String firstArchiveVersionName = getVersionNameOfApkFile(
						context, firstArchivePath);
				String secondArchiveVersionName = getVersionNameOfApkFile(
						context, secondArchivePath);
				if (firstArchiveVersionName != null
						&& secondArchiveVersionName != null)
					if (compareVersionNames(firstArchiveVersionName, secondArchiveVersionName) < 0) {
						compareFlag = true;
					}
			}
		}

		return compareFlag;
	}

	public static boolean compareVersionNameWithApkFile(Context context,
			String archiveApkPath) {
		// True only when the APK has the same package as the running app and its version name is
		// higher than the installed one, as in installed "1.2" and APK "1.10".
		boolean compareFlag = false;
		String firstPackageName = getPackageNameOfApkFile(context,
				archiveApkPath);
		String packageName = getPackageName(context);

		LogUtil.v(TAG, "firstPackageName:" + firstPackageName);
		LogUtil.v(TAG, "packageName:" + packageName);
		if (firstPackageName != null && packageName != null) {
			if (firstPackageName.equals(packageName)) {
				String currentVersionName = getVersionNameByPackageName(
						context, packageName);
				LogUtil.v(TAG, "currentVersionName:" + currentVersionName);
				String apkFileVersionName = getVersionNameOfApkFile(context,
						archiveApkPath);
				LogUtil.v(TAG, "willInstallVersionName:" + apkFileVersionName);
				if (apkFileVersionName != null && apkFileVersionName != null)
					if (compareVersionNames(currentVersionName, apkFileVersionName) < 0) {
						compareFlag = true;
					}
			}
		}
		return compareFlag;
	}

	private static int compareVersionNames(String first, String second) {
		// Compares segment by segment after splitting on dots, and the shorter version is padded
		// with "0", so "1.2" equals "1.2.0". All-digit segments are compared as BigInteger, so
		// "10" > "9" and long segments can't overflow. Mixed segments are compared as strings, so
		// "2a" ranks above "10" because '2' > '1'. The first unequal segment decides the sign of
		// the result.
		String[] firstParts = first.split("\\.");
		String[] secondParts = second.split("\\.");
		int count = Math.max(firstParts.length, secondParts.length);
		for (int i = 0; i < count; i++) {
			String a = i < firstParts.length ? firstParts[i] : "0";
			String b = i < secondParts.length ? secondParts[i] : "0";
			int result;
			if (a.matches("\\d+") && b.matches("\\d+")) {
				result = new BigInteger(a).compareTo(new BigInteger(b));
			} else {
				result = a.compareTo(b);
			}
			if (result != 0) {
				return result;
			}
		}
		return 0;
	}

	private static String runVersionCreateFunction(VersionGetter fun) {
		// Starts at -1 so the first attempt runs with triedTimes 0; a successful return ends the
		// loop at once.
		int triedTimes = -1;
		String version = null;
		while (true) {
			triedTimes++;
			try {
				version = fun.getVersioName(triedTimes);
				break;
			} catch (Exception ex) {
				if (triedTimes <= MAX_TRY_TIMES) {
					continue;
				} else {
					version = null;
					break;
				}
			}
		}

		return version;
	}

	/**
	 * Lets each lookup share one retry loop. The getter receives the current attempt number, and
	 * any exception it throws counts as a failed attempt.
	 */
	private interface VersionGetter {
		public String getVersioName(int triedTimes) throws Exception;
	}
}
