/*
 * Converts recent search items to and from database rows. Writing adds the club id taken from the
 * injected user details. It stores the type by its technical value, the pro flag as 1 or 0 and the
 * timestamp in milliseconds; rowId is never written. Reading maps each column back and resolves
 * the type by matching technical values. The userDetails field must be injected before
 * toContentValues is called, or the lateinit access throws.
 */
package velrato.android.virtuagym.domain.model.recentsearch

import android.content.ContentValues
import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.InvalidCursorException
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.presentation.screen.search.model.ExploreSearchListResultItem
import javax.inject.Inject

class RecentSearchMapper @Inject constructor() : Mapper(), Mapper.ContentValuesMapper<RecentSearchItem>, Mapper.CursorMapper<RecentSearchItem> {

    @Inject lateinit var userDetails: UserDetails

    override fun toContentValues(item: RecentSearchItem) = ContentValues().apply {
        put("club_id", userDetails.getClubId())
        put("type", item.type.technicalValue)
        put("local_id", item.localId)
        put("remote_id", item.remoteId)
        put("image_id", item.imageId)
        put("title", item.title)
        put("is_pro", if (item.isPro) 1 else 0)
        put("timestamp", item.timestamp.getMillis())
    }

    /**
     * Reads the row id from the _id column. The club_id column is read but not passed into the
     * item.
     */
    override fun fromCursor(cursor: Cursor): RecentSearchItem {
        val typeString = CursorHelper.getString(cursor, "type")!!
        // The type column must be non-null, or the !! throws. A stored string that matches no
        // ResultType technical value raises InvalidCursorException.
        val type =
            ExploreSearchListResultItem.ResultType.values().firstOrNull { typeString == it.technicalValue }
                ?: throw InvalidCursorException(Exception("No type found for : ${CursorHelper.getString(cursor, "type")}"))

        val rowId = CursorHelper.getLong(cursor, "_id")
        val clubId = CursorHelper.getLong(cursor, "club_id")
        val localId = CursorHelper.getLongOrNull(cursor, "local_id")
        val remoteId = CursorHelper.getLongOrNull(cursor, "remote_id")
        // The image_id and title columns must also be non-null, or the !! throws a
        // NullPointerException.
        val imageId = CursorHelper.getString(cursor, "image_id")!!
        val title = CursorHelper.getString(cursor, "title")!!
        val isPro = CursorHelper.getBoolean(cursor, "is_pro")
        val timestamp = Timestamp.Factory.of(CursorHelper.getLong(cursor, "timestamp"))

        return RecentSearchItem(
            rowId = rowId,
            type = type,
            localId = localId,
            remoteId = remoteId,
            imageId = imageId,
            title = title,
            isPro = isPro,
            timestamp = timestamp
        )
    }

}
