package app.callbacks;

import U5.N_2;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;
import com.melnetec.ebookreader.pdf.PdfActivity;
import java.io.File;
import kotlin.jvm.internal.Intrinsics;
import th.or.evtetix.tkread.features.main.FilteredSearchResultActivity;

/**
 * Each method casts owner to a different type (PdfActivity, FilteredSearchResultActivity,
 * FirebaseMessaging, or none for e), so an instance may only be invoked through the method that
 * matches the owner it was built with; any other call throws ClassCastException.
 */
public final class MultiResultCallback implements androidx.activity.result.b_2, l4.e_2, k2.b_2, l4.a_2 {
    public final Object owner;

    @Override
    public void a(int i) {
        PdfActivity activity = (PdfActivity) this.owner;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.onPageChanged(i);
    }

    @Override
    public void b(Object obj) {
        // Only a -1 (Activity.RESULT_OK) outcome with non-null data carrying a non-null
        // "result-data-details" finishes the activity; every other outcome leaves it open.
        androidx.activity.result.a_2 result = (androidx.activity.result.a_2) obj;
        Activity activity = (FilteredSearchResultActivity) this.owner;
        if (result.m == -1) {
            Intent data = result.n;
            if (data != null) {
                String details = data.getStringExtra("result-data-details");
                if (details != null) {
                    // A fresh Intent is built, so only the rewritten details extra is passed back,
                    // not the other extras of the incoming data.
                    Intent intent = new Intent();
                    intent.putExtra("result-data-details", a8.m_2.g(details, "#", ""));
                    activity.setResult(-1, intent);
                    activity.finish();
                }
            }
        }
    }

    @Override
    public void d(Object obj) {
        FirebaseMessaging messaging = (FirebaseMessaging) this.owner;
        N_2 subscriber = (N_2) obj;
        if (messaging.g.a() && subscriber.h.a() != null) {
            boolean running;
            // The flag is read under the subscriber's own lock; f(0L) is called after the lock is
            // released.
            synchronized (subscriber) {
                running = subscriber.g;
            }
            // Start a sync only when none is already running
            if (!running) {
                subscriber.f(0L);
                return;
            }
        }
    }

    @Override
    public Object e(l4.g_2 task) {
        boolean success;
        if (task.m()) {
            s5.G_2 report = (s5.G_2) task.i();
            p5.f_2 logger = p5.f_2.a;
            logger.b("Crashlytics report successfully enqueued to DataTransport: " + report.c());
            File file = report.b();
            if (file.delete()) {
                logger.b("Deleted report file: " + file.getPath());
            } else {
                logger.d(null, "Crashlytics could not delete report file: " + file.getPath());
            }
            success = true;
        } else {
            Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", task.h());
            success = false;
        }
        return success;
    }

    public MultiResultCallback(Object owner) {
        this.owner = owner;
    }
}
