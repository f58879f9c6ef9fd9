package velrato.android.virtuagym.presentation.screen.search.model

import velrato.android.common.presentation.adapter.ListItem

/**
 * The heading of one section of the explore search results. A link text makes the heading offer
 * "more" for its section.
 */
class ExploreSearchListHeaderItem(
    val headerTitle: String,
    val headerLinkText: String?,
    val headerNeedsPremiumLock: Boolean,
    val headerType: HeaderType
) : ListItem {

    companion object {
        const val VIEW_TYPE = 1
    }

    enum class HeaderType {
        CLASS,
        VIDEO_WORKOUT_CLUB,
        VIDEO_WORKOUT_VOD,
        ACTIVITY,
        WORKOUT,
        CHALLENGE,
        RECENT,
    }

    val title: String
        get() = headerTitle

    val headerSubTitle: String?
        get() = headerLinkText

    val type: HeaderType
        get() = headerType

    val showMore: Boolean
        get() = headerLinkText != null

    override val uniqueId: Long
        get() = -1L - headerType.ordinal

    override fun getViewType() = VIEW_TYPE
}
