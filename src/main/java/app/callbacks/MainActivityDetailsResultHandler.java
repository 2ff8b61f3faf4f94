/*
 * Takes the result of a details screen and, when it returns RESULT_OK with a non-empty string
 * under "result-data-details", switches the main activity to its search tab with that string.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import th.or.evtetix.tkread.features.main.MainActivity;

public final class MainActivityDetailsResultHandler implements ActivityResultCallback<ActivityResult> {

    public final MainActivity activity;

    public MainActivityDetailsResultHandler(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onActivityResult(ActivityResult data) {
        ActivityResult result;
        MainActivity mainActivity;

        result = (ActivityResult) data;
        mainActivity = this.activity;
        if (result.getResultCode() == Activity.RESULT_OK) {
            String details = null;
            Intent intent = result.getData();
            if (intent != null) {
                details = intent.getStringExtra("result-data-details");
            }
            // A canceled result, a missing intent, a missing extra or an empty string all leave
            // the main activity unchanged.
            if (details != null && details.length() != 0) {
                mainActivity.goToSearchTab(details);
            }
        }
    }
}
