package app.notification;

import android.app.Activity;
import android.content.Intent;

import th.or.evtetix.tkread.features.notification.NotificationActivity;

public final class ResultCallback implements androidx.activity.result.b_2 {

    public final NotificationActivity activity;

    public ResultCallback(NotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void b(Object obj) {
        androidx.activity.result.a_2 result = (androidx.activity.result.a_2) obj;
        Activity activity = this.activity;
        // -1 is Activity.RESULT_OK. Any other result, missing data, or missing details leaves this
        // activity open.
        if (result.m == -1) {
            Intent data = result.n;
            if (data != null) {
                String details = data.getStringExtra("result-data-details");
                if (details != null) {
                    Intent intent = new Intent();
                    intent.putExtra("result-data-details", a8.m_2.g(details, "#", ""));
                    // The result must be set before finish() so that the caller receives the
                    // details.
                    activity.setResult(-1, intent);
                    activity.finish();
                }
            }
        }
    }
}
