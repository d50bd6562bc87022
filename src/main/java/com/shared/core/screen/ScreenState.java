package com.shared.core.screen;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The context of the screen that is active.
 */
public class ScreenState extends ContextWrapper {

    public ScreenState(Context base) {
        super(base);
    }
}
