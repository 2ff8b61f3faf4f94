/*
 * On a tap, closes the popup and opens a title dialog showing the book's title, with no type
 * string, whose action is a ShelfCloseAction bound to the main activity and the device id given at
 * construction.
 */
package app.callbacks;

import android.view.View;
import android.widget.PopupWindow;

import app.ui.helpers.AppDialogs;

import books.BookParcelable;

import th.or.evtetix.tkread.features.main.MainActivity;
import th.or.evtetix.tkread.features.main.ShelfCloseAction;

public final class PopupDirectActionClick implements View.OnClickListener {

    public final MainActivity activity;
    public final PopupWindow popupWindow;
    public final BookParcelable data;
    /**
     * Passed unchanged to a new action built on every tap.
     */
    public final String deviceId;

    public PopupDirectActionClick(PopupWindow popupWindow, MainActivity act, BookParcelable item, String deviceId) {
        this.popupWindow = popupWindow;
        this.activity = act;
        this.data = item;
        this.deviceId = deviceId;
    }

    @Override
    public void onClick(View v) {
        PopupWindow window = popupWindow;
        MainActivity owner = activity;
        BookParcelable item = data;
        // Dismissed first, so only the dialog stays on screen.
        window.dismiss();

        ShelfCloseAction laxAction = new ShelfCloseAction(owner, this.deviceId);
        AppDialogs.showTitleDialog(owner, item.title, laxAction);
    }
}
