/*
 * Defines the food plan column names and creates the table with these columns: a local id, a
 * remote id, a non-null user id, start and end times, text content and a dirty flag. The
 * repository and the plan operations build their queries and writes from these constants.
 */
package velrato.android.common.domain.db.foodplan

import android.database.sqlite.SQLiteDatabase
import android.provider.BaseColumns
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils
import velrato.android.common.domain.db.DatabaseUtils.CONSTRAINT
import velrato.android.common.domain.db.DatabaseUtils.TYPE

/**
 * Food plans of a user, each valid from its start to its end. A plan without a remote id, or
 * marked dirty, still has to be sent.
 */
class FoodPlanTable : DatabaseTable {

    companion object {
        const val TABLE = "food_plan"

        const val LOCAL_ID = BaseColumns._ID
        const val REMOTE_ID = "remote_id"
        const val USER_ID = "user_id"
        /**
         * Start and end hold seconds. getFoodPlan matches a plan when start <= t <= end; a plan
         * ending at 200 still matches t = 200.
         */
        const val TIMESTAMP_START = "timestamp_start"
        const val TIMESTAMP_END = "timestamp_end"
        const val CONTENT = "content"
        /**
         * Defaults to 0, so an inserted plan counts as clean unless its values set the flag.
         * SetRemoteId writes 0 again.
         */
        const val DIRTY = "dirty"
    }

    override fun onCreate(db: SQLiteDatabase) {
        DatabaseUtils.createTableBuilder(db, TABLE)
            .addIdColumn()
            .addColumn(REMOTE_ID, TYPE.INTEGER)
            .addConstrainedColumn(USER_ID, TYPE.INTEGER, CONSTRAINT.NOTNULL)
            .indexLastColumn()
            .addColumn(TIMESTAMP_START, TYPE.INTEGER)
            .addColumn(TIMESTAMP_END, TYPE.INTEGER)
            .addColumn(CONTENT, TYPE.TEXT)
            .addConstrainedColumn(DIRTY, TYPE.INTEGER, CONSTRAINT.DEFAULT_ZERO)
            .create()
    }

    /**
     * Leaves the table unchanged for every version.
     */
    override fun onUpgrade(db: SQLiteDatabase, version: Int) {
    }
}
