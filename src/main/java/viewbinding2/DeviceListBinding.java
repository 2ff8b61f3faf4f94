/*
 * Plain holder for the device list dialog's five views, each set once by the constructor; it
 * neither inflates nor looks views up and stores null arguments unchecked.
 */
package viewbinding2;

import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of the device-limit dialog (layout fragment_device_list_dialog), as
 * DeviceListDialogFragment binds them in onCreateView.
 */
public final class DeviceListBinding {
  public final ConstraintLayout root;
  public final ProgressBar loadingView;
  public final RecyclerView recyclerView;
  public final LinearLayout navigationBar;
  public final TextView navigationTitle;

  public DeviceListBinding(ConstraintLayout r, ProgressBar pb, RecyclerView rv, LinearLayout nav, TextView title) {
    // Arguments map by position: r, pb, rv, nav and title fill root, loadingView, recyclerView,
    // navigationBar and navigationTitle.
    root = r; loadingView = pb; recyclerView = rv; navigationBar = nav; navigationTitle = title;
  }
}
