/*
 * Serves two unrelated callbacks, each expecting a different host. As a task listener it takes a
 * push token on MainActivity, saves it in preferences and launches a PostFirebaseToken job on an
 * IO-based context; as a result callback it relays a RESULT_OK result from TrackingActivity to its
 * caller. Building it with the wrong host type makes the cast in that callback throw
 * ClassCastException.
 */
package app.callbacks;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.base.BaseActivity;
import kotlin.jvm.internal.Intrinsics;
import app.preferences.AppPreferences;
import app.shelf.PostFirebaseToken;

import kotlinx.coroutines.Dispatchers;
import coroutines.CoroutineContextFactory;
import coroutines.CoroutineLauncher;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import th.or.evtetix.tkread.features.main.MainActivity;
import th.or.evtetix.tkread.features.tracking.TrackingActivity;

final public class MainNotificationTokenHandler implements OnCompleteListener<String>, ActivityResultCallback<ActivityResult> {

    public final BaseActivity host;

    public MainNotificationTokenHandler(BaseActivity host) {
        this.host = host;
    }

    @Override
    public void onComplete(Task<String> task) {
        String token;

        MainActivity mainActivity = (MainActivity) this.host;

        // A failed task or a null token stores and posts nothing.
        if (task.isSuccessful()) {
            token = task.getResult();

            if (token != null) {
                AppPreferences.putString2("pref_notification_token", token);

                // The host's memberShelfVm must be initialized before a token arrives, or this
                // throws.
                if (mainActivity.memberShelfVm == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("memberShelfVm");
                    throw null;
                }

                PostFirebaseToken delegate = new PostFirebaseToken();
                CoroutineLauncher.launch(CoroutineContextFactory.contextOf(Dispatchers.getIO()), null, (scope, continuation) -> delegate.invoke(continuation), 3);
            }
        }
    }

    @Override
    public void onActivityResult(ActivityResult data) {
        ActivityResult result;

        TrackingActivity mainActivity = (TrackingActivity) this.host;

        result = (ActivityResult) data;

        // Other result codes leave the tracking screen open.
        if (result.getResultCode() == Activity.RESULT_OK) {
            // The data intent is passed on unchanged to whatever started TrackingActivity.
            mainActivity.setResult(Activity.RESULT_OK, result.getData());
            mainActivity.finish();
        }
    }
}
