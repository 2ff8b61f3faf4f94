/*
 * Callback stub built for each request. It keeps the requester and the caller's callback, creates
 * its own logger, and attaches itself under the review-service callback descriptor string.
 */
package Z4;

public final class g_2 extends a5.f_2 {

    public final l4.h_2 d;

    public final a5.g_2 c;

    public final h_2 e;

    public g_2(h_2 requester, l4.h_2 callback) {
        super();
        this.e = requester;
        this.c = new a5.g_2("OnRequestInstallCallback");
        this.attachInterface(this, "com.google.android.play.core.inappreview.protocol.IInAppReviewServiceCallback");
        this.d = callback;
    }

}
