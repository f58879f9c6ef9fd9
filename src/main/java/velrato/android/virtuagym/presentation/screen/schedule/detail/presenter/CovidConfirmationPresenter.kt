package velrato.android.virtuagym.presentation.screen.schedule.detail.presenter

import velrato.android.common.presentation.base.Presenter
import javax.inject.Inject

class CovidConfirmationPresenter @Inject constructor() : Presenter() {

    /**
     * Must be assigned before any call that reaches the view, or access throws.
     */
    lateinit var view: View

    interface View {
        fun close()
    }
}
