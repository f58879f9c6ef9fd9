/*
 * Routes the result of the QR scanner screen to the action that matches its content type.
 * handleScanResult reads the scanned text from the intent, picks a handler by resultCode and
 * returns that handler's Single with applySchedulers applied. Most handlers are wrapped by
 * execute, so their navigation or deeplink call runs only when the caller subscribes. The LF
 * Connect handler instead shows a dialog as soon as it is invoked and returns a Single that sends
 * the text to the server. handleResult reuses the deeplink path and subscribes by itself.
 */
package velrato.android.virtuagym.presentation.screen.scanner.result

import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.internal.StabilityInferred
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.activity.detail.view.ActivityDetailActivity
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import rx.Single

@StabilityInferred(parameters = 0)
class QrScannerResultHandler @Inject constructor() {
    /**
     * These fields are filled by field injection after construction, and reading one before that
     * throws UninitializedPropertyAccessException.
     */
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var deeplinkHandler: DeeplinkHandler
    @Inject lateinit var qrScannerJsonContentDelegate: QrScannerJsonContentDelegate
    @Inject lateinit var qrScannerLfConnectDelegate: QrScannerLfConnectDelegate

    /**
     * A null intent, a request code other than 5 or an unknown result code yields
     * Single.just(null), so callers get a completed Single rather than an error.
     */
    fun handleScanResult(requestCode: Int, resultCode: Int, data: Intent?): Single<out Unit> {
        // Only handle valid result
        if (data == null || requestCode != 5) return Single.just(null)

        // If we found a barcode, react on the type of content
        val rawContent = data.getStringExtra("extra_qr_content")

        val handlers = mapOf<Int, (String) -> Single<Unit>>(
            (1 to execute { rawContent -> // Activity
                val activityId = rawContent.toLongOrNull()
                // Content that is not numeric is ignored and the Single still succeeds.
                if (activityId != null) {
                    // The timestamp the scanner attached becomes the activity flow's date, and the
                    // current time is used if none was attached.
                    val timestamp = (data.getSerializableExtra("extra_timestamp")
                        as Timestamp?) ?: Timestamp.now()
                    val builder = ActivityFlowConfig.Builder()
                    builder.date = timestamp
                    builder.activitySelectedForward = true
                    val bundle = builder.build()
                    navigator.startActivityForResultWithTransition(
                        ActivityDetailActivity.createIntent(
                            navigator.activity, 0, activityId,
                            bundle),
                        32,
                        null)
                }
            }),
            (2 to execute { rawContent -> // Workout
                val workoutId = rawContent.toLongOrNull()
                if (workoutId != null) {
                    val timestamp: Timestamp = (data.getSerializableExtra("extra_timestamp")
                        as Timestamp?) ?: Timestamp.now()
                    navigator.openWorkoutDetail(workoutId, timestamp, null)
                }
            }),
            (3 to { rawContent -> // LF Connect
                val delegate = qrScannerLfConnectDelegate
                // The dialog appears when this handler is invoked, before anyone subscribes, and
                // it is kept on the delegate as currentDialog.
                val dialog = delegate.dialogFactory.createDialog(R.string.lf_connect_dialog_title, R.string.challenge_tab_updates)
                delegate.currentDialog = dialog
                dialog.show()
                Single.create(ScannedContentOnSubscribe(rawContent, delegate))
            }),
            (4 to execute { rawContent -> // DEEPLINK
                val uri = Uri.parse(rawContent)
                deeplinkHandler.handleDeepLink(uri, null)
            }),
            (7 to execute { jsonPayload -> // SCAN_JSON
                runBlocking {
                    qrScannerJsonContentDelegate.parse(jsonPayload)
                }
            }),
            (5 to execute { rawContent -> // URL
                val uri = Uri.parse(rawContent)
                deeplinkHandler.handleDeepLink(uri, null)
            })
        )

        val resultHandlerAction = handlers[resultCode] ?: return Single.just(null)
        // Invoking the handler here triggers side effects that sit outside its Single, such as the
        // LF Connect dialog. rawContent must be present once a handler matches, because !! throws
        // otherwise.
        return resultHandlerAction(rawContent!!).applySchedulers()
    }

    /** Opens scanned or deep-linked content given as a URI string, as the URL result code does. */
    fun handleResult(content: String) {
        // Subscribing here starts the work, and the empty callbacks mean neither success nor
        // failure is reported to the caller.
        execute { deeplinkHandler.handleDeepLink(Uri.parse(it), null) }(content)
            .applySchedulers()
            .subscribe({}, {})
    }

    // Wraps an action into a Single that runs it on subscription
    private fun execute(action: (String) -> Unit): (String) -> Single<Unit> = { content ->
        Single.create(ScannedContentOnSubscribe(action, content))
    }
}
