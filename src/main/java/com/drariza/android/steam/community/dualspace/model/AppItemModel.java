/*
 * Wraps a PackageInfo with flags for one entry in an app list. The two-argument constructor loads
 * the label once through the application's PackageManager. The icon and source path are looked up
 * again on every call, and return null after reporting an error if the package is gone.
 * getSerialInfo builds a Serializable snapshot of the package name and two flags. The no-argument
 * constructor leaves pkgInfo null, so set it before using any getter that reads it.
 */
package com.drariza.android.steam.community.dualspace.model;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.drariza.android.steam.community.application.SuperBoostApplication;

import java.io.Serializable;

import common.ErrorReporter;

public class AppItemModel {
    public PackageInfo pkgInfo;
    public boolean isStart;
    public boolean isAddSymbol;
    public boolean installed;       // 是否安装
    public boolean isRecommend;     // 是否推荐列表
    public boolean isNeedDown;      // 是否需要下载
    public boolean checked;
    public String appName;

    public AppItemModel() {
    }

    /**
     * pkginfo and its applicationInfo must be non-null, because the label is resolved here and
     * cached in appName.
     */
    public AppItemModel(PackageInfo pkginfo, boolean installed) {
        this.pkgInfo = pkginfo;
        this.installed = installed;
        isStart = false;
        isAddSymbol = false;
        isRecommend = false;
        isNeedDown = false;
        PackageManager packageManager = SuperBoostApplication.getInstance().getPackageManager();
        appName = pkgInfo.applicationInfo.loadLabel(packageManager).toString();
    }

    public Drawable getLogoDrawable() {
        PackageManager packageManager = SuperBoostApplication.getInstance().getPackageManager();
        try {
            // Queries by package name with flags 0 so the icon comes from the currently installed
            // package rather than the stored snapshot. This throws NameNotFoundException once the
            // package is uninstalled.
            PackageInfo info = packageManager.getPackageInfo(pkgInfo.packageName, 0);
            return info.applicationInfo.loadIcon(packageManager);
        } catch (PackageManager.NameNotFoundException e) {
            ErrorReporter.report(e);
        }
        return null;
    }

    public String getName() {
        return appName;
    }

    public String getPackageName() {
        return pkgInfo.packageName;
    }

    /**
     * Carries only plain fields, because PackageInfo is Parcelable rather than Serializable.
     */
    public SerialInfo getSerialInfo() {
        return new SerialInfo(getPackageName(), installed, isRecommend);
    }

    public String getSourceDir() {
        PackageManager packageManager = SuperBoostApplication.getInstance().getPackageManager();
        try {
            PackageInfo info = packageManager.getPackageInfo(pkgInfo.packageName, 0);
            return info.applicationInfo.sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            ErrorReporter.report(e);
        }
        return null;
    }

    public static class SerialInfo implements Serializable {
        /**
         * A fixed UID keeps previously serialized snapshots readable after compatible edits to
         * this class.
         */
        private static final long serialVersionUID = 461370158495910886L;
        public String pkgName;
        public boolean installed;       // 是否安装
        public boolean isRecommend;     // 是否推荐列表

        public SerialInfo(String pkgName, boolean installed, boolean isRecommend) {
            this.pkgName = pkgName;
            this.installed = installed;
            this.isRecommend = isRecommend;
        }
    }
}
