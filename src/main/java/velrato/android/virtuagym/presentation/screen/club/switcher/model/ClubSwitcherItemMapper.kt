/*
 * Turns one row of the club table into a ClubSwitcherItem. ClubSwitcherItemRepository hands this
 * mapper to MapCursorToEntitiesFunction to build its list from the query's cursor.
 */
package velrato.android.virtuagym.presentation.screen.club.switcher.model

import android.database.Cursor
import android.graphics.Color
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.domain.db.club.ClubTable
import javax.inject.Inject

/** Reads a row of the club table as a switcher item; a club without a colour shows grey. */
class ClubSwitcherItemMapper @Inject constructor() : Mapper(), Mapper.CursorMapper<ClubSwitcherItem> {

    override fun fromCursor(cursor: Cursor): ClubSwitcherItem {
        // getColumnIndex gives -1 when the column is absent, so a missing column and a NULL colour
        // both fall back to Color.GRAY.
        val colourIndex = cursor.getColumnIndex(ClubTable.colourColumn)
        val colour = if (colourIndex >= 0 && !cursor.isNull(colourIndex)) cursor.getInt(colourIndex) else Color.GRAY
        // isSelected keeps its default false, and the interactor sets it later. The subtitle falls
        // back to the location only when the city reads null, so an empty city string is kept.
        return ClubSwitcherItem(
            clubId = CursorHelper.getLong(cursor, ClubTable.idColumn),
            name = CursorHelper.getString(cursor, ClubTable.nameColumn).orEmpty(),
            logoUrl = CursorHelper.getString(cursor, ClubTable.logoColumn).orEmpty(),
            color = colour,
            subtitle = CursorHelper.getString(cursor, ClubTable.cityColumn)
                ?: CursorHelper.getString(cursor, ClubTable.locationColumn).orEmpty(),
        )
    }
}
