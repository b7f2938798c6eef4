/*
 * A WebView subclass that adds no behaviour of its own; each constructor passes its arguments
 * straight to WebView.
 */
package com.fenroro.webviewer.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class WebViewer extends WebView {
    public WebViewer(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls the two-argument form, so this view can be declared in XML.
     */
    public WebViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebViewer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
