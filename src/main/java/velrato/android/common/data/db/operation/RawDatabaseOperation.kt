package velrato.android.common.data.db.operation

import android.database.Cursor
import velrato.android.common.data.db.SqlQueryBuilder

/** Runs an SQL statement given as text, with the arguments given, and gives the cursor. */
class RawDatabaseOperation @JvmOverloads constructor(
    val sql: String,
    val args: Array<String>? = null,
) : AsyncDatabaseOperation<Cursor>() {

    constructor(query: SqlQueryBuilder.SqlQuery) : this(query.sql, query.args)

    override fun execute(): Cursor = database.rawQuery(sql, args)
}
