package velrato.android.features.vod.presentation.screen.overview.model

/**
 * One video of the overview lists; [description] is the line under the title (duration,
 * difficulty, categories) and [isLocked] tells that the video needs a pro membership.
 */
data class VideoWorkoutListItem(
    val id: Long,
    val thumbnailUrl: String,
    val isLocked: Boolean,
    val name: String,
    val description: String,
    val contentType: VideoWorkoutContentType,
)
