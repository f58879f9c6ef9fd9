package velrato.android.features.vod.presentation.widget.videocollection.model

import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutListItem

/**
 * One row of the video workout overview: a category ([id] is its filter option's id) with the
 * first page of its videos.
 */
data class VideoOnDemandCollectionItem(
    val id: Long,
    val title: String,
    val items: List<VideoWorkoutListItem>,
) {
    val videos: List<VideoWorkoutListItem> get() = items
}
