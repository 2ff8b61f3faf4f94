/*
 * Turns a click on a view into back navigation for the notification settings activity it holds, so
 * the callbacks registered on that activity's back dispatcher decide what happens.
 */
package app.notification.listener;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import androidx.activity.ComponentActivity;

import th.or.evtetix.tkread.features.notificationsetting.NotificationSettingActivity;

public final class ActivityBackClickListener implements View.OnClickListener {

    /**
     * Activity whose back dispatcher every click drives; it is set once in the constructor.
     */
    public final NotificationSettingActivity activity;

    public ActivityBackClickListener(NotificationSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int i = NotificationSettingActivity.INITIAL;
        ComponentActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // The click is forwarded to the activity's back dispatcher after the null check on the activity.
        activity.getOnBackPressedDispatcher().onBackPressed();
    }

}
