// Stand-in for the virtualization engine's stub constants (com.lody.virtual).
package com.lody.virtual.client.stub;

public class b {
    /** Where the 32-bit plug-in is downloaded from. */
    public static String b = "https://play.google.com/store/apps/details?id=com.drariza.android.steam.community.arm32";
}
