/*
 * Passes each delivered string on to the wrapped callback's a method.
 */
package app.reader;

import android.webkit.ValueCallback;

import S7.l_2;
import T7.j_2;
import T7.k_2;

import org.readium.r2.navigator.R2BasicWebView;

public final class ScriptResultCallback implements ValueCallback {
    public final k_2 callback;

    public ScriptResultCallback(l_2 callback) {
        // Stored as k_2 and cast back to l_2 on delivery, so the argument must be of both types.
        this.callback = (k_2) callback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        String str = (String) obj;
        int i = R2BasicWebView.u;
        k_2 lambda = this.callback;
        j_2.c(str);
        ((l_2) lambda).a(str);
    }
}
