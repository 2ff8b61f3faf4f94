/*
 * Makes a tap act like a back press on ContentListActivity by going through its back-press
 * dispatcher, so any registered back callbacks run first.
 */
package app.callbacks;

import android.view.View;

import androidx.activity.ComponentActivity;

import kotlin.jvm.internal.Intrinsics;
import th.or.evtetix.tkread.features.main.ContentListActivity;

public final class BackPressClickListener implements View.OnClickListener {
    public final ContentListActivity activity;

    @Override
    public final void onClick(View view) {
        ComponentActivity componentActivity = this.activity;
        // Throws NullPointerException naming this$0 if the activity is null.
        Intrinsics.checkNotNullParameter(componentActivity, "this$0");
        componentActivity.getOnBackPressedDispatcher().onBackPressed();
    }

    public BackPressClickListener(ContentListActivity contentListActivity) {
        this.activity = contentListActivity;
    }
}
