package velrato.android.virtuagym.presentation.screen.onboarding.loading.presenter

import androidx.lifecycle.LifecycleOwner
import androidx.work.ExistingWorkPolicy
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import javax.inject.Inject

/**
 * The wait after the intake: the answers go to the server with a full sync, and the screen moves
 * on once that sync has finished, whether it succeeded or not.
 */
class LoadingIntakePresenter @Inject constructor() : ScreenPresenter() {

    interface View {
        fun onLoadingFinished()
    }

    lateinit var view: View

    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager

    private var finished = false

    fun startLoading(owner: LifecycleOwner) {
        syncWorkerManager.enqueueSync(FitnessSyncWorkerType.FULL_SYNC.type, ExistingWorkPolicy.KEEP)
            .observe(owner) { infos ->
                if (!finished && !infos.isNullOrEmpty() && infos.all { it.state.isFinished }) {
                    finished = true
                    view.onLoadingFinished()
                }
            }
    }
}
