package com.branevel;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Reads what the package manager knows of a package.
 */
final class PackageInfos {

    private PackageInfos() {
    }

    /**
     * Returns null when the package is not installed.
     */
    static AppInfo loadAppInfo(final Context context, final String packageName) {
        final PackageManager manager = context.getPackageManager();
        try {
            // Flags of zero ask only for the basic package info.
            final PackageInfo info = manager.getPackageInfo(packageName, 0);
            // The label comes from the application info and the version from the package info.
            return new AppInfo(String.valueOf(manager.getApplicationLabel(info.applicationInfo)), info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
