/*
 * Converts MedicalInfo four ways: to and from medical_info rows through Cursor and ContentValues,
 * and to and from the server's JSON model. Rows keep flags as 1 or 0, while the JSON model keeps
 * flags as booleans and times in seconds. A row therefore round-trips through fromCursor and
 * toContentValues, and a server item through fromJsonModel and toJsonModel. Only the row side
 * carries localId and localMemberId.
 */
package velrato.android.coaching.domain.model.medicalinfo

import android.content.ContentValues
import android.database.Cursor
import android.provider.BaseColumns
import velrato.android.coaching.domain.api.medicalinfo.jsonmodel.MedicalInfoJsonModel
import velrato.android.common.data.Mapper
import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject

/**
 * Maps medical_info rows and API models to MedicalInfo and back. Times are stored in
 * milliseconds; an unknown type is read as the main goal's extra information.
 */
class MedicalInfoMapper @Inject constructor() : Mapper(),
    Mapper.CursorMapper<MedicalInfo>,
    Mapper.ContentValuesMapper<MedicalInfo>,
    Mapper.JsonModelMapper<MedicalInfoJsonModel, MedicalInfo> {

    override fun fromCursor(cursor: Cursor): MedicalInfo {
        // Gives null both when the cursor has no such column (index -1) and when the row holds SQL
        // NULL, so a query that selects fewer columns still maps.
        fun long(column: String): Long? {
            val index = cursor.getColumnIndex(column)
            return if (index < 0 || cursor.isNull(index)) null else cursor.getLong(index)
        }
        fun string(column: String): String? {
            val index = cursor.getColumnIndex(column)
            return if (index < 0 || cursor.isNull(index)) null else cursor.getString(index)
        }
        // Absent created and edit times fall back to 0 ms. deleted and dirty are true only for a
        // stored 1, so 0, 2 or NULL all read as false.
        return MedicalInfo(
            localId = long(BaseColumns._ID),
            guid = string("guid"),
            localMemberId = long("local_member_id"),
            memberId = long("member_id"),
            clubId = long("club_id"),
            type = MedicalInfoType.fromTechnicalValue(string("type")) ?: MedicalInfoType.MAIN_GOAL_EXTRA_INFO,
            value = string("value") ?: "",
            timestampEndDate = long("timestamp_end_date")?.let { Timestamp.fromMillis(it) },
            timestampCreated = Timestamp.fromMillis(long("timestamp_created") ?: 0L),
            timestampEdit = Timestamp.fromMillis(long("timestamp_edit") ?: 0L),
            isDeleted = (long("deleted") ?: 0L) == 1L,
            isDirty = (long("dirty") ?: 0L) == 1L
        )
    }

    /**
     * Leaves out _ID, so localId is never written here. A null id or a null end date goes in as
     * SQL NULL.
     */
    override fun toContentValues(entity: MedicalInfo): ContentValues = ContentValues().apply {
        put("guid", entity.guid)
        put("local_member_id", entity.localMemberId)
        put("member_id", entity.memberId)
        put("club_id", entity.clubId)
        put("type", entity.type.technicalValue)
        put("value", entity.value)
        put("timestamp_end_date", entity.timestampEndDate?.toMillis())
        put("timestamp_created", entity.timestampCreated.toMillis())
        put("timestamp_edit", entity.timestampEdit.toMillis())
        put("deleted", if (entity.isDeleted) 1 else 0)
        put("dirty", if (entity.isDirty) 1 else 0)
    }

    /**
     * A server item has no local row yet, so localId and localMemberId are null, and it is not
     * dirty because it comes from the server. Example: timestamp_edit 90 (seconds) becomes a
     * Timestamp of 90000 ms, which toContentValues then stores as 90000.
     */
    override fun fromJsonModel(model: MedicalInfoJsonModel): MedicalInfo = MedicalInfo(
        localId = null,
        guid = model.guid,
        localMemberId = null,
        memberId = model.member_id,
        clubId = model.club_id,
        type = MedicalInfoType.fromTechnicalValue(model.type) ?: MedicalInfoType.MAIN_GOAL_EXTRA_INFO,
        value = model.value ?: "",
        timestampEndDate = model.timestamp_end_date?.let { Timestamp.fromSeconds(it) },
        timestampCreated = Timestamp.fromSeconds(model.timestamp_created ?: 0L),
        timestampEdit = Timestamp.fromSeconds(model.timestamp_edit ?: 0L),
        isDeleted = model.deleted ?: false,
        isDirty = false
    )

    override fun fromJsonModels(models: List<MedicalInfoJsonModel>): List<MedicalInfo> = models.map { fromJsonModel(it) }

    /** The body that creates or updates this information on the server. */
    fun toJsonModel(entity: MedicalInfo): MedicalInfoJsonModel = MedicalInfoJsonModel(
        guid = entity.guid ?: "",
        member_id = entity.memberId,
        club_id = entity.clubId,
        type = entity.type.technicalValue,
        value = entity.value,
        timestamp_end_date = entity.timestampEndDate?.seconds,
        timestamp_created = entity.timestampCreated.seconds,
        timestamp_edit = entity.timestampEdit.seconds,
        deleted = entity.isDeleted
    )
}
