package velrato.android.virtuagym.presentation.widget.activitystatisticstotal

import velrato.android.common.presentation.base.Presenter
import javax.inject.Inject

class ActivityStatisticsTotalPresenter @Inject constructor() : Presenter() {

    lateinit var view: View

    fun setData(item: ActivityStatisticsTotalItem) {
        // Requires an attached view; no statistics value is available to show, so this always fails.
        view
        throw NullPointerException()
    }

    /**
     * This marker has no members; ActivityStatisticsTotalView registers itself through it.
     */
    interface View
}
