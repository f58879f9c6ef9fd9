package velrato.android.common.domain.model.club.customhomescreensettings

/**
 * How a club's custom home screen looks: the tile grid, its text and the background. Colours are
 * hex strings without "#"; the opacity runs from 0 to 1, null when none is set.
 */
data class CustomHomeScreenSettings(
    val clubId: Long,
    val backgroundColor: String,
    val itemsPerRow: Int,
    val horizontalTextAlignment: String,
    val textShadowEnabled: Boolean,
    val shape: String,
    val headerBackgroundType: String,
    val useBackgroundImage: Boolean,
    val backgroundImage: String?,
    val backgroundOverlayColor: String?,
    val backgroundOverlayOpacity: Float?,
    val tileBorderColor: String?,
)
