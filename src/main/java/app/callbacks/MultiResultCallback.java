package app.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.firebase.messaging.FirebaseMessaging;
import com.melnetec.ebookreader.pdf.PdfActivity;
import java.io.File;
import kotlin.jvm.internal.Intrinsics;
import th.or.evtetix.tkread.features.main.FilteredSearchResultActivity;

/**
 * Each method casts owner to a different type (PdfActivity or FilteredSearchResultActivity), so an
 * instance may only be invoked through the method that matches the owner it was built with; any
 * other call throws ClassCastException.
 */
public final class MultiResultCallback implements ActivityResultCallback<ActivityResult> {
    public final Object owner;

    public void a(int i) {
        PdfActivity activity = (PdfActivity) this.owner;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.updatePageIndicator(i);
    }

    @Override
    public void onActivityResult(ActivityResult obj) {
        // Only a -1 (Activity.RESULT_OK) outcome with non-null data carrying a non-null
        // "result-data-details" finishes the activity; every other outcome leaves it open.
        ActivityResult result = obj;
        Activity activity = (FilteredSearchResultActivity) this.owner;
        if (result.getResultCode() == -1) {
            Intent data = result.getData();
            if (data != null) {
                String details = data.getStringExtra("result-data-details");
                if (details != null) {
                    // A fresh Intent is built, so only the rewritten details extra is passed back,
                    // not the other extras of the incoming data.
                    Intent intent = new Intent();
                    intent.putExtra("result-data-details", details.replace("#", ""));
                    activity.setResult(-1, intent);
                    activity.finish();
                }
            }
        }
    }

    public MultiResultCallback(Object owner) {
        this.owner = owner;
    }
}
