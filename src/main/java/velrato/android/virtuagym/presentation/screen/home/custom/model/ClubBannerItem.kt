package velrato.android.virtuagym.presentation.screen.home.custom.model

/**
 * One banner of the club's home screen carousel: its image, an optional title and the deep link a
 * tap opens. Handed to each banner page as JSON.
 */
data class ClubBannerItem(
    val id: Long = 0,
    val title: String = "",
    val imgId: String = "",
    val deepLink: String = "",
)
