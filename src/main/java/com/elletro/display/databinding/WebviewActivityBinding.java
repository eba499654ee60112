/*
 * Inflates the web view layout detached from any parent and exposes its root `FrameLayout`
 * together with the `WebView`, looked up by id once in the private constructor.
 */
package com.elletro.display.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import com.elletro.display.R;

/** View binding of res/layout/webview_activity.xml, written as the build's view binding would generate it. */
public final class WebviewActivityBinding {
  private final FrameLayout rootView;
  public final WebView webView;

  private WebviewActivityBinding(FrameLayout rootView) {
    this.rootView = rootView;
    webView = rootView.findViewById(R.id.webView);
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static WebviewActivityBinding inflate(LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.webview_activity, null, false);
    // The cast throws `ClassCastException` unless the layout's root element is a `FrameLayout`.
    return new WebviewActivityBinding((FrameLayout) root);
  }
}
