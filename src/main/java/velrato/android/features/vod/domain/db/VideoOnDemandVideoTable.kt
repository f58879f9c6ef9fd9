/*
 * Creates the on-demand video table: an id column, the video's remote id with an index, its texts
 * and numbers, and the ids of its filter options.
 */
package velrato.android.features.vod.domain.db

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils
import velrato.android.common.domain.db.DatabaseUtils.TYPE

/**
 * The club's on-demand workout videos, with the columns that VideoWorkoutVodItemMapper writes
 * (toContentValues) and reads back.
 */
class VideoOnDemandVideoTable : DatabaseTable {

    companion object {
        /**
         * VideoOnDemandDataMapper inserts into this table and VideoOnDemandCleanTask deletes from
         * it, both by this name.
         */
        const val tableName = "video_on_demand_video"
    }

    override fun onCreate(db: SQLiteDatabase) {
        // indexLastColumn indexes remote_id, the column added just before it. The single
        // difficulty is an integer id, while the category, equipment and instructor ids are kept
        // as text.
        DatabaseUtils.createTableBuilder(db, tableName)
            .addIdColumn()
            .addColumn("remote_id", TYPE.INTEGER)
            .indexLastColumn()
            .addColumn("name", TYPE.TEXT)
            .addColumn("description", TYPE.TEXT)
            .addColumn("duration", TYPE.INTEGER)
            .addColumn("calories", TYPE.INTEGER)
            .addColumn("thumb_url", TYPE.TEXT)
            .addColumn("search_field", TYPE.TEXT)
            .addColumn("difficulty_id", TYPE.INTEGER)
            .addColumn("category_ids", TYPE.TEXT)
            .addColumn("equipment_ids", TYPE.TEXT)
            .addColumn("instructor_ids", TYPE.TEXT)
            .create()
    }

    override fun onUpgrade(db: SQLiteDatabase, version: Int) {
    }
}
