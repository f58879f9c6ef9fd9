/*
 * Handles a failed settings sync by clearing the progress flag and showing an error message. The
 * message is read from the stored latest_api_error value, or the general error string when that
 * read is empty. Unlike the view model's failure handler, it copies the current state rather than
 * rebuilding it.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.overview

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.sync.worker.SyncWorker
import io.reactivex.internal.operators.flowable.JsonAdapterHelpers

// Failure callback of a settings sync: shows the latest API error or a general fallback message.
private class SettingsSyncFailureCallback(
    private val model: SettingsOverviewViewModel,
) : (SyncWorker.SyncFailure) -> Unit {
    override operator fun invoke(syncFailure: SyncWorker.SyncFailure) {
        val errorMessage =
            JsonAdapterHelpers.readString(VelratoAppBase, "latest_api_error", "").ifEmpty {
                model.resourceRetriever.getString(R.string.error_library_general)
            }
        model.setState(
            model.state.value.copy(
                isSyncInProgress = false,
                syncErrorMessage = errorMessage,
            )
        )
    }
}
