package com.drariza.android.steam.community.util;

import android.text.TextUtils;

import common.Logger;

/**
 * 手机 CPU 信息
 */
public class CpuInfo {

	private static final String TAG = "cpuinfo";

	private static String cachedCpuName;
	private static String cachedRawCpuName;

	public static  String getCpuName() {
		// An empty string counts as not cached, so if the lookup yields nothing, every call tries
		// again.
		if (TextUtils.isEmpty(cachedCpuName)) {
			cachedCpuName = getRawCpuName();
			if (!TextUtils.isEmpty(cachedCpuName)) {
				// For example, "Intel(R) Atom(TM) CPU Z3560 @ 1.83GHz" becomes "Intel Atom Z3560".
				cachedCpuName = cachedCpuName.replaceFirst("\\s*\\(R\\)\\s*", " ");
				cachedCpuName = cachedCpuName.replaceFirst("\\s*\\(TM\\)\\s*CPU\\s*", " ");
				cachedCpuName = cachedCpuName.replaceFirst("\\s*@.*$", "");
			}
		}
		return cachedCpuName;
	}

	public  static String getRawCpuName() {
		if (TextUtils.isEmpty(cachedRawCpuName)) {
			try {
				// Any Throwable, including UnsatisfiedLinkError when the library is absent, is
				// logged, and the name falls back to "".
				System.loadLibrary("cpuinfo_x86");
				cachedRawCpuName = getIntelCpuName();
			} catch (Throwable e) {
				Logger.error(TAG, e);
			}
			if (!TextUtils.isEmpty(cachedRawCpuName)) {
				cachedRawCpuName = cachedRawCpuName.trim();
			} else {
				cachedRawCpuName = "";
			}

		}
		return cachedRawCpuName;
	}

	private native static String getIntelCpuName();

}
