/*
 * Passes a details string chosen in a launched screen back through ContentListActivity, then
 * closes it. Any other result code, or a missing extra, leaves the activity open.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import th.or.evtetix.tkread.features.main.ContentListActivity;

public final class ListResultCallback implements ActivityResultCallback<ActivityResult> {
    public final Object owner;

    @Override
    public void onActivityResult(ActivityResult obj) {
        // Same flow as MultiResultCallback: only -1 with a non-null details extra finishes, with
        // a fresh Intent holding only that extra.
        ActivityResult result = obj;
        // owner must be a ContentListActivity or this cast throws ClassCastException.
        Activity activity = (ContentListActivity) this.owner;
        if (result.getResultCode() == -1) {
            Intent data = result.getData();
            if (data != null) {
                String details = data.getStringExtra("result-data-details");
                if (details != null) {
                    Intent intent = new Intent();
                    // Every '#' is removed before forwarding, so "#A12#" becomes "A12". An empty
                    // details string still finishes the activity, unlike in
                    // AnalyticsConnectorCallback.
                    intent.putExtra("result-data-details", details.replace("#", ""));
                    activity.setResult(-1, intent);
                    activity.finish();
                }
            }
        }
    }

    public ListResultCallback(Object owner) {
        this.owner = owner;
    }
}
