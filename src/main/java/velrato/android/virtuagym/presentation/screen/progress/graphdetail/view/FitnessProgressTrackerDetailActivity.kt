package velrato.android.virtuagym.presentation.screen.progress.graphdetail.view

import velrato.android.features.progress.presentation.screen.detail.presenter.ProgressTrackerDetailPresenter
import velrato.android.features.progress.presentation.screen.detail.view.ProgressTrackerDetailActivity
import velrato.android.virtuagym.presentation.screen.progress.graphdetail.presenter.FitnessProgressTrackerDetailPresenter

/**
 * The app's progress tracker detail screen, which Navigator.openProgressTrackerDetail opens with
 * the metric type and the selected date: the progress feature's screen, plus the presenters that
 * FitnessActivityComponent.inject(FitnessProgressTrackerDetailActivity) sets.
 */
class FitnessProgressTrackerDetailActivity : ProgressTrackerDetailActivity() {

    lateinit var progressPresenter: ProgressTrackerDetailPresenter

    lateinit var detailPresenter: FitnessProgressTrackerDetailPresenter
}
