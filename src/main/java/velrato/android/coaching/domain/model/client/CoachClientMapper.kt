/*
 * Converts a CoachClient between three forms: coach_client cursor rows, ContentValues for writes,
 * and the server's JSON models, plus a field map for member update requests. The database keeps
 * times in milliseconds, while the server sends seconds. A client read from JSON has no localId,
 * modified or dirty value, and the stores set these later.
 */
package velrato.android.coaching.domain.model.client

import android.content.ContentValues
import android.database.Cursor
import android.provider.BaseColumns
import velrato.android.coaching.domain.api.client.jsonmodel.CoachClientJsonModel
import velrato.android.common.data.Mapper
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.gender.Gender
import javax.inject.Inject

/**
 * Maps coach_client rows and the server's client models to CoachClient and back. Times are
 * stored in milliseconds.
 */
class CoachClientMapper @Inject constructor() : Mapper(),
    Mapper.CursorMapper<CoachClient>,
    Mapper.ContentValuesMapper<CoachClient>,
    Mapper.JsonModelMapper<CoachClientJsonModel, CoachClient> {

    /**
     * Reads each column by name, so a cursor with fewer columns still maps and the missing fields
     * take their defaults.
     */
    override fun fromCursor(cursor: Cursor): CoachClient {
        // Null when the column is missing from the cursor (index -1) or its value is SQL NULL; the
        // helpers below build on this.
        fun index(column: String): Int? = cursor.getColumnIndex(column).takeIf { it >= 0 && !cursor.isNull(it) }
        fun long(column: String): Long? = index(column)?.let { cursor.getLong(it) }
        fun string(column: String): String? = index(column)?.let { cursor.getString(it) }
        // A missing or NULL length or weight becomes 0f, the same as the CoachClient default.
        fun float(column: String): Float = index(column)?.let { cursor.getFloat(it) } ?: 0f
        // Only a stored 1 counts as true; 0, 2, NULL or a missing column all give false.
        fun flag(column: String): Boolean = long(column) == 1L
        return CoachClient(
            localId = long(BaseColumns._ID),
            remoteId = long("member_id"),
            clubId = long("club_id"),
            userId = long("user_id"),
            firstName = string("firstname").orEmpty(),
            lastName = string("lastname").orEmpty(),
            email = string("email"),
            picture = string("picture"),
            birthday = string("birthday"),
            gender = string("gender")?.let { Gender.fromString(it) },
            length = float("length"),
            weight = float("weight"),
            maxHeartRate = long("max_heart_rate")?.toInt(),
            isPending = flag("is_pending"),
            isPro = flag("is_pro"),
            proEnabled = flag("pro_enabled"),
            proEnabledFrom = long("pro_enabled_from")?.let { Timestamp.fromMillis(it) },
            proEnabledUntil = long("pro_enabled_until")?.let { Timestamp.fromMillis(it) },
            streetName = string("street_name"),
            streetExtra = string("street_extra"),
            zipcode = string("zipcode"),
            city = string("city"),
            countryCode = string("country_code"),
            ownMemberId = string("own_member_id"),
            lastOnline = long("last_online")?.let { Timestamp.fromMillis(it) },
            modified = long("modified")?.let { Timestamp.fromMillis(it) },
            isDirty = flag("dirty")
        ).apply {
            // The bank fields are not in the primary constructor, so they are set afterwards; a
            // NULL value becomes an empty string.
            accountNumber = string("account_number").orEmpty()
            accountHolderName = string("account_holder_name").orEmpty()
            accountLocation = string("account_location").orEmpty()
            bicCode = string("bic_code").orEmpty()
        }
    }

    /**
     * _id is left out here. ReplaceCoachClients adds it when the client has a localId, and
     * UpdateCoachClient matches it in its where clause.
     */
    override fun toContentValues(entity: CoachClient): ContentValues = ContentValues().apply {
        // A null value is put as NULL, so a write clears whatever was stored before in that
        // column.
        put("member_id", entity.remoteId)
        put("club_id", entity.clubId)
        put("user_id", entity.userId)
        put("firstname", entity.firstName)
        put("lastname", entity.lastName)
        put("email", entity.email)
        put("picture", entity.picture)
        put("birthday", entity.birthday)
        // Gender is stored as its initial, and fromCursor reads it back through Gender.fromString.
        put("gender", entity.gender?.initial)
        put("length", entity.length)
        put("weight", entity.weight)
        put("max_heart_rate", entity.maxHeartRate)
        put("is_pending", if (entity.isPending) 1 else 0)
        put("is_pro", if (entity.isPro) 1 else 0)
        put("pro_enabled", if (entity.proEnabled) 1 else 0)
        // Times are stored in milliseconds, so the seconds-based 1,000 from JSON is written as
        // 1,000,000.
        put("pro_enabled_from", entity.proEnabledFrom?.toMillis())
        put("pro_enabled_until", entity.proEnabledUntil?.toMillis())
        put("street_name", entity.streetName)
        put("street_extra", entity.streetExtra)
        put("zipcode", entity.zipcode)
        put("city", entity.city)
        put("country_code", entity.countryCode)
        put("own_member_id", entity.ownMemberId)
        put("last_online", entity.lastOnline?.toMillis())
        put("modified", entity.modified?.toMillis())
        // The dirty flag is written as 1 or 0, which matches the check in flag.
        put("dirty", if (entity.isDirty) 1 else 0)
        put("account_number", entity.accountNumber)
        put("account_holder_name", entity.accountHolderName)
        put("account_location", entity.accountLocation)
        put("bic_code", entity.bicCode)
    }

    /**
     * Missing booleans become false and missing length or weight become 0f. The pro and
     * last-online seconds become Timestamps, so 1,000 s is stored as 1,000,000 ms.
     */
    override fun fromJsonModel(model: CoachClientJsonModel): CoachClient = CoachClient(
        remoteId = model.member_id,
        clubId = model.club_id,
        userId = model.user_id,
        firstName = model.firstname.orEmpty(),
        lastName = model.lastname.orEmpty(),
        email = model.email,
        picture = model.picture,
        birthday = model.birthday,
        gender = model.gender?.let { Gender.fromString(it) },
        length = model.length ?: 0f,
        weight = model.weight ?: 0f,
        maxHeartRate = model.max_heart_rate,
        isPending = model.is_pending ?: false,
        isPro = model.is_pro ?: false,
        proEnabled = model.pro_enabled ?: false,
        proEnabledFrom = model.pro_enabled_from?.let { Timestamp.fromSeconds(it) },
        proEnabledUntil = model.pro_enabled_until?.let { Timestamp.fromSeconds(it) },
        streetName = model.street_name,
        streetExtra = model.street_extra,
        zipcode = model.zipcode,
        city = model.city,
        countryCode = model.country_code,
        ownMemberId = model.own_member_id,
        lastOnline = model.last_online?.let { Timestamp.fromSeconds(it) }
    )

    /**
     * Maps one model at a time, keeping the list's order and size.
     */
    override fun fromJsonModels(models: List<CoachClientJsonModel>): List<CoachClient> = models.map { fromJsonModel(it) }

    /** The client's editable member fields, as the member update request sends them. */
    fun toJsonRequestBody(entity: CoachClient): Map<String, Any?> = mapOf(
        "firstname" to entity.firstName,
        "lastname" to entity.lastName,
        "email" to entity.email,
        "birthday" to entity.birthday,
        "gender" to entity.gender?.initial,
        "street_name" to entity.streetName,
        "street_extra" to entity.streetExtra,
        "zipcode" to entity.zipcode,
        "city" to entity.city,
        "country_code" to entity.countryCode,
        "own_member_id" to entity.ownMemberId,
    )
}
