/*
 * On a tap, closes the popup and opens a confirm dialog with the book's title and the type_book
 * string, whose action is a ShelfAddAction bound to the main activity and the device id given at
 * construction.
 */
package app.callbacks;

import th.or.evtetix.tkread.R;
import android.view.View;
import android.widget.PopupWindow;

import app.ui.helpers.AppDialogs;

import books.BookParcelable;

import th.or.evtetix.tkread.features.main.MainActivity;
import th.or.evtetix.tkread.features.main.ShelfAddAction;

public final class PopupConfirmDialogClick implements View.OnClickListener {

    public final MainActivity activity;
    public final PopupWindow popupWindow;
    public final BookParcelable data;
    /**
     * Passed unchanged to a new action built on every tap.
     */
    public final String deviceId;

    public PopupConfirmDialogClick(PopupWindow window, MainActivity a, BookParcelable b, String deviceId) {
        this.popupWindow = window;
        this.activity = a;
        this.data = b;
        this.deviceId = deviceId;
    }

    @Override
    public void onClick(View view) {
        PopupWindow window = this.popupWindow;
        MainActivity owner = this.activity;
        BookParcelable book = this.data;
        // Dismissed first, so only the dialog stays on screen.
        window.dismiss();

        String AB1 = owner.getString(R.string.type_book);
        ShelfAddAction laxAction = new ShelfAddAction(owner, this.deviceId);
        AppDialogs.showConfirmDialog(owner, book.title, AB1, laxAction);
    }
}
