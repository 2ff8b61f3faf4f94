/*
 * ResultReceiver that ignores the result code and the bundle and passes null to the stored
 * callback's d method; the handler decides which thread runs it.
 */
package Z4;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public final class d_2 extends ResultReceiver {

    public final l4.h_2 m;

    public d_2(Handler handler, l4.h_2 callback) {
        super(handler);
        this.m = callback;
    }

    @Override
    public final void onReceiveResult(int resultCode, Bundle resultData) {
        m.d(null);
    }
}
