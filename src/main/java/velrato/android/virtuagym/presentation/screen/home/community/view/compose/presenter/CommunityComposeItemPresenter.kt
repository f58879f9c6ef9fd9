package velrato.android.virtuagym.presentation.screen.home.community.view.compose.presenter

import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.home.community.HomeCommunityBus
import javax.inject.Inject

/**
 * Dependencies are field-injected, so they are set only after construction, and reading them
 * before injection throws.
 */
class CommunityComposeItemPresenter @Inject constructor() {

    @Inject
    lateinit var userDetails: UserDetails
    @Inject
    lateinit var navigator: Navigator
    @Inject
    lateinit var homeCommunityBus: HomeCommunityBus

    /** The compose button and text field open the post composer on the member's own timeline. */
    fun onComposeClicked() {
        navigator.openComposePost(isFromCommunityTab = true)
    }

    interface View
}
