/*
 * Lists the club tab's quick actions, each pairing an icon with a label resource.
 */
package velrato.android.virtuagym.presentation.screen.profile.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import velrato.android.virtuagym.R

/** The shortcuts to the user's club on the profile's club tab. */
enum class ClubQuickActionOptions(@DrawableRes val optionImageResId: Int, @StringRes val optionTitleResId: Int) {
    /**
     * Declaration order is the order entries() returns. The icon comes before the title here, the
     * reverse of ClubContactBottomSheetOptions.
     */
    CHAT(R.drawable.ic_club_action_chat, R.string.club_action_chat),
    SCHEDULE(R.drawable.ic_club_action_schedule, R.string.club_action_schedule),
    VISITS(R.drawable.ic_club_action_visits, R.string.club_action_visits),
    PURCHASES(R.drawable.ic_club_action_purchases, R.string.club_action_purchases),
    MEMBERSHIPS(R.drawable.ic_club_action_memberships, R.string.club_action_memberships),
    INVOICES(R.drawable.ic_club_action_invoices, R.string.club_action_invoices),
}
