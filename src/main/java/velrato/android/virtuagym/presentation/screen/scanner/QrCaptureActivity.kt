/*
 * Shows a back-camera preview and feeds its frames to a QR-only barcode analyzer, which hands each
 * decoded string to the presenter. onCreate inflates the layout, injects dependencies, and then
 * either starts the camera through the presenter or asks for camera permission.
 * onRequestPermissionsResult retries on the same request code. The QrCapturePresenter.View
 * overrides cover executor creation, camera binding, haptics, messages and returning a result. The
 * executor field is shared by the analyzer and onDestroy, and createCameraExecutor must run before
 * onCameraProviderFound reads it.
 */
package velrato.android.virtuagym.presentation.screen.scanner

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.DisplayMetrics
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.animation.CodeScanAnalyzer
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.presentation.hapticfeedback.HapticFeedbackManager
import velrato.android.common.presentation.scanner.CodeScanner
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.logging.Logger
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.screen.scanner.presenter.QrCapturePresenter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityQrCaptureBinding
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.inject.Inject
import kotlin.LazyThreadSafetyMode
import kotlin.math.abs

class QrCaptureActivity : FitnessBaseActivity(), QrCapturePresenter.View {

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var presenter: QrCapturePresenter

    @Inject
    lateinit var dialogFactory: DialogFactory

    @Inject
    lateinit var codeScanner: CodeScanner

    /**
     * Single-thread executor that stays uninitialized until createCameraExecutor runs, which is
     * why onDestroy checks isInitialized before shutting it down.
     */
    private lateinit var cameraExecutor: ExecutorService

    /**
     * Inflated on first access, which setContentView in onCreate triggers; NONE skips locking, and
     * the shown code reads it only from activity callbacks.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityQrCaptureBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        // Has to run before presenter is used just below and before onRequestPermissionsResult
        // reaches dialogFactory.
        Injector.getActivityComponent(this).inject(this)

        if (ContextCompat.checkSelfPermission(baseContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            presenter.startCamera(activity = this)
        } else {
            Logger.logMessage("Camera permission is not granted. Requesting permission")
            // Request code 2 must match the check in onRequestPermissionsResult; without the
            // grant, nothing here starts the camera.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 2)
        }

        window.statusBarColor = ContextCompat.getColor(this, R.color.game_room_black)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // The permission is read back from the system, not from grantResults, so a cancelled
        // request with empty results lands in the denied branch and shows the dialog.
        if (requestCode == 2) {
            if (ContextCompat.checkSelfPermission(baseContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                presenter.startCamera(activity = this)
            } else {
                Logger.w("no camera permission")
                dialogFactory.createMessageDialog(getString(R.string.no_camera_permission_title)).show()
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()

        this.analyticsInteractor.trackScreen(AnalyticsScreen.QR_SCANNER)
    }

    override fun onCameraProviderFound(cameraProvider: ProcessCameraProvider) {
        // Reading cameraExecutor here throws UninitializedPropertyAccessException if
        // createCameraExecutor has not run yet.
        val codeScanner = this.codeScanner
        val previewView = binding.previewView
        val cameraExecutor = this.cameraExecutor
        val onCodeScanned: (String) -> Unit = { presenter.onQrCodeScanned(it) }
        val cameraSelector = CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_BACK).build()
        // With no attached display nothing is bound and the method returns quietly, leaving an
        // empty preview.
        if (previewView.display != null) {
            val metrics = DisplayMetrics()
            previewView.display.getRealMetrics(metrics)
            val width = metrics.widthPixels
            val height = metrics.heightPixels
            // Long side over short side, so orientation doesn't matter; for example 1080x2400
            // gives about 2.22, which is 0.44 from 16:9 and 0.89 from 4:3, so 16:9 is picked,
            // while a tie goes to 4:3.
            val previewRatio = maxOf(width, height).toDouble() / minOf(width, height)
            // Use whichever of 4:3 and 16:9 lies closest to the display's ratio
            val aspectRatio = if (abs(previewRatio - 4.0 / 3.0) <= abs(previewRatio - 16.0 / 9.0)) {
                AspectRatio.RATIO_4_3
            } else {
                AspectRatio.RATIO_16_9
            }
            val rotation = previewView.display.rotation
            // Preview and analysis get the same target ratio and rotation.
            val preview = Preview.Builder().setTargetAspectRatio(aspectRatio).setTargetRotation(rotation).build()
            preview.setSurfaceProvider(previewView.surfaceProvider)

            // QR codes only; the client runs its detection on ML Kit's own executor, not on the
            // camera executor.
            val options = BarcodeScannerOptions.Builder().setBarcodeFormats(Barcode.FORMAT_QR_CODE).build()
            val barcodeScanner = BarcodeScanning.getClient(options)

            val imageAnalysis = ImageAnalysis.Builder().setTargetAspectRatio(aspectRatio).setTargetRotation(rotation)
                .build()
            // The analyzer runs on the single camera thread and gets the executor plus the
            // callback that forwards each decoded string to presenter.onQrCodeScanned.
            imageAnalysis.setAnalyzer(cameraExecutor, CodeScanAnalyzer(codeScanner, barcodeScanner, cameraExecutor, onCodeScanned))
            try {
                // Binding to this activity's lifecycle stops the camera when the activity is
                // destroyed; a bind failure is only logged and the screen stays without a camera.
                // A camera started again (after a code the presenter can't use) replaces what was bound.
                cameraProvider.unbindAll()
                cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageAnalysis)
            } catch (e: IllegalStateException) {
                Logger.logException(e)
            } catch (e: IllegalArgumentException) {
                Logger.logException(e)
            }
        }
    }

    override fun createCameraExecutor() {
        // Must run before onCameraProviderFound, which reads this field.
        cameraExecutor = Executors.newSingleThreadExecutor()
    }

    override fun triggerHapticFeedback() {
        HapticFeedbackManager.performHapticFeedback(this)
    }

    override fun finishWithResult(resultCode: Int, qrCodeContent: String?) {
        // The launching intent is reused as the result, so extras the caller put in come back
        // alongside the QR content, which may be null.
        val resultIntent = intent
        resultIntent.putExtra(EXTRA_QR_CONTENT, qrCodeContent)
        setResult(resultCode, resultIntent)
        finish()
    }

    override fun showMessage(messageRes: Int) {
        try {
            // Anchored on the preview view, with the text taken from the given string resource.
            binding.previewView.run { Snackbar.make(this, resources.getText(messageRes), Snackbar.LENGTH_LONG).show() }
        } catch (e: Exception) {
            // Failing to show the message is ignored
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // In the shown code, nothing creates the executor when camera permission is refused, so
        // the field can still be uninitialized here.
        if (::cameraExecutor.isInitialized) {
            cameraExecutor.shutdown()
        }
    }

    companion object {
        /**
         * Key under which finishWithResult stores the scanned string in the result intent.
         */
        const val EXTRA_QR_CONTENT = "extra_qr_content"
    }
}
