/*
 * On a tap, closes the popup and opens a title dialog showing the book's title, with no type
 * string, whose action is a ShelfOpenAction bound to the main activity and the stored device id.
 */
package app.callbacks;

import android.view.View;
import android.widget.PopupWindow;

import app.ui.helpers.AppDialogs;

import books.BookParcelable;

import th.or.evtetix.tkread.features.main.MainActivity;
import th.or.evtetix.tkread.features.main.ShelfOpenAction;

public final class PopupNavigateActionClick implements View.OnClickListener {

    public final MainActivity activity;
    public final PopupWindow popupWindow;
    public final BookParcelable data;
    /**
     * Passed unchanged to a new action built on every tap.
     */
    public final String deviceId;

    public PopupNavigateActionClick(PopupWindow window, MainActivity a, BookParcelable b, String deviceId) {
        popupWindow = window;
        activity = a;
        data = b;
        this.deviceId = deviceId;
    }

    @Override
    public void onClick(View var1) {
        PopupWindow window = popupWindow;
        MainActivity owner = activity;
        BookParcelable book = data;
        // Dismissed first, so only the dialog stays on screen.
        window.dismiss();

        ShelfOpenAction laxAction = new ShelfOpenAction(owner, this.deviceId);
        AppDialogs.showTitleDialog(owner, book.title, laxAction);
    }
}
