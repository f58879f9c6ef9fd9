/*
 * Decides the bar's state from the user. A coach with a selected client sees that client's name,
 * read from prefs, and anyone else gets no bar. view must be set before onViewAttached runs, since
 * it is lateinit.
 */
package velrato.android.coaching.presentation.widget.bottombar

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.prefs.VelratoPrefs
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.navigation.ICoachNavigator
import javax.inject.Inject

/**
 * Shows the name of the coach's selected client in the bar; a tap leads back to that client.
 */
class CoachSelectedClientBottomBarPresenter @Inject constructor() : Presenter() {

    interface View {
        fun showSelectedClient(name: String)
        fun hideBar()
    }

    @Inject
    lateinit var prefs: VelratoPrefs

    @Inject
    lateinit var navigator: ICoachNavigator

    @Inject
    lateinit var userDetails: UserDetails

    lateinit var view: View

    fun onViewAttached() {
        if (userDetails.isCoach() && userDetails.hasSelectedCoachClient()) {
            // An absent stored name shows as an empty title while the bar stays visible.
            view.showSelectedClient(prefs.getString(UserDetails.KEY_SELECTED_COACH_CLIENT_NAME, ""))
        } else {
            view.hideBar()
        }
    }

    fun onBarClicked() {
        navigator.openCoachHome()
    }
}
