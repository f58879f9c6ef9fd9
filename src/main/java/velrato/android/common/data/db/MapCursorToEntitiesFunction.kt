package velrato.android.common.data.db

import android.database.Cursor
import rx.functions.Func1
import velrato.android.common.data.Mapper

/** Maps every row of a cursor to an entity with the given mapper, and closes the cursor. */
class MapCursorToEntitiesFunction<T>(private val mapper: Mapper.CursorMapper<T>) : Func1<Cursor, List<T>> {

    override fun call(cursor: Cursor): List<T> = mapAll(cursor, mapper)

    companion object {
        @JvmStatic
        fun <T> mapAll(cursor: Cursor, mapper: Mapper.CursorMapper<T>): ArrayList<T> {
            val entities = ArrayList<T>()
            cursor.use {
                while (it.moveToNext()) {
                    entities.add(mapper.fromCursor(it))
                }
            }
            return entities
        }
    }
}
