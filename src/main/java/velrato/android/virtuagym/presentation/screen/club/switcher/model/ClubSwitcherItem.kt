package velrato.android.virtuagym.presentation.screen.club.switcher.model

/**
 * One club of the user in the club switcher: its name, logo, brand colour and place, and whether
 * it is the club the app shows now.
 */
data class ClubSwitcherItem(
    val clubId: Long,
    val name: String,
    val logoUrl: String,
    val color: Int,
    val subtitle: String,
    val isSelected: Boolean = false,
)
