/*
 * Reads processor details. A display name comes from a native library and is kept in static
 * fields, while the core count, model, hardware and top frequency come from Linux /proc and /sys
 * files. The file readers return an empty string, or zero for the core count, instead of throwing
 * when the source is missing or unreadable.
 */
package com.drariza.android.steam.community.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import common.Logger;

/**
 * 手机 CPU 信息
 */
public class CpuInfo {

	private static final String TAG = "cpuinfo";

	private static String cachedCpuName;
	private static String cachedRawCpuName;

	public static  String getCpuName() {
		// Cleans the raw name in three passes. For example, "Brand(R) Model(TM) CPU 9 @ 2.00GHz"
		// becomes "Brand Model(TM) CPU 9 @ 2.00GHz", then "Brand Model 9 @ 2.00GHz", then "Brand
		// Model 9".
		if (TextUtils.isEmpty(cachedCpuName)) {
			cachedCpuName = getRawCpuName();
			if (!TextUtils.isEmpty(cachedCpuName)) {
				cachedCpuName = cachedCpuName.replaceFirst("\\s*\\(R\\)\\s*", " ");
				cachedCpuName = cachedCpuName.replaceFirst("\\s*\\(TM\\)\\s*CPU\\s*", " ");
				cachedCpuName = cachedCpuName.replaceFirst("\\s*@.*$", "");
			}
		}
		return cachedCpuName;
	}

	public  static String getRawCpuName() {
		if (TextUtils.isEmpty(cachedRawCpuName)) {
			// Loading the library or calling the native method can throw an Error such as
			// UnsatisfiedLinkError, hence the Throwable catch; any failure leaves the cached name
			// empty.
			try {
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

	/** The number of cores in /sys/devices/system/cpu. */
	public static int getCoreCount() {
		File[] cores = new File("/sys/devices/system/cpu").listFiles();
		int count = 0;
		if (cores != null) {
			for (File core : cores) {
				// Only entries such as cpu0 or cpu7 count, while siblings such as cpufreq or
				// cpuidle fail the pattern; cpu0 to cpu7 plus cpufreq give 8.
				if (core.getName().matches("cpu[0-9]+")) {
					count++;
				}
			}
		}
		return count;
	}

	/** The CPU's model as /proc/cpuinfo names it. */
	public static String getModel() {
		String model = readCpuInfo("model name");
		// Falls back to the "Processor" key when no "model name" line has a value.
		return TextUtils.isEmpty(model) ? readCpuInfo("Processor") : model;
	}

	/** The first core's highest frequency in kHz, or "" where the system does not tell. */
	public static String getFrequency() {
		return readLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
	}

	public static String getHardware() {
		return readCpuInfo("Hardware");
	}

	private static String readCpuInfo(String key) {
		try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
			for (String line; (line = reader.readLine()) != null; ) {
				int colon = line.indexOf(':');
				// Returns the value of the first line whose text before the first colon, trimmed,
				// equals the key, so "model name\t: X" gives "X". Lines without a colon, or that
				// start with one, are skipped.
				if (colon > 0 && line.substring(0, colon).trim().equals(key)) {
					return line.substring(colon + 1).trim();
				}
			}
		} catch (IOException e) {
			Logger.error(TAG, e);
		}
		return "";
	}

	private static String readLine(String path) {
		try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
			String line = reader.readLine();
			return line == null ? "" : line.trim();
		} catch (IOException e) {
			Logger.error(TAG, e);
		}
		return "";
	}

	private native static String getIntelCpuName();

}
