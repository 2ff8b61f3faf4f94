/*
 * Counts taps and, when the shared counter reaches four, resets it and shows a cancellable
 * password dialog with no title. The counter is a Ref.IntRef passed in, so its count lasts across
 * taps and is shared with any other holder of the same reference. The submit button hands the
 * typed text, the expected hash, the new dialog and the earlier dialog to
 * PasswordCheckClickListener. The cancel button only dismisses the new dialog.
 */
package app.image;

import th.or.evtetix.tkread.R;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import app.base.BaseActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class AttemptLimitClickListener implements View.OnClickListener {
  public final Ref.IntRef attemptCounter;
  public final BaseActivity activity;
  public final String expectedHash;
  public final Dialog previousDialog;

  public AttemptLimitClickListener(Ref.IntRef attemptCounter, BaseActivity activity, String expectedHash,
      Dialog previousDialog) {
    this.attemptCounter = attemptCounter;
    this.activity = activity;
    this.expectedHash = expectedHash;
    this.previousDialog = previousDialog;
  }

  // Every fourth tap opens the password dialog.
  @Override
  public final void onClick(View v) {
    Ref.IntRef counter = this.attemptCounter;
    BaseActivity activity = this.activity;
    String expectedHash = this.expectedHash;
    Dialog previousDialog = this.previousDialog;
    // The increment comes before the check. Taps one to three only count, and the fourth reaches
    // 4, resets to 0 and builds the dialog.
    counter.element++;
    if (counter.element >= 4) {
      counter.element = 0;
      Dialog dialog = new Dialog(activity);
      // Feature id 1 is Window.FEATURE_NO_TITLE, so the dialog has no title bar.
      dialog.requestWindowFeature(1);
      dialog.setContentView(R.layout.dialog_emulator_password);
      dialog.setCancelable(true);
      dialog.setCanceledOnTouchOutside(true);

      EditText passwordField = (EditText) dialog.findViewById(R.id.edit_emulator_password);
      TextView submitButton = (TextView) dialog.findViewById(R.id.text_password_submit);
      TextView cancelButton = (TextView) dialog.findViewById(R.id.text_password_cancel);

      // Throws if the layout yields no submit view, before any listener is attached.
      Intrinsics.checkNotNull(submitButton);
      UiUtilsKt.setPrimaryColorText(activity, submitButton);

      // The new dialog becomes the listener's successDialog and previousDialog becomes its dialog,
      // so both close on a correct password.
      submitButton.setOnClickListener(
          new PasswordCheckClickListener(passwordField,
                                         expectedHash,
                                         dialog,
                                         previousDialog,
                                         activity));
      // Kind 0 makes DismissOrRefreshListener just dismiss this dialog.
      cancelButton.setOnClickListener(new DismissOrRefreshListener(0, dialog));
      if (dialog.getWindow() != null) {
        // The transparent background lets the layout's own shape show instead of the default
        // window frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
      }
      dialog.show();
    }
  }
}
