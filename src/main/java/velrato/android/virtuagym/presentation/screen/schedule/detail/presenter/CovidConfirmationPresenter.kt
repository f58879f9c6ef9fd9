package velrato.android.virtuagym.presentation.screen.schedule.detail.presenter

import velrato.android.common.presentation.base.Presenter
import javax.inject.Inject

class CovidConfirmationPresenter @Inject constructor() : Presenter() {

    /**
     * Must be assigned before any call that reaches the view, or access throws.
     */
    lateinit var view: View

    /** The confirmation is given: the view closes with its result. */
    fun close() = view.close()

    interface View {
        fun close()
    }
}
