package velrato.android.virtuagym.presentation.screen.home.custom.model

import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.presentation.screen.home.custom.view.CustomHomeScreenAdapterViewType

/** The header row of the custom home screen: a colour or image background and the club logo. */
class CustomHomeScreenHeaderItem(
    val backgroundType: BackgroundType,
    val backgroundUrl: String = "",
    val clubLogoUrl: String = "",
) : ListItem {

    val clubFeatures = ClubFeatures()

    override val uniqueId: Long
        get() = CustomHomeScreenAdapterViewType.HEADER.toLong()

    override fun getViewType(): Int = CustomHomeScreenAdapterViewType.HEADER

    enum class BackgroundType {
        COLOR,
        IMAGE,
        NONE;

        companion object {
            /** The club setting's value ("color", "image"), anything else reading as none. */
            fun from(value: String?): BackgroundType =
                values().firstOrNull { it.name.equals(value, ignoreCase = true) } ?: NONE
        }
    }
}
