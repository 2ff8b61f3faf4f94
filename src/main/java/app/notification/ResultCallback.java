/*
 * Receives the result of an activity started from the notification screen. When that activity
 * succeeded and returned a details string, the string becomes this screen's own result and the
 * screen closes.
 */
package app.notification;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import th.or.evtetix.tkread.features.notification.NotificationActivity;

public final class ResultCallback implements ActivityResultCallback<ActivityResult> {

    public final NotificationActivity activity;

    public ResultCallback(NotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        Activity activity = this.activity;
        // -1 is Activity.RESULT_OK; a cancelled result, a missing intent or a missing details
        // extra leaves the screen open.
        if (result.getResultCode() == -1) {
            Intent data = result.getData();
            if (data != null) {
                String details = data.getStringExtra("result-data-details");
                if (details != null) {
                    Intent intent = new Intent();
                    // Every "#" is removed, so "a#b#" is passed on as "ab".
                    intent.putExtra("result-data-details", details.replace("#", ""));
                    activity.setResult(-1, intent);
                    activity.finish();
                }
            }
        }
    }
}
