/*
 * Reads and writes club_subscribed_content rows as SubscribedContent. The content type is stored
 * as its technicalValue and read back through SubscribedContentType.fromTechnicalValue. A row can
 * therefore only be read while its stored text still names one of the enum's values.
 */
package velrato.android.common.domain.model.clubsubscribedcontent

import android.content.ContentValues
import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.domain.db.clubsubscribedcontent.ClubSubscribedContentTable
import velrato.android.common.data.db.InvalidCursorException
import javax.inject.Inject

/** Subscribed content from and to the club_subscribed_content table. */
class ClubSubscribedContentMapper @Inject constructor() : Mapper(),
    Mapper.CursorMapper<SubscribedContent>,
    Mapper.ContentValuesMapper<SubscribedContent> {

    override fun fromCursor(cursor: Cursor): SubscribedContent {
        // The raw text is kept so that the error below can name it.
        val type = CursorHelper.getString(cursor, ClubSubscribedContentTable.contentTypeColumn)
        // A type text that names no value, NULL included, makes the read throw
        // InvalidCursorException, which wraps an IllegalStateException naming the text. No partial
        // object is returned.
        return SubscribedContent(
            clubId = CursorHelper.getLong(cursor, ClubSubscribedContentTable.clubIdColumn),
            contentId = CursorHelper.getLong(cursor, ClubSubscribedContentTable.contentClubIdColumn),
            contentType = SubscribedContentType.fromTechnicalValue(type)
                ?: throw InvalidCursorException(IllegalStateException("Unknown subscribed content type: $type")),
        )
    }

    override fun toContentValues(entity: SubscribedContent): ContentValues = ContentValues().apply {
        put(ClubSubscribedContentTable.clubIdColumn, entity.clubId)
        // The content id goes into the column for the content club's id, the club whose content is
        // taken.
        put(ClubSubscribedContentTable.contentClubIdColumn, entity.contentId)
        put(ClubSubscribedContentTable.contentTypeColumn, entity.contentType.technicalValue)
    }
}
