/*
 * Handles a tap by running EmulatorCheck's exit hook, dismissing the dialog, finishing the
 * activity and then ending the process.
 */
package app.image;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import app.base.BaseActivity;
import app.extensions.EmulatorCheck;

public final class DismissAndExitListener implements View.OnClickListener {
  public final Dialog dialog;
  public final BaseActivity activity;

  public DismissAndExitListener(Dialog dialog, BaseActivity activity) {
    this.dialog = dialog;
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    Dialog dialog = this.dialog;
    Activity activity = this.activity;
    EmulatorCheck.INSTANCE.onExit();
    dialog.dismiss();
    activity.finish();
    System.exit(0);
    // Runs only if System.exit returns, which it does not once the process halts.
    throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
  }
}
