/*
 * Converts body metrics between three forms: database cursor rows, the domain BodyMetric, and the
 * API JSON model. Cursor rows carry the local id and store the dirty and deleted flags as
 * integers. JSON carries the remote id and a timestamp in seconds, while the domain model keeps a
 * Timestamp in milliseconds.
 */
package velrato.android.features.progress.domain.model.bodymetric

import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.db.bodymetric.BodyMetricTable
import velrato.android.features.progress.domain.api.bodymetric.jsonmodel.BodyMetricJsonModel
import javax.inject.Inject

/** Reads body metrics from the body_metric table and maps them to and from the API. */
class BodyMetricMapper @Inject constructor() : Mapper.CursorMapper<BodyMetric> {

    @Inject
    lateinit var unitSystemConverter: BodyMetricUnitSystemConverter

    /** The same converter, as the application component names it. */
    var bodyMetricUnitSystemConverter: BodyMetricUnitSystemConverter
        get() = unitSystemConverter
        set(value) { unitSystemConverter = value }

    /**
     * The integer flags read true only when exactly 1. A null type becomes an empty string.
     */
    override fun fromCursor(cursor: Cursor): BodyMetric = BodyMetric(
        CursorHelper.getLongOrNull(cursor, BodyMetricTable.targetColumn),
        CursorHelper.getString(cursor, BodyMetricTable.TYPE).orEmpty(),
        CursorHelper.getFloat(cursor, BodyMetricTable.VALUE),
        Timestamp.fromMillis(CursorHelper.getLong(cursor, BodyMetricTable.DATE)),
        CursorHelper.getString(cursor, BodyMetricTable.UNIT),
        CursorHelper.getInt(cursor, BodyMetricTable.DIRTY) == 1
    ).apply {
        // localId, remoteId, mac and deleted are not constructor parameters, so they are set after
        // construction.
        localId = CursorHelper.getLong(cursor, BodyMetricTable.LOCAL_ID)
        remoteId = CursorHelper.getLongOrNull(cursor, BodyMetricTable.REMOTE_ID)
        mac = CursorHelper.getString(cursor, BodyMetricTable.MAC)
        deleted = CursorHelper.getInt(cursor, BodyMetricTable.DELETED) == 1
    }

    /** A metric from the server: synced, so not dirty. */
    fun fromJsonModel(json: BodyMetricJsonModel): BodyMetric =
        BodyMetric(json.target, json.type, json.value, Timestamp.fromSeconds(json.timestamp), json.unit, false).apply {
            // The server's id becomes remoteId, and localId is left null here.
            remoteId = json.id
            mac = json.mac
            deleted = json.deleted
        }

    fun fromJsonModels(json: List<BodyMetricJsonModel>): List<BodyMetric> = json.map(::fromJsonModel)

    /**
     * Millis are divided by 1000 with integer division, so 12999 ms is sent as 12 s. The JSON id
     * is the remote id, and target passes through unchanged.
     */
    fun toJsonModel(bodyMetric: BodyMetric): BodyMetricJsonModel = BodyMetricJsonModel(
        bodyMetric.remoteId, bodyMetric.type, bodyMetric.value, bodyMetric.unit,
        bodyMetric.timestamp.getMillis() / 1000, bodyMetric.mac, bodyMetric.deleted, bodyMetric.target
    )
}
