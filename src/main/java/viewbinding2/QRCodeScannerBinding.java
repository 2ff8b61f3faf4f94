/*
 * Inflates the QR scanner screen with no parent and checks its three required children in a fixed
 * order before building the binding; the public constructor itself stores whatever it is given.
 */
package viewbinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.viewbinding.ViewBindings;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import th.or.evtetix.tkread.R;

/**
 * Views of the QR sign-in scanner (layout activity_qr_code_scanner), as QRCodeScannerActivity uses
 * them: the camera scanner, the pick-a-picture button and the progress.
 */
public final class QRCodeScannerBinding {
  public final FrameLayout root;
  public final ZXingScannerView scanner;
  public final Button button;
  public final ProgressBar progress;

  public QRCodeScannerBinding(FrameLayout r, ZXingScannerView s, Button b, ProgressBar p) {
    root = r; scanner = s; button = b; progress = p;
  }

  /** A missing view is reported by its resource name. */
  public static QRCodeScannerBinding inflate(LayoutInflater inflater) {
    // With no parent, the root's layout_* attributes get no layout params here.
    View view = inflater.inflate(R.layout.activity_qr_code_scanner, null, false);
    // id always holds the id being looked up, so a failed lookup reports exactly that view; for
    // example, with the scanner found but no button, the message names btn_pick_image.
    int id = R.id.scanner_view;
    ZXingScannerView scanner = ViewBindings.findChildViewById(view, id);
    if (scanner != null) {
      id = R.id.btn_pick_image;
      Button button = ViewBindings.findChildViewById(view, id);
      if (button != null) {
        id = R.id.progress_bar_loading;
        ProgressBar progress = ViewBindings.findChildViewById(view, id);
        if (progress != null) {
          // The root cast is unchecked: a layout whose root is not a FrameLayout throws
          // ClassCastException.
          return new QRCodeScannerBinding((FrameLayout) view, scanner, button, progress);
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
  }
}
