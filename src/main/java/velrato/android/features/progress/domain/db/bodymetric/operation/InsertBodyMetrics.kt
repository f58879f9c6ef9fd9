/*
 * Inserts each body metric from the list as a new row, after clearing rows it would clash with.
 * For each item, performOnItem first rejects non-positive timestamps. It then deletes live rows of
 * the same type and MAC on the same day, and purges flagged-deleted rows that have no remote ID.
 * Finally it inserts the metric with a fresh LAST_MODIFIED. Each item's result counts only the
 * insert, so it is 1 or 0. Rows removed by the clean-up steps are never counted.
 */
package velrato.android.features.progress.domain.db.bodymetric.operation

import android.content.ContentValues

import com.dravanex.scale.wsp.ble.a_2

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.db.bodymetric.BodyMetricTable
import velrato.android.common.extensions.putPositiveLong
import velrato.android.common.injection.CommonInjector
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricMapper
import velrato.android.features.progress.injection.component.DaggerProgressDatabaseComponent

import javax.inject.Inject

/**
 * A composite database operation, to insert body metrics and handle edge cases.
 */
class InsertBodyMetrics(bodyMetrics: List<BodyMetric>) : AsyncDatabaseListTransaction<BodyMetric>(bodyMetrics) {

    @Inject lateinit var bodyMetricMapper: BodyMetricMapper

    /**
     * Injection runs in the constructor, so the lateinit bodyMetricMapper is set before any item
     * is processed. CommonInjector's application component must already exist when an instance is
     * created.
     */
    init {
        val injector = DaggerProgressDatabaseComponent.builder()
                .applicationComponent(CommonInjector.applicationComponent())
                .build()
        injector.injectMetrics(this)
    }

    override fun performOnItem(item: BodyMetric): Int {
        val bodyMetric = item
        var affectedRows = 0

        // If the datetime is not set correctly, don't add it.
        if (bodyMetric.timestamp.getMillis() <= 0) {
            // Returning before any delete means a metric with a bad timestamp leaves the table
            // untouched.
            return 0
        }

        val tableName = BodyMetricTable.TABLE

        // 1) Make sure that we remove any edge cases trivially
        // 1a) If there's an existing metric with the same type, MAC and date, replace it.
        run {
            val whereClause = StringBuilder()
            val typeColumn = BodyMetricTable.TYPE
            val macColumn = BodyMetricTable.MAC
            val deletedColumn = BodyMetricTable.DELETED

            val dateColumn = BodyMetricTable.DATE
            // Both date bounds are inclusive. The DELETED == 0 term keeps rows already flagged
            // deleted out of this replacement step.
            whereClause
                    .append(typeColumn)
                    .append(" == ? AND ")
                    .append(macColumn)
                    .append(" = ? AND ")
                    .append(deletedColumn)
                    .append(" == 0 AND ")
                    .append(dateColumn).append(" >= ? AND ")
                    .append(dateColumn).append(" <= ?")

            // Example: a metric at 14:30 matches stored rows of its type and MAC from this day's
            // start through endOfDay. A reading from 08:00 the same day would be deleted, so at
            // most one live row per type, MAC and day survives this insert.
            val metricStartOfDay = bodyMetric.timestamp.withTime(0, 0, 0)
            val metricEndOfDay = bodyMetric.timestamp.endOfDay()

            // The argument order must follow the placeholders in the clause: type, MAC, then start
            // millis, then end millis.
            val whereArgs = arrayOf(bodyMetric.type, bodyMetric.mac.toString(),
                    metricStartOfDay.getMillis().toString(), metricEndOfDay.getMillis().toString())
            database.delete(tableName, whereClause.toString(), whereArgs)
        }

        // 1b) Delete all marked-as-deleted rows without a remote ID.
        run {
            val deletedColumn = BodyMetricTable.DELETED
            val remoteIdColumn = BodyMetricTable.REMOTE_ID
            // This applies to the whole table, not just this metric's type or MAC. It therefore
            // runs again for every item, and later items usually find nothing left to purge.
            val whereClause = "$deletedColumn == 1 AND $remoteIdColumn IS NULL"
            database.delete(tableName, whereClause, null)
        }

        // 2) Insert the actual body metric into the database...
        run {
            val contentValues = ContentValues()
            contentValues.putPositiveLong(BodyMetricTable.REMOTE_ID, bodyMetric.remoteId)
            contentValues.put(BodyMetricTable.MAC, bodyMetric.mac)
            contentValues.put(BodyMetricTable.TYPE, bodyMetric.type)
            contentValues.put(BodyMetricTable.VALUE, bodyMetric.value)
            contentValues.put(BodyMetricTable.UNIT, bodyMetric.unit)
            contentValues.put(BodyMetricTable.DELETED, bodyMetric.deleted)
            a_2.putTimestamp(bodyMetric.timestamp, contentValues, BodyMetricTable.DATE)
            // LAST_MODIFIED always takes the current time at insert, not any value carried by the
            // model.
            contentValues.put(BodyMetricTable.LAST_MODIFIED, Timestamp.now().getMillis())
            contentValues.put(BodyMetricTable.DIRTY, bodyMetric.dirty)

            val replaceStatus = database.insert(tableName, null, contentValues)
            // SQLiteDatabase.insert returns -1 on failure. Only a successful insert raises the
            // count, so the result stays 0 or 1.
            if (replaceStatus != -1L) {
                affectedRows++
            }
        }

        return affectedRows
    }
}
