/*
 * Left out of the compiled set (out-start.txt): the barcode scanner library's own camera start and
 * stop (me.dm7 BarcodeScannerView.startCamera / stopCamera over its handler thread, camera wrapper
 * and preview, here under the obfuscated scanner.core names), which the first commit had merged
 * into QRCodeScannerActivity.onResume / onPause. Moved here unchanged; the activity now calls the
 * library's startCamera / stopCamera. Nothing names these functions.
 */
package th.or.evtetix.tkread.features.qrcode

import android.os.Handler
import scanner.core.CameraHandlerThread
import scanner.core.CameraStartTask
import scanner.core.ScannerViewBase

private fun startCameraLib(scannerView: ScannerViewBase?, cameraId: Int) {
    val view: ScannerViewBase? = scannerView
    if (view != null) {
      // The handler thread is created once and reused until onPause discards it.
      if (view.cameraHandlerThread == null) {
        val newThread = CameraHandlerThread("CameraHandlerThread")
        newThread.scannerView = view
        newThread.start()
        view.cameraHandlerThread = newThread
      }
      val handlerThread = view.cameraHandlerThread
      // The camera is started on the handler thread's looper, not the UI thread. cameraId is -1
      // when the device reports no camera.
      Handler(handlerThread.looper).post(CameraStartTask(handlerThread, cameraId))
    }
}

private fun stopCameraLib(scannerView: ScannerViewBase?) {
    val view: ScannerViewBase? = scannerView
    if (view != null) {
      // The preview is stopped and its callbacks detached before the camera is released, so no
      // frame callback reaches a released camera.
      if (view.cameraWrapper != null) {
        view.preview.stopPreview()
        val preview = view.preview
        preview.cameraWrapper = null
        preview.previewCallback = null
        view.cameraWrapper.camera.release()
        view.cameraWrapper = null
      }
      val handlerThread = view.cameraHandlerThread
      if (handlerThread != null) {
        // The thread is quit and cleared so that the next onResume creates a fresh one.
        handlerThread.quit()
        view.cameraHandlerThread = null
      }
    }
}
