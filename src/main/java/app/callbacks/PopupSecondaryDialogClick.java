/*
 * On a tap, closes the popup and opens a confirm dialog with the book's title and the
 * type_audiobook string, whose action is a ShelfSyncAction bound to the main activity and the
 * stored device id.
 */
package app.callbacks;

import th.or.evtetix.tkread.R;
import android.view.View;
import android.widget.PopupWindow;

import app.ui.helpers.AppDialogs;

import books.BookParcelable;

import th.or.evtetix.tkread.features.main.MainActivity;
import th.or.evtetix.tkread.features.main.ShelfSyncAction;

public final class PopupSecondaryDialogClick implements View.OnClickListener {

    public final MainActivity activity;
    public final PopupWindow popupWindow;
    public final BookParcelable data;
    /**
     * Passed unchanged to a new action built on every tap.
     */
    public final String deviceId;

    public PopupSecondaryDialogClick(PopupWindow window, MainActivity a, BookParcelable b, String deviceId) {
        popupWindow = window;
        activity = a;
        data = b;
        this.deviceId = deviceId;
    }

    @Override
    public void onClick(View view) {
        PopupWindow window = popupWindow;
        MainActivity owner = activity;
        BookParcelable book = data;
        // Dismissed first, so only the dialog stays on screen.
        window.dismiss();
        
        String AB3 = owner.getString(R.string.type_audiobook);
        ShelfSyncAction laxAction = new ShelfSyncAction(owner, this.deviceId);
        AppDialogs.showConfirmDialog(owner, book.title, AB3, laxAction);
    }
}
