/*
 * Logs "Error fetching settings." with settingsTask.h() when settingsTask.m() is false. Returns
 * null in both cases.
 */
package app.crashlytics;

import android.util.Log;

public final class SettingsFetchErrorLogger implements l4.a_2<Void, Object> {
    @Override // l4.a_2
    public final Object e(l4.g_2<Void> settingsTask) throws Exception {
        if (!settingsTask.m()) {
            Log.e("FirebaseCrashlytics", "Error fetching settings.", settingsTask.h());
            return null;
        }
        return null;
    }
}
