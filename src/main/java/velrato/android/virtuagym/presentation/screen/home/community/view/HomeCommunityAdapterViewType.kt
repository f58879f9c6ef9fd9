package velrato.android.virtuagym.presentation.screen.home.community.view

/**
 * Row kinds of the community list that are not stream items.
 */
object HomeCommunityAdapterViewType {
    const val COMMUNITY_STREAM_COMPOSE_ITEM = 1000
}
