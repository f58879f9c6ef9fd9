package velrato.android.virtuagym.presentation.screen.club.detail.view.contact

/** Contact details of a club as the club detail screen shows them. */
data class ClubContactItem(
    val clubId: Long,
    val name: String?,
    val logoUrl: String?,
    val color: Int?,
    val email: String?,
    val website: String?,
    val phone: String?,
    val fbPage: String?,
    val isMainClubForSchedule: Boolean,
) {
    val clubName: String?
        get() = name
}
