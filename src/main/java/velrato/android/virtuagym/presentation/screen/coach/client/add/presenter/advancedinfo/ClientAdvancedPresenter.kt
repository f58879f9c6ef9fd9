package velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.advancedinfo

import velrato.android.common.presentation.base.Presenter
import javax.inject.Inject

/** The advanced part of the add-client form: the member id the club knows the client by. */
class ClientAdvancedPresenter @Inject constructor() : Presenter() {

    interface View {
        /** The field's text as typed; empty when blank. */
        var ownMemberId: String
    }
}
