/*
 * Queries run on the IO dispatcher. VOD_VIDEO reads the on-demand table, and every other content
 * type reads the activity definitions. Rows come back newest first, by remote_id for the library
 * and by id for club videos, capped at limit. Each row becomes a list item through the mapper that
 * matches its table.
 */
package velrato.android.virtuagym.presentation.widget.explore.vod.model

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.features.vod.domain.db.VideoOnDemandVideoTable
import velrato.android.features.vod.domain.model.VideoWorkoutClubItemMapper
import velrato.android.features.vod.domain.model.VideoWorkoutVodItemMapper
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutContentType
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutListItem
import javax.inject.Inject

/**
 * The newest video workouts of one content type for the explore row: the on-demand library from
 * its table, the club's videos from the activity definitions of content type 1 that aren't deleted.
 */
class VideoWorkoutExploreInteractor @Inject constructor() {

    @Inject
    lateinit var videoWorkoutVodItemMapper: VideoWorkoutVodItemMapper

    @Inject
    lateinit var videoWorkoutClubItemMapper: VideoWorkoutClubItemMapper

    suspend fun getVideoWorkouts(contentType: VideoWorkoutContentType, limit: Int): List<VideoWorkoutListItem> =
        withContext(Dispatchers.IO) {
            val isVod = contentType == VideoWorkoutContentType.VOD_VIDEO
            // limit is bound to the ? as a string argument rather than written into the SQL text.
            // With limit 10, at most ten rows come back.
            val sql = if (isVod) {
                "SELECT * FROM ${VideoOnDemandVideoTable.tableName} ORDER BY remote_id DESC LIMIT ?"
            } else {
                "SELECT * FROM ${ActivityDefinitionTable.tableName} WHERE ${ActivityDefinitionTable.contentTypeColumn} = 1" +
                    " AND ${ActivityDefinitionTable.deletedColumn} = 0 ORDER BY ${ActivityDefinitionTable.idColumn} DESC LIMIT ?"
            }
            val items = ArrayList<VideoWorkoutListItem>()
            // use closes the cursor when the loop ends or when a mapper throws.
            SelectDatabaseOperation(SqlQueryBuilder.SqlQuery(sql, arrayOf(limit.toString()))).execute().use { cursor ->
                while (cursor.moveToNext()) {
                    // isVod is checked for each row, so every row goes to the mapper for the table
                    // it came from.
                    items += if (isVod) {
                        videoWorkoutVodItemMapper.toListItem(cursor, false)
                    } else {
                        videoWorkoutClubItemMapper.toListItem(cursor, false)
                    }
                }
            }
            // A query with no rows gives an empty list, and VideoWorkoutExplorePresenter hides the
            // row when it gets one.
            items
        }
}
