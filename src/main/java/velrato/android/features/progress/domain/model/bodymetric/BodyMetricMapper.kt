package velrato.android.features.progress.domain.model.bodymetric

import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.db.bodymetric.BodyMetricTable
import javax.inject.Inject

/** Reads body metrics from the body_metric table. */
class BodyMetricMapper @Inject constructor() : Mapper.CursorMapper<BodyMetric> {

    override fun fromCursor(cursor: Cursor): BodyMetric = BodyMetric(
        CursorHelper.getLongOrNull(cursor, BodyMetricTable.targetColumn),
        CursorHelper.getString(cursor, BodyMetricTable.TYPE).orEmpty(),
        CursorHelper.getFloat(cursor, BodyMetricTable.VALUE),
        Timestamp.fromMillis(CursorHelper.getLong(cursor, BodyMetricTable.DATE)),
        CursorHelper.getString(cursor, BodyMetricTable.UNIT),
        CursorHelper.getInt(cursor, BodyMetricTable.DIRTY) == 1
    ).apply {
        localId = CursorHelper.getLong(cursor, BodyMetricTable.LOCAL_ID)
        remoteId = CursorHelper.getLongOrNull(cursor, BodyMetricTable.REMOTE_ID)
        mac = CursorHelper.getString(cursor, BodyMetricTable.MAC)
        deleted = CursorHelper.getInt(cursor, BodyMetricTable.DELETED) == 1
    }
}
