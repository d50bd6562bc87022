package com.branevel;

import java.io.Serializable;

/**
 * The label and version of an installed package.
 */
final class AppInfo implements Serializable {

    final String label;
    /**
     * Taken from the package manager's versionName, which may be null.
     */
    final String version;

    AppInfo(final String label, final String version) {
        this.label = label;
        this.version = version;
    }
}
