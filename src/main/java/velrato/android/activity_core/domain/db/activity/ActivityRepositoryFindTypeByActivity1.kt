package velrato.android.activity_core.domain.db.activity

import android.database.Cursor

/** Maps the cursor to the activity types and closes it afterwards. */
internal class ActivityRepositoryFindTypeByActivity1(private val repository: ActivityRepository) : (Cursor) -> Any? {

    /**
     * The cursor is closed only after mapping has finished, because the mapper still reads it
     * while apply runs.
     */
    override fun invoke(cursor: Cursor): Any? {
        return repository.mapTypeByActivityId(cursor).apply {
            cursor.close()
        }
    }
}
