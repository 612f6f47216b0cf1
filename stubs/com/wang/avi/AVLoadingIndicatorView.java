/*
 * Stand-in for com.wang.avi.AVLoadingIndicatorView, a loading-animation library that no registry
 * here serves. A spinning indeterminate ProgressBar with the two calls the app makes.
 */
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

public class AVLoadingIndicatorView extends ProgressBar {

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    /** Shows the spinner. */
    public void show() {
        setVisibility(View.VISIBLE);
    }

    /** Hides the spinner. */
    public void hide() {
        setVisibility(View.GONE);
    }
}
