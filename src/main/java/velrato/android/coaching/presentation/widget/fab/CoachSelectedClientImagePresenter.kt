/*
 * Decides whether and how a client picture shows for a coach. onViewAttached reads the injected
 * userDetails and the selected client's picture from the app-wide prefs, then calls one of three
 * View methods. The view field must be assigned before onViewAttached, and VelratoAppBase must
 * have finished onCreate so that its prefs exist.
 */
package velrato.android.coaching.presentation.widget.fab

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.navigation.ICoachNavigator
import velrato.android.common.presentation.resource.ResourceRetriever

import javax.inject.Inject

class CoachSelectedClientImagePresenter @Inject constructor() : Presenter() {

    interface View {
        fun showPlaceholderImage()
        fun hideProfileImage()
        fun setProfileImage(resourceLocator: String)
    }

    @Inject
    lateinit internal var userDetails: UserDetails

    /**
     * Must be set before onViewAttached, or reading this lateinit field throws.
     */
    lateinit var view: View

    @Inject
    lateinit internal var resourceRetriever: ResourceRetriever
    @Inject
    lateinit var coachNavigator: ICoachNavigator

    /**
     * Hidden unless a coach works for a selected client; the client's picture, or a placeholder
     * when there is none.
     */
    fun onViewAttached() {
        if (!userDetails.isCoach() || !userDetails.hasSelectedCoachClient()) {
            view.hideProfileImage()
            return
        }
        val picture = VelratoAppBase.prefs.getString("selected_coach_client.picture", "")
        // A picture made only of spaces counts as blank and gets the placeholder. Any other text
        // is passed unchanged as the resource locator.
        if (picture.isBlank()) view.showPlaceholderImage() else view.setProfileImage(picture)
    }
}
