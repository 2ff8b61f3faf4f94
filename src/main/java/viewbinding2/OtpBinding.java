package viewbinding2;

import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Views of the OTP screen (layout activity_otp), as OtpActivity binds them: a is the confirm
 * button, b to g the six digit fields, i the expiry text and j the reference-code prompt.
 */
public final class OtpBinding {
  public final FrameLayout root;
  public final Button a;
  public final EditText b;
  public final EditText c;
  public final EditText d;
  public final EditText e;
  public final EditText f;
  public final EditText g;
  public final ProgressBar loadingView;
  public final TextView i;
  public final TextView j;

  public OtpBinding(FrameLayout r, Button submit, EditText d1, EditText d2, EditText d3, EditText d4,
                    EditText d5, EditText d6, ProgressBar pb, TextView expire, TextView refCode) {
    root = r; a = submit; b = d1; c = d2; d = d3; e = d4; f = d5; g = d6;
    loadingView = pb; i = expire; j = refCode;
  }
}
