package com.branevel;

import android.content.Context;

import com.a.a.d.ReflectiveLogger;
import com.app.core.storage.NamedFileStore;

/**
 * Works on one encrypted stored value of type T, in a context.
 */
abstract class BaseRequest<T> {

    /**
     * One logger shared by every request.
     */
    static final ReflectiveLogger logger = new ReflectiveLogger();

    /**
     * The store and context are set once, at construction.
     */
    final NamedFileStore<T> store;
    final Context context;

    BaseRequest(final NamedFileStore<T> store, final Context context) {
        this.store = store;
        this.context = context;
    }
}
