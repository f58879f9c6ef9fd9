/*
 * Presenter for the coach skills card, holding the view reference and a CompositeSubscription.
 * CoachSkillsCard assigns itself as view and adds its bus subscription here. Skills pass straight
 * from the profile event to showSkills without being stored.
 */
package velrato.android.virtuagym.presentation.widget.card.coachfinder.skills.presenter

import velrato.android.coaching.domain.model.coachprofile.CoachSkill
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.presenter.CoachDetailsBus
import javax.inject.Inject
import rx.subscriptions.CompositeSubscription

class CoachSkillsCardPresenter @Inject constructor() : Presenter() {
    lateinit var view: View

    @Inject
    lateinit var coachDetailsBus: CoachDetailsBus

    val subscriptions = CompositeSubscription()

    interface View {
        fun show()
        fun hide()
        fun showSkills(skills: List<CoachSkill>)
    }
}
