package velrato.android.virtuagym.presentation.widget.card.coach.product

import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.db.permission.MemberPermissionsRepository
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.domain.model.memberpermission.MemberPermissionsOption
import velrato.android.common.presentation.base.Presenter
import kotlinx.coroutines.launch
import javax.inject.Inject

/** The selected client's pro status on the coach's client account screen. */
class ClubMemberProStatusCardPresenter @Inject constructor() : Presenter() {

    interface View {
        fun showProStatus(isPro: Boolean, canEdit: Boolean)
        fun openProStatus(proStatusId: Long)
    }

    lateinit var view: View

    @Inject
    lateinit var memberPermissionsRepository: MemberPermissionsRepository

    @Inject
    lateinit var coachClientRepository: CoachClientRepository

    /** The client last loaded; the card's click opens its pro status. */
    lateinit var client: CoachClient

    fun reload() {
        scope.launch {
            client = coachClientRepository.findSelectedAsync()
            // Only a coach allowed to edit members may change the pro status.
            view.showProStatus(client.isPro, memberPermissionsRepository.hasPermission(MemberPermissionsOption.EDIT_MEMBER))
        }
    }
}
