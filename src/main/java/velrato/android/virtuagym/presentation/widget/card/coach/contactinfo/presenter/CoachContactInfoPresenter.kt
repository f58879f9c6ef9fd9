/*
 * Holds the shared state of the coach contact card: injected helpers, the attached view and the
 * coach profile. It has no logic of its own; CoachContactInfoCard reads and writes these fields
 * directly.
 */
package velrato.android.virtuagym.presentation.widget.card.coach.contactinfo.presenter

import velrato.android.coaching.domain.model.coachprofile.CoachProfile
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.presenter.CoachDetailsBus
import velrato.android.virtuagym.presentation.widget.card.accountnavigation.model.NavigationCardItem
import javax.inject.Inject
import rx.subscriptions.CompositeSubscription

class CoachContactInfoPresenter @Inject constructor() : Presenter() {
    interface View {
        fun showCard()

        fun hideCard()

        fun setItems(items: List<NavigationCardItem>)

        fun showCallConfirmation()

        fun setCardTitle(title: String)
    }

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var externalActionHandler: ExternalActionHandler

    @Inject
    lateinit var coachDetailsBus: CoachDetailsBus

    lateinit var view: View

    /**
     * Set only when the card's bus listener receives a loaded profile; tapping a contact item or
     * confirming a call before then throws, because it is lateinit.
     */
    lateinit var coachProfile: CoachProfile

    /**
     * The card adds its profile listener here, so clearing this set ends it.
     */
    val subscriptions = CompositeSubscription()

    companion object
}
