/*
 * Decides whether ContentAllContentTypeActivity closes, and with what result, when a screen it
 * launched returns. The owner is cast on every call, so it must be that activity or
 * ClassCastException follows.
 */
package app.callbacks;

import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import th.or.evtetix.tkread.features.main.ContentAllContentTypeActivity;

/**
 * The result of the lists and details screens opened from ContentAllContentTypeActivity (the owner).
 */
public final class AnalyticsConnectorCallback implements ActivityResultCallback<ActivityResult> {
    public final Object owner;

    @Override
    public void onActivityResult(ActivityResult result) {
        ContentAllContentTypeActivity activity = (ContentAllContentTypeActivity) this.owner;
        // A -1 result without non-empty details leaves the activity open, whatever sectionLoaded
        // is.
        if (result.getResultCode() == -1) {
            Intent data = result.getData();
            String details;
            if (data != null) {
                details = data.getStringExtra("result-data-details");
            } else {
                details = null;
            }
            if (details != null && details.length() != 0) {
                // The received Intent is passed back unchanged, '#' characters included.
                // ListResultCallback instead builds a new Intent holding only the cleaned details.
                activity.setResult(-1, data);
                activity.finish();
                return;
            }
        } else if (activity.getSectionLoaded()) {
            // Any result code other than -1 (RESULT_OK) closes the activity only once
            // getSectionLoaded() reports true. Otherwise the user stays on the screen.
            activity.finish();
        }
    }

    public AnalyticsConnectorCallback(Object owner) {
        this.owner = owner;
    }
}
