/*
 * Checks a typed password by hashing it with SHA-256, formatting the digest as lowercase hex and
 * comparing that with the expected hash lowercased. On a match it stores a deadline under
 * pref_emulator_bypass_until, now plus UiUtilsKt.DEFAULT_TIMEOUT_MS, and dismisses both dialogs.
 * On a mismatch it shows a long wrong-password toast and leaves the dialogs open.
 */
package app.image;

import th.or.evtetix.tkread.R;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Locale;

import app.base.BaseActivity;
import app.preferences.AppPreferences;

public final class PasswordCheckClickListener implements View.OnClickListener {
  public final EditText passwordField;
  public final String expectedHash;
  public final Dialog successDialog;
  public final Dialog dialog;
  public final BaseActivity activity;

  public PasswordCheckClickListener(EditText passwordField, String expectedHash,
      Dialog successDialog, Dialog dialog, BaseActivity activity) {
    this.passwordField = passwordField;
    this.expectedHash = expectedHash;
    this.successDialog = successDialog;
    this.dialog = dialog;
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    try {
      String expectedHash = this.expectedHash;
      Dialog successDialog = this.successDialog;
      Dialog dialog = this.dialog;
      BaseActivity activity = this.activity;
      String input = this.passwordField.getText().toString();
      MessageDigest digest = MessageDigest.getInstance("SHA-256");
      // The text is encoded with the UTF-8 charset. The same text under another encoding hashes
      // differently.
      byte[] bytes = input.getBytes(kotlin.text.Charsets.UTF_8);
      byte[] hashBytes = digest.digest(bytes);

      StringBuilder sb = new StringBuilder();
      sb.append("");
      int index = 0;
      // Each byte becomes exactly two hex digits, so a 32-byte digest gives 64 characters. For
      // example, byte 10 gives "0a", and byte -1 gives "ff" because %x on a negative Byte adds
      // 256.
      for (byte b : hashBytes) {
        index++;
        if (index > 1) {
          sb.append("");
        }
        sb.append(String.format("%02x", java.util.Arrays.copyOf(new Object[] { Byte.valueOf(b) }, 1)));
      }
      sb.append("");

      String resultHex = sb.toString();
      // Locale.ROOT keeps the lowercasing independent of the device language, and lowercasing lets
      // an uppercase expected hash still match.
      String lowerExpected = expectedHash.toLowerCase(Locale.ROOT);
      if (resultHex.equals(lowerExpected)) {
        SharedPreferences preferences = AppPreferences.preferences;
        // The value stored is an absolute epoch-millisecond time, so code reading it can compare
        // it against the current clock.
        AppPreferences.putLong2(
            System.currentTimeMillis() + UiUtilsKt.DEFAULT_TIMEOUT_MS,
            "pref_emulator_bypass_until");
        successDialog.dismiss();
        dialog.dismiss();
      } else {
        UiUtilsKt.showToast(activity, null, R.string.wrong_password_message, 1);
      }
    } catch (Throwable thrown) {
      // Checked exceptions, such as NoSuchAlgorithmException from getInstance, leave unwrapped
      // through sneakyThrow.
      throw sneakyThrow(thrown);
    }
  }

  // Rethrows checked exceptions unchanged from a method that cannot declare them.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
