/*
 * Holds a form's ConstraintLayout root, three text inputs, three image buttons, a submit button, a
 * status text and a progress bar, all supplied by the caller; no lookup happens here.
 */
package viewbinding2;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class SearchBarBinding {
  public final ConstraintLayout root;
  public final EditText nameInput;
  public final EditText emailInput;
  public final EditText passwordInput;
  public final ImageButton clearButton;
  public final ImageButton backButton;
  public final ImageButton searchButton;
  public final Button submitButton;
  public final TextView statusText;
  public final ProgressBar progressBar;

  /**
   * Arguments follow the constructor order, not the field order: the submit button first, then the
   * clear, back and search buttons, then the inputs.
   */
  public SearchBarBinding(ConstraintLayout r, Button sub, ImageButton clr, ImageButton bk, ImageButton srch,
                   EditText nm, EditText em, EditText pw, TextView st, ProgressBar pb) {
    root = r; submitButton = sub; clearButton = clr; backButton = bk; searchButton = srch;
    nameInput = nm; emailInput = em; passwordInput = pw; statusText = st; progressBar = pb;
  }
}
