package velrato.android.virtuagym.presentation.screen.scanner.presenter

import android.app.Activity
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.logging.Logger
import velrato.virtuagym.client.android.R
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The QR scanner: opens the back camera once it may, and closes the screen with the first code
 * it can use, under the result code of its kind, which the caller then handles.
 */
class QrCapturePresenter @Inject constructor() : ScreenPresenter() {

    interface View {
        fun onCameraProviderFound(cameraProvider: ProcessCameraProvider)
        fun createCameraExecutor()
        fun triggerHapticFeedback()
        fun finishWithResult(resultCode: Int, qrCodeContent: String?)
        fun showMessage(messageRes: Int)
    }

    lateinit var view: View

    @Inject
    lateinit var activityDefinitionRepository: ActivityDefinitionRepository

    @Inject
    lateinit var planDefinitionRepository: PlanDefinitionRepository

    @Inject
    lateinit var apiClient: RetrofitApiClient

    private var scanned = false

    fun startCamera(activity: Activity) {
        view = activity as View
        view.createCameraExecutor()
        val providerFuture = ProcessCameraProvider.getInstance(activity)
        providerFuture.addListener({
            try {
                view.onCameraProviderFound(providerFuture.get())
            } catch (e: Exception) {
                Logger.logException(e)
            }
        }, ContextCompat.getMainExecutor(activity))
    }

    /**
     * Only the first code that can be used counts: the frames that follow it while the screen closes are dropped.
     * A code that can't be used shows the message, and the next code is read.
     */
    fun onQrCodeScanned(content: String) {
        if (scanned) return
        scanned = true
        // Frames are read on the camera thread; the screen is closed on the main thread.
        scope.launch {
            view.triggerHapticFeedback()
            val result = resultOf(content)
            if (result == null) {
                view.showMessage(R.string.qrcontent_scanner_error_title)
                // The code scanner shut the camera thread down with that code, so the camera starts again.
                scanned = false
                startCamera(view as Activity)
            } else {
                view.finishWithResult(result.first, result.second)
            }
        }
    }

    /**
     * The result code and content that QrScannerResultHandler routes by. The app's own codes name
     * their kind after "/qrcontent/": "activity/<exercise id>" (1), "workout/<workout id>" (2, handed
     * on as the stored workout's local id), "json/<JSON>" (7); other links are web pages (5) or deep
     * links (4), and plain text is a LifeFitness code (3). Null for an exercise or workout that isn't
     * stored here.
     */
    private suspend fun resultOf(content: String): Pair<Int, String>? {
        val appCode = content.substringAfter("/qrcontent/", "")
        val kind = appCode.substringBefore("/")
        val id = appCode.substringAfter("/").toLongOrNull()
        return when {
            kind == "json" -> 7 to "/qrcontent/$appCode"
            kind == "activity" -> id?.takeIf { activityDefinitionRepository.findByRemoteIdAsync(it) != null }?.let { 1 to "$it" }
            kind == "workout" -> id?.let { runCatching { planDefinitionRepository.findByRemoteIdAsync(it).localId }.getOrNull() }?.let { 2 to "$it" }
            content.startsWith("http://") || content.startsWith("https://") -> 5 to content
            content.contains("://") -> 4 to content
            else -> 3 to content
        }
    }
}
