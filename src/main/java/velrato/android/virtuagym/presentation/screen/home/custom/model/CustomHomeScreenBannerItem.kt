/*
 * Wraps the club's banners as a single list row whose id changes whenever the banner ids or their
 * order change.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.model

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.presentation.screen.home.custom.view.CustomHomeScreenAdapterViewType

/** The banner carousel row of the custom home screen. */
class CustomHomeScreenBannerItem(val items: List<ClubBannerItem>) : ListItem {

    /**
     * Hash of the banner ids seeded with the view type, e.g. BANNER 2 and ids 5, 7: (2*31+5)*31+7
     * = 2084; no banners gives 2.
     */
    override val uniqueId: Long
        get() = items.fold(CustomHomeScreenAdapterViewType.BANNER.toLong()) { acc, item -> acc * 31 + item.id }

    override fun getViewType(): Int = CustomHomeScreenAdapterViewType.BANNER
}
