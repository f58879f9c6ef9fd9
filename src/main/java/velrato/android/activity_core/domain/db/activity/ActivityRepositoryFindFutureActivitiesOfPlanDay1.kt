package velrato.android.activity_core.domain.db.activity

import android.database.Cursor
import velrato.android.common.extensions.ExtensionsUtils

/** Maps the cursor rows of future plan day activities to their timestamps. */
internal class ActivityRepositoryFindFutureActivitiesOfPlanDay1(
    private val repository: ActivityRepository
) : (Cursor) -> Any? {
    /**
     * Each cursor row becomes one timestamp, using the shared mapper instance.
     */
    override fun invoke(cursor: Cursor): Any? {
        return ExtensionsUtils.mapCursorRows(
            cursor,
            ActivityRepositoryMapToTimestamps1.instance
        )
    }
}
