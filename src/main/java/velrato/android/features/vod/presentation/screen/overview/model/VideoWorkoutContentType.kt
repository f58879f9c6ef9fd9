package velrato.android.features.vod.presentation.screen.overview.model

import androidx.annotation.StringRes
import com.android.video_on_demand.R

/**
 * Where a video workout comes from: the on-demand library or the member's club. [type] is the
 * value sent with analytics events; [titleResId] names the type's rows and screens.
 */
enum class VideoWorkoutContentType(val type: String, @StringRes val titleResId: Int) {
    VOD_VIDEO("vod", R.string.ondemand),
    CLUB_VIDEO("club", R.string.video_workouts),
}
