package com.branevel;

import java.io.Serializable;

/**
 * A package that was added, removed or replaced, when, and what it was.
 */
final class PackageEvent implements Serializable {

    enum PackageAction {
        ADDED,
        REMOVED,
        REPLACED
    }

    final String packageName;
    final PackageAction action;
    final long time;
    /**
     * May be null, because PackageInfos returns null for a package that is not installed, such as
     * one just removed.
     */
    final AppInfo appInfo;

    PackageEvent(final String packageName, final PackageAction action, final long time, final AppInfo appInfo) {
        this.packageName = packageName;
        this.action = action;
        this.time = time;
        this.appInfo = appInfo;
    }
}
