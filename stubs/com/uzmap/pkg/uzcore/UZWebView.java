/*
 * Stand-in for the JS-bridge engine's web view (the engine is a host program that can't be had here):
 * the view of the activity that the engine's modules run in.
 */
package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.webkit.WebView;

public class UZWebView extends WebView {

    public UZWebView(Activity activity) {
        super(activity);
    }
}
