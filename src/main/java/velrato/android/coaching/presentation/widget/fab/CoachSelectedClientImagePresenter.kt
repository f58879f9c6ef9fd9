package velrato.android.coaching.presentation.widget.fab

import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.navigation.ICoachNavigator
import velrato.android.common.presentation.resource.ResourceRetriever

import javax.inject.Inject

class CoachSelectedClientImagePresenter @Inject constructor() : Presenter() {

    /**
     * Contract the presenter drives to show, hide or replace the selected client's profile image.
     */
    interface View {
        fun showPlaceholderImage()
        fun hideProfileImage()
        fun setProfileImage(resourceLocator: String)
    }

    @Inject
    lateinit internal var userDetails: UserDetails

    /**
     * Must be assigned before any code reads it, or an UninitializedPropertyAccessException is
     * thrown.
     */
    lateinit var view: View

    @Inject
    lateinit internal var resourceRetriever: ResourceRetriever
    @Inject
    lateinit var coachNavigator: ICoachNavigator
}
