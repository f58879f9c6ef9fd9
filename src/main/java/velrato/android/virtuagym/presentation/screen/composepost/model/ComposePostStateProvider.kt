package velrato.android.virtuagym.presentation.screen.composepost.model

import velrato.android.common.domain.UserDetails
import javax.inject.Inject

/**
 * Gives the compose post screen the logged-in user's details that its starting state is built
 * from (the default recipient and the clubs where the user is staff).
 */
class ComposePostStateProvider @Inject constructor() {
    @Inject
    lateinit var userDetails: UserDetails
}
