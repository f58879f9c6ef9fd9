/*
 * replaceAll swaps the stored library for a new response in two steps: first the video rows, in
 * one database transaction, then the four option sets, in preferences. Each option is written as
 * its own JSON string, so a reader decodes the set one element at a time.
 */
package velrato.android.features.vod.domain.db

import com.squareup.moshi.Moshi
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.DataMapper
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.features.vod.domain.api.jsonmodel.CategoryJsonModel
import velrato.android.features.vod.domain.api.jsonmodel.DifficultyJsonModel
import velrato.android.features.vod.domain.api.jsonmodel.EquipmentJsonModel
import velrato.android.features.vod.domain.api.jsonmodel.InstructorJsonModel
import velrato.android.features.vod.domain.api.jsonmodel.VideoOnDemandResponseJsonModel
import velrato.android.features.vod.domain.model.VideoWorkoutVodItemMapper
import javax.inject.Inject

/**
 * Writes the on-demand videos to [VideoOnDemandVideoTable] and their filter options to the
 * "video_on_demand." preferences, one JSON text an option, where VideoWorkoutVodItemMapper reads them.
 */
class VideoOnDemandDataMapper @Inject constructor() : DataMapper() {

    /** Replaces the stored videos and options with [content]; returns the number of videos stored. */
    suspend fun replaceAll(content: VideoOnDemandResponseJsonModel): Int {
        val rows = object : AsyncDatabaseTransaction() {
            override fun execute(): Int = inTransaction {
                // Deleting first, inside the same transaction, leaves only this response's videos
                // in the table.
                database.delete(VideoOnDemandVideoTable.tableName, null, null)
                // Counts only the inserts that succeed; insert returns -1 on failure, so ten
                // videos with one failed row give 9.
                content.videos.count {
                    database.insert(VideoOnDemandVideoTable.tableName, null, VideoWorkoutVodItemMapper.toContentValues(it)) != -1L
                }
            }
        }.executeAsync()
        // A plain Moshi with no adapters added, so the option classes are written by reflection on
        // their fields.
        val moshi = Moshi.Builder().build()
        // Mapped into a set, so identical JSON strings are kept once; an empty list stores an
        // empty set.
        VelratoAppBase.prefs.putStringSet("video_on_demand.difficulty_options_json", content.difficulties.map { moshi.adapter(DifficultyJsonModel::class.java).toJson(it) }.toSet())
        VelratoAppBase.prefs.putStringSet("video_on_demand.category_options_json", content.categories.map { moshi.adapter(CategoryJsonModel::class.java).toJson(it) }.toSet())
        VelratoAppBase.prefs.putStringSet("video_on_demand.equipment_options_json", content.equipment.map { moshi.adapter(EquipmentJsonModel::class.java).toJson(it) }.toSet())
        VelratoAppBase.prefs.putStringSet("video_on_demand.instructor_options_json", content.instructors.map { moshi.adapter(InstructorJsonModel::class.java).toJson(it) }.toSet())
        return rows
    }
}
