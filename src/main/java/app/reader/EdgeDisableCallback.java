/*
 * Takes a string result delivered to this ValueCallback and, only when q_2.j(result, "edge",
 * false) returns true, calls EdgeNavigation.onOtherEdge with the web view's navigator and the flag
 * fixed at construction.
 */
package app.reader;

import app.regex.q_2;

import android.webkit.ValueCallback;

import T7.j_2;

import org.readium.r2.navigator.R2BasicWebView;

public final class EdgeDisableCallback implements ValueCallback {
    public final boolean enable;
    public final R2BasicWebView webView;

    public EdgeDisableCallback(R2BasicWebView webView, boolean enable) {
        this.webView = webView;
        this.enable = enable;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        String str = (String) obj;
        j_2.c(str);
        if (q_2.j(str, "edge", false)) {
            EdgeNavigation.onOtherEdge(this.webView.getNavigator(), this.enable);
        }
    }
}
