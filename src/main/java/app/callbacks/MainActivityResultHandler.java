/*
 * Reacts to a launched screen's result on the main activity: RESULT_OK finishes the main activity,
 * while RESULT_CANCELED reads a device list from the result extras and, if it holds any devices,
 * shows the device-full dialog with an action built from that list and the activity. Any other
 * result code is ignored.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import java.util.ArrayList;

import app.image.BundleExtensionsKt;
import app.model2.ActiveDevices;
import app.ui.helpers.AppDialogs;

import th.or.evtetix.tkread.features.main.MainActivity;
import th.or.evtetix.tkread.features.main.ShowDevicesDialogAction;

public final class MainActivityResultHandler implements ActivityResultCallback<ActivityResult> {

    public final MainActivity activity;

    public MainActivityResultHandler(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(ActivityResult data) {
        int resultCode;
        ActivityResult result;
        MainActivity owner;

        result = (ActivityResult) data;
        owner = this.activity;
        resultCode = Activity.RESULT_OK;

        if (result.getResultCode() == resultCode) {
            owner.finish();
        } else {
            // Only this code carries a device list, read under "key-devices-login" as
            // ActiveDevices.Device parcelables.
            if (result.getResultCode() == Activity.RESULT_CANCELED) {

                ArrayList devices;
                Intent intent = result.getData();
                Bundle extras;

                // Missing extras or list fall back to an empty list.
                if (intent == null || (extras = intent.getExtras()) == null
                        || (devices = BundleExtensionsKt.getParcelableArrayListSafe(extras, "key-devices-login", ActiveDevices.Device.class)) == null) {
                    devices = new ArrayList<>();
                }

                // An empty list, including the fallback one, shows no dialog.
                if (!devices.isEmpty()) {
                    AppDialogs.showDeviceFullDialog(owner, new ShowDevicesDialogAction(devices, owner));
                }
            }
        }
    }
}
