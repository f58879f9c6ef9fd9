package velrato.android.common.domain.model.club.navigationitem

/** An item of a club app's navigation: its [type] (a screen of the app, or "url" with its [url]) at [position]. */
data class ClubNavigationItem(
    val clubId: Long,
    val type: String,
    val title: String,
    val url: String?,
    val position: Int,
)
