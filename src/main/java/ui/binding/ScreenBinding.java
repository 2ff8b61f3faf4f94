package ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Fields are typed View because the two constructors pass different widget types under the same
 * names; know which constructor built an instance before casting.
 */
public final class ScreenBinding {
  @NonNull public final View btnLocation;

  @NonNull public final View btnSplit;

  @NonNull public final View btnSubmit;

  @NonNull public final View inputRangeFrom;

  @NonNull public final TextView lblSummaryIndex;

  @NonNull public final View tvLocation;

  public ScreenBinding(@NonNull FrameLayout btnLocation, @NonNull ImageView btnSplit,
      @NonNull LinearLayout btnSubmit, @NonNull ProgressBar inputRangeFrom,
      @NonNull RecyclerView tvLocation, @NonNull TextView lblSummaryIndex) {
    this.btnLocation = btnLocation;
    this.btnSplit = btnSplit;
    this.btnSubmit = btnSubmit;
    this.inputRangeFrom = inputRangeFrom;
    this.tvLocation = tvLocation;
    this.lblSummaryIndex = lblSummaryIndex;
  }

  /**
   * The argument order differs from the first constructor: here lblSummaryIndex comes before
   * tvLocation.
   */
  public ScreenBinding(@NonNull LinearLayout rootView, @NonNull Button btnLocation,
      @NonNull Button btnSplit, @NonNull ImageButton btnSubmit, @NonNull EditText inputRangeFrom,
      @NonNull TextView lblSummaryIndex, @NonNull TextView tvLocation) {
    this.btnLocation = btnLocation;
    this.btnSplit = btnSplit;
    this.btnSubmit = btnSubmit;
    this.inputRangeFrom = inputRangeFrom;
    this.lblSummaryIndex = lblSummaryIndex;
    this.tvLocation = tvLocation;
  }

}
