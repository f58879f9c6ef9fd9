package velrato.android.virtuagym.presentation.screen.home.limiteddevicesguard

import velrato.android.common.domain.model.user.UserMapper
import javax.inject.Inject

/**
 * Builds the guard's state from the logged in user: the primary club's logo, and the switch-club
 * button when the user belongs to more than one club.
 */
class LimitedDevicesGuardStateProvider @Inject constructor() {

    @Inject
    lateinit var userMapper: UserMapper

    val instance: LimitedDevicesGuardState
        get() {
            val user = userMapper.getCurrentUser()
            val primaryClub = user.clubs.firstOrNull { it.id == user.primaryClubId }
            return LimitedDevicesGuardState(
                clubLogoUrl = primaryClub?.logo.orEmpty(),
                showSwitchClubButton = user.clubs.size > 1
            )
        }
}
