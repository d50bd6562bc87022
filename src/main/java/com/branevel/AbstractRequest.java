package com.branevel;

import android.content.Context;

import com.app.core.storage.NamedFileStore;

import java.util.HashMap;

/**
 * A request bound to a stored value of type T; subclasses give its request code.
 */
abstract class AbstractRequest<T> {

    final NamedFileStore fileStore;
    final VersionedStore versionedStore;
    final Context context;

    AbstractRequest(final NamedFileStore fileStore, final VersionedStore versionedStore) {
        // The context stays null for requests built this way.
        this(fileStore, versionedStore, null);
    }

    AbstractRequest(final NamedFileStore fileStore, final VersionedStore versionedStore, final Context context) {
        this.fileStore = fileStore;
        this.versionedStore = versionedStore;
        this.context = context;
    }

    abstract int getRequestCode();

    /**
     * Null means the request has no extra parameters.
     */
    protected HashMap getExtraParams() {
        return null;
    }
}
