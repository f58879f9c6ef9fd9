package velrato.android.features.vod.presentation.screen.overview.model

/**
 * Where a video workout comes from: the on-demand library or the member's club. [type] is the
 * value sent with analytics events.
 */
enum class VideoWorkoutContentType(val type: String) {
    VOD_VIDEO("vod"),
    CLUB_VIDEO("club"),
}
