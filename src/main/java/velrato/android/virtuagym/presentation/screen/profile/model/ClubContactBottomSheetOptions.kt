package velrato.android.virtuagym.presentation.screen.profile.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import velrato.android.virtuagym.R

/** The ways to reach the user's club offered in the club contact sheet, in this order. */
enum class ClubContactBottomSheetOptions(@StringRes val optionTitleResId: Int, @DrawableRes val optionImageResId: Int) {
    EMAIL(R.string.club_contact_email, R.drawable.ic_club_contact_email),
    CALL(R.string.club_contact_call, R.drawable.ic_club_contact_call),
    WEBSITE(R.string.club_contact_website, R.drawable.ic_club_contact_website),
    FACEBOOK(R.string.club_contact_facebook, R.drawable.ic_club_contact_facebook),
}
