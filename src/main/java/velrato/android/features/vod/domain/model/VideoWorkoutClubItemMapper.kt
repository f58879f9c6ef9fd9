/*
 * toListItem reads each value it needs from the cursor's current row through CursorHelper and
 * turns the row into one overview list item. Its strings come through the duration formatter's
 * resource retriever. The kcal figure comes from ActivityCalorieCalculator with the user's weight,
 * and the thumbnail URL from the image loader at its 600×600 still quality. Every item it builds
 * carries the club video content type.
 */
package velrato.android.features.vod.domain.model

import android.database.Cursor
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable as T
import velrato.android.activity_core.domain.model.activitydefinition.ActivityCategory
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.prefs.VelratoPrefs
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutContentType
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutListItem
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Maps the club's video workouts, the activity definitions of content type 1, to overview list
 * items: "<minutes> • <difficulty> • <kcal>", the category appended where asked for; a pro-only
 * video is locked for members without pro.
 */
class VideoWorkoutClubItemMapper @Inject constructor() {

    @Inject
    lateinit var prefs: VelratoPrefs

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var durationFormatter: DurationFormatter

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var activityCalorieCalculator: ActivityCalorieCalculator

    fun toListItem(cursor: Cursor, shouldAppendCategories: Boolean): VideoWorkoutListItem {
        // The view component sets no resourceRetriever here, the activity component no prefs: the
        // strings come through the duration formatter, which both set.
        val resourceRetriever = durationFormatter.resourceRetriever
        // The same duration value feeds both the short minutes text and the calorie calculation
        // below.
        val seconds = CursorHelper.getLong(cursor, T.durationColumn)
        val parts = mutableListOf(durationFormatter.format(seconds, DurationFormatter.DurationFormat.SHORT, TimeUnit.MINUTES))
        parts += resourceRetriever.getString(Difficulty.fromValue(CursorHelper.getInt(cursor, T.difficultyColumn)).titleResId)
        val met = CursorHelper.getFloat(cursor, T.metColumn)
        // Both MET and duration must be positive; with a MET of 0, for example, no kcal part is
        // added and the description has only the duration and difficulty.
        if (met > 0f && seconds > 0L) {
            // The weight comes from the static UserDetails.getWeightInKg, and the duration is
            // narrowed to Int.
            val kcal = activityCalorieCalculator.calculateCalories(UserDetails.getWeightInKg(), met, seconds.toInt())
            parts += resourceRetriever.getFormattedString(com.android.video_on_demand.R.string.video_workout_kcal, kcal)
        }
        if (shouldAppendCategories) {
            // A null or empty category adds nothing, even when categories were asked for.
            CursorHelper.getString(cursor, T.categoryColumn)?.takeIf { it.isNotEmpty() }?.let {
                parts += resourceRetriever.getString(ActivityCategory.fromId(it).nameResId)
            }
        }
        // A row is locked only when it is pro-only and the user isn't pro; a null name becomes an
        // empty string.
        return VideoWorkoutListItem(
            id = CursorHelper.getLong(cursor, T.idColumn),
            thumbnailUrl = imageLoader.getImageUrl(CursorHelper.getString(cursor, T.thumbnailColumn), ImageQualityPath.ACTIVITY_STILL_600_600),
            isLocked = CursorHelper.getBoolean(cursor, T.isProOnlyColumn) && !userDetails.isPro(),
            name = CursorHelper.getString(cursor, T.nameColumn).orEmpty(),
            description = parts.joinToString(" \u2022 "),
            contentType = VideoWorkoutContentType.CLUB_VIDEO,
        )
    }
}
