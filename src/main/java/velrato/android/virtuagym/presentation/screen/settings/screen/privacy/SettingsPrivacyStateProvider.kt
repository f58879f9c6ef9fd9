/*
 * Builds the choice list of each privacy bottom sheet. Each getter makes a new list on every read
 * and asks userDetails again, so a change in club membership shows up on the next read. The two
 * general lists add their club-only choice at the end, while visibilityOptions puts it in the
 * middle.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.privacy

import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import unnamed.UserPrivacySettingsValueOption
import unnamed.UserPrivacySettingsValueOption.DISPLAY_NAME_ONLY
import unnamed.UserPrivacySettingsValueOption.EMPLOYEES_OF_MY_CLUB
import unnamed.UserPrivacySettingsValueOption.EVERYONE_OF_MY_CLUB
import unnamed.UserPrivacySettingsValueOption.FIRST_NAME_ONLY
import unnamed.UserPrivacySettingsValueOption.FOLLOWERS_OF_FOLLOWERS
import unnamed.UserPrivacySettingsValueOption.FULL_NAME
import unnamed.UserPrivacySettingsValueOption.NOBODY
import unnamed.UserPrivacySettingsValueOption.NOT_VISIBLE
import unnamed.UserPrivacySettingsValueOption.PEOPLE_I_FOLLOW
import unnamed.UserPrivacySettingsValueOption.VISIBLE
import unnamed.UserPrivacySettingsValueOption.VISIBLE_FOR_CLUB

/** The choices of each privacy sheet; club members also get the club-only choices. */
class SettingsPrivacyStateProvider(
    private val clubFeatures: ClubFeatures,
    private val networkDetector: NetworkDetector,
    private val userDetails: UserDetails,
) {
    /**
     * Always three choices, whatever the membership.
     */
    val nameVisibilityOptions: List<UserPrivacySettingsValueOption>
        get() = listOf(FULL_NAME, FIRST_NAME_ONLY, DISPLAY_NAME_ONLY)

    /**
     * NOBODY comes first, then generalOptions, which gives four choices for non-members and five
     * for club members.
     */
    val postAndFollowOptions: List<UserPrivacySettingsValueOption>
        get() = listOf(NOBODY) + generalOptions

    /**
     * Three choices, plus EMPLOYEES_OF_MY_CLUB at the end for club members.
     */
    val generalOptions: List<UserPrivacySettingsValueOption>
        get() = listOf(PEOPLE_I_FOLLOW, FOLLOWERS_OF_FOLLOWERS, EVERYONE_OF_MY_CLUB) +
            if (userDetails.isClubMember()) listOf(EMPLOYEES_OF_MY_CLUB) else emptyList()

    /**
     * The order is VISIBLE, then VISIBLE_FOR_CLUB for club members only, then NOT_VISIBLE. For
     * example, a non-member gets [VISIBLE, NOT_VISIBLE].
     */
    val visibilityOptions: List<UserPrivacySettingsValueOption>
        get() = listOf(VISIBLE) + (if (userDetails.isClubMember()) listOf(VISIBLE_FOR_CLUB) else emptyList()) + NOT_VISIBLE
}
