/*
 * Holds the display data for one home screen tile and tells the adapter to render it with the tile
 * view type. Null title, subtitle and label become empty strings, so the view never has to handle
 * null text. The border color is not stored: it is recomputed from shared preferences on every
 * read.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.model

import android.graphics.Color
import com.dravanex.scale.wsp.ble.ViewQueryHelpers
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.extensions.parseColorOrDefault
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.presentation.screen.home.custom.view.CustomHomeScreenAdapterViewType

class CustomHomeScreenTileItem(title: String? = null,
                               subtitle: String? = null,
                               val icon: String? = null,
                               label: String? = null,
                               val badge: String? = null,
                               val bordered: Boolean = false,
                               val textAlignment: TextAlignment = TextAlignment.CENTER,
                               val position: Int = 0) : ListItem {

    val clubFeatures = ClubFeatures()

    val title: String = title ?: ""
    val subtitle: String = subtitle ?: ""
    val label: String = label ?: ""
    var visible: Boolean = true
    val clickable: Boolean = true

    /**
     * When the custom home screen flag is on, the stored hex value gets a "#" prefix and is parsed
     * with 0 as the fallback passed to parseColorOrDefault; when the flag is off, every tile gets
     * a white border.
     */
    val borderColor: Int
        get() = if (VelratoAppBase.prefs.getBoolean("feature.enable_custom_homescreen", false)) {
            parseColorOrDefault(0, "#" + VelratoAppBase.getPrefs().getString("primary_club.homescreen_tile_border_color", ""))
        } else {
            Color.WHITE
        }

    /**
     * Every tile reports the same id, 0.
     */
    override val uniqueId: Long
        get() = 0

    override fun getViewType(): Int {
        return CustomHomeScreenAdapterViewType.TILE
    }

    /**
     * Each constant carries its lowercase name as a string.
     */
    enum class TextAlignment(val alignment: String) {
        LEFT("left"),
        RIGHT("right"),
        CENTER("center");

        companion object
    }
}
