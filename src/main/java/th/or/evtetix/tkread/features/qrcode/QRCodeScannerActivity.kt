/*
 * Reads a QR code, either live from the camera or from a picked gallery image, and hands the text
 * back to the caller as a result extra before finishing. scannerView is bound in onStart and
 * cleared in onStop, so the camera work in onResume and onPause runs only while the activity is
 * started. The live scan (handleResult) and the gallery pick (galleryLauncher) both end in
 * returnScannedResult. The gallery path opens only after onRequestPermissionsResult sees the
 * storage permission granted.
 */
package th.or.evtetix.tkread.features.qrcode

import app.base.BaseActivity
import app.callbacks.FilterOrScanClickListener
import app.dialogs.ConfirmDialog
import app.image.pickImage
import app.image.setLightStatusBar
import app.ui.helpers.NoOpDialogHandlerC
import activity.contracts.IntentPassthroughContract
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Camera
import android.os.Bundle
import android.view.View
import me.dm7.barcodescanner.zxing.ZXingScannerView
import com.google.zxing.Result
import me.dm7.barcodescanner.core.BarcodeScannerView
import th.or.evtetix.tkread.R
import viewbinding2.QRCodeScannerBinding

class QRCodeScannerActivity : BaseActivity(), ZXingScannerView.ResultHandler {

  companion object {
    const val ZERO = 0
  }

  lateinit var binding: QRCodeScannerBinding
  /**
   * Set and cleared within one returnScannedResult call, so it is true only during that call.
   */
  @JvmField
  var submitting: Boolean = false
  var scannerView: ZXingScannerView? = null
  /**
   * Lazy because resources cannot be read while the field initialisers run, before onCreate.
   */
  val permissionRequestCode by lazy { resources.getInteger(R.integer.enum_request_storage) }
  /**
   * Registered as a field initialiser so registration happens before the activity starts. A null
   * payload from the image does nothing and the scanner stays open.
   */
  @JvmField
  val galleryLauncher = registerForActivityResult(IntentPassthroughContract()) { result ->
    if (result?.resultCode == Activity.RESULT_OK && result.data != null) {
      getPayloadFromRemote(this, result.data?.data)?.also {
        returnScannedResult(it)
      }
    }
  }

  /**
   * Writes the payload under the fixed extra key with RESULT_OK and finishes; this is the
   * activity's only setResult call.
   */
  fun returnScannedResult(payload: String) {
    binding.progress.visibility = View.VISIBLE
    submitting = true
    val intent = Intent()
    intent.putExtra("key-payload-qr-th.or.evtetix.tkread.login", payload)
    setResult(Activity.RESULT_OK, intent)
    binding.progress.visibility = View.GONE
    submitting = false
    finish()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    QRCodeScannerBinding.inflate(layoutInflater).also {
      binding = it
      setContentView(it.root)
      setLightStatusBar(this)

      it.button.setOnClickListener(FilterOrScanClickListener(this, 1))
    }
  }

  override fun onResume() {
    super.onResume()
    // Runs after onStart has bound scannerView. On a device whose only camera is front-facing at
    // index 0, the loop below ends with cameraId 0.
    scannerView?.setResultHandler(this)
    val view: BarcodeScannerView? = scannerView
    if (view != null) {
      // Picks the first back-facing camera, otherwise the last camera found (-1 if none).
      val numberOfCameras = Camera.getNumberOfCameras()
      val info = Camera.CameraInfo()
      var cameraId = -1
      for (index in 0 until numberOfCameras) {
        cameraId = index
        Camera.getCameraInfo(index, info)
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) break
      }
      // The scanner's camera handler thread, created once and reused until onPause discards it,
      // opens the camera off the UI thread. cameraId is -1 when the device reports no camera.
      view.startCamera(cameraId)
    }
  }

  /**
   * A result with null text is ignored and nothing is returned.
   */
  override fun handleResult(rawResult: Result) {
    rawResult.text?.also { returnScannedResult(payload = it) }
  }

  override fun onPause() {
    val view: BarcodeScannerView? = scannerView
    if (view != null) {
      // The preview is stopped and the camera released, then the handler thread is quit and
      // cleared so that the next onResume creates a fresh one.
      view.stopCamera()
    }
    super.onPause()
  }

  override fun onStart() {
    super.onStart()
    scannerView = binding.scanner
  }

  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
    if (requestCode == permissionRequestCode) {
      // Only the first permission in the request is checked. An empty grantResults, as on a
      // cancelled request, returns without any action.
      if (grantResults.isNotEmpty() && permissions[ZERO] == Manifest.permission.READ_EXTERNAL_STORAGE) {
        if (grantResults[ZERO] == PackageManager.PERMISSION_GRANTED) {
          pickImage(this, galleryLauncher)
        } else {
          // A failure to show the denial dialog is printed rather than thrown.
          runCatching {
            ConfirmDialog.show(
              this,
              getString(R.string.dialog_title_storage_permission_denied),
              getString(R.string.dialog_message_storage_permission_denied),
              true,
              R.font.font_permission_alert_dialog,
              NoOpDialogHandlerC(1)
            )
          }.onFailure {
            it.printStackTrace()
          }
        }
      }
      // Handled codes return here; every other request code goes to the superclass.
      return
    }
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
  }

  override fun onStop() {
    super.onStop()
    // Cleared so that onPause and onResume calls after a stop skip the camera until onStart binds
    // it again.
    scannerView = null
  }
}
