package velrato.android.virtuagym.presentation.screen.scanner.presenter

import android.app.Activity
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.logging.Logger
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The QR scanner: opens the back camera once it may, and closes the screen with the first code
 * read, which the caller then handles.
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

    /** Only the first code counts: the frames that follow it while the screen closes are dropped. */
    fun onQrCodeScanned(content: String) {
        if (scanned) return
        scanned = true
        // Frames are read on the camera thread; the screen is closed on the main thread.
        scope.launch {
            view.triggerHapticFeedback()
            view.finishWithResult(Activity.RESULT_OK, content)
        }
    }
}
