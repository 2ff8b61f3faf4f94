/*
 * Task body that sends a review request for requester.b through the requester's remote interface
 * and passes a g_2 carrying the caller's callback. If the remote call throws RemoteException, it
 * logs at error level under the PlayCore tag when that level is enabled. It then hands the
 * callback a RuntimeException wrapping the failure.
 */
package Z4;

import android.os.RemoteException;
import android.util.Log;

public final class f_2 extends a5.h_2 {

    public final l4.h_2 n;

    public final h_2 o;

    public f_2(h_2 requester, l4.h_2 task, l4.h_2 callback) {
        super(task);
        this.o = requester;
        this.n = callback;
    }
    @Override
    public final void a() {
        l4.h_2 callback = this.n;
        h_2 requester = this.o;
        try {
            requester.a.m.q0(requester.b, i_2.a(), new g_2(requester, callback));
        } catch (RemoteException e) {
            a5.g_2 logger = h_2.c;
            Object[] args = new Object[]{requester.b};
            if (Log.isLoggable("PlayCore", 6)) {
                Log.e("PlayCore", a5.g_2.b(logger.a, "error requesting in-app review for %s", args), e);
            }

            callback.c(new RuntimeException(e));
        }
    }
}
