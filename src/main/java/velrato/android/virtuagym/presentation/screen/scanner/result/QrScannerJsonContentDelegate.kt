/*
 * Turns a scanned JSON QR path into one navigation step. parse strips the path prefix and hands
 * the payload to JsonQrContentInteractor. It then opens the first screen whose data the result
 * carries. If nothing applies or processing throws, it shows an error dialog instead.
 */
package velrato.android.virtuagym.presentation.screen.scanner.result

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.logging.Logger
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.scanner.JsonQrContentInteractor
import javax.inject.Inject

class QrScannerJsonContentDelegate @Inject constructor() {

    @Inject lateinit var navigator: Navigator
    @Inject lateinit var jsonQrContentInteractor: JsonQrContentInteractor
    @Inject lateinit var dialogFactory: DialogFactory

    suspend fun parse(result: String) {
        // Strip the path prefix so only the JSON payload remains
        val pathJsonParams = result.replace("/qrcontent/json/", "")
        try {
            val scannerResult = jsonQrContentInteractor.processJsonContent(pathJsonParams)
            // The checks run in order, so a result with diary activities opens the diary even if
            // it also carries tracker data or body metrics.
            when {
                scannerResult.diaryActivityCount > 0 -> navigator.openDiary(Timestamp.now(), null)
                scannerResult.progressTrackerCount > 0 -> {
                    val trackerData = scannerResult.progressTrackerData
                    // With a positive tracker count but null tracker data, nothing is opened and
                    // no dialog is shown.
                    if (trackerData != null) {
                        navigator.openFitnessProgressTrackerDetail(trackerData, null)
                    }
                }
                scannerResult.bodyMetrics != null -> {
                    navigator.openBodyScanMeasurement(scannerResult.bodyMetrics ?: listOf(), null)
                }
                else -> dialogFactory.createMessageDialogFromResource(R.string.qrcontent_scanner_error_title).show()
            }
        } catch (exception: Exception) {
            // Any exception from processing or navigation is logged, then the same error dialog as
            // the fallback branch is shown.
            Logger.logException(exception)
            dialogFactory.createMessageDialogFromResource(R.string.qrcontent_scanner_error_title).show()
        }
    }
}
