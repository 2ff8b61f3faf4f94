/*
 * Serves two screens chosen by type. Type 0 opens the sorting sheet for ContentListActivity with
 * its current sortType. Any other value lets QRCodeScannerActivity pick a gallery image, asking
 * first for storage read permission if it is missing. owner is stored as BaseActivity and cast to
 * the screen each branch needs.
 */
package app.callbacks;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.base.BaseActivity;
import app.image.UiUtilsKt;
import kotlin.Unit;
import app.sorting.SortingDialogFragment;
import th.or.evtetix.tkread.features.main.ContentListActivity;
import th.or.evtetix.tkread.features.qrcode.QRCodeScannerActivity;

public final class FilterOrScanClickListener implements View.OnClickListener {
    public final int type;
    public final BaseActivity owner;

    @Override
    public final void onClick(View view) {
        BaseActivity owner = this.owner;
        switch (this.type) {
            case 0: {
                ContentListActivity activity = (ContentListActivity) owner;
                String sortType = activity.sortType;
                SortingDialogFragment dialog = new SortingDialogFragment();
                dialog.act = activity;
                Bundle bundle = new Bundle();
                bundle.putString("arg_sort_type", sortType);
                dialog.setArguments(bundle);
                dialog.show(activity.getSupportFragmentManager(), "dialog-filter");
                return;
            }
            default:
                QRCodeScannerActivity qRCodeScannerActivity = (QRCodeScannerActivity) owner;
                // While submitting is true the click is ignored, so no picker or permission prompt
                // opens during a submission.
                if (!qRCodeScannerActivity.submitting) {
                    // The request code is cast to Number and unboxed, so a null from
                    // getPermissionRequestCode throws NullPointerException here.
                    int permissionCode = ((Number) qRCodeScannerActivity.getPermissionRequestCode()).intValue();
                    // Open the image picker when storage access is granted, else ask for it
                    if (ContextCompat.checkSelfPermission(qRCodeScannerActivity, "android.permission.READ_EXTERNAL_STORAGE") == 0) {
                        UiUtilsKt.pickImage(qRCodeScannerActivity, qRCodeScannerActivity.galleryLauncher);
                        Unit unit = Unit.INSTANCE;
                    } else {
                        // The picker is not opened after the prompt in this listener. The activity
                        // receives the user's answer under permissionCode.
                        qRCodeScannerActivity.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, permissionCode);
                    }
                }
                return;
        }
    }

    public FilterOrScanClickListener(BaseActivity baseActivity, int type) {
        this.type = type;
        this.owner = baseActivity;
    }
}
