package velrato.android.common.data.db

import velrato.android.common.data.Mapper
import velrato.android.common.data.db.operation.RawDatabaseOperation
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import android.database.Cursor
import rx.Single

/** The base of the repositories that read entities of type T from the database. */
abstract class Repository<T> {

    /** Runs the statement, which takes no arguments, and maps every row with the mapper. */
    fun query(sql: String, mapper: Mapper.CursorMapper<T>): ArrayList<T> =
        MapCursorToEntitiesFunction.mapAll(RawDatabaseOperation(sql).execute(), mapper)

    fun query(query: SqlQueryBuilder.SqlQuery, mapper: Mapper.CursorMapper<T>): ArrayList<T> =
        MapCursorToEntitiesFunction.mapAll(SelectDatabaseOperation(query).execute(), mapper)

    fun <E> fetchAll(sql: String, mapper: Mapper.CursorMapper<E>): ArrayList<E> =
        MapCursorToEntitiesFunction.mapAll(RawDatabaseOperation(sql).execute(), mapper)

    fun <E> fetchAll(query: SqlQueryBuilder.SqlQuery, mapper: Mapper.CursorMapper<E>): ArrayList<E> =
        MapCursorToEntitiesFunction.mapAll(SelectDatabaseOperation(query).execute(), mapper)

    /** A new, empty query for each use. */
    val queryBuilder: SqlQueryBuilder
        get() = SqlQueryBuilder()

    /** The query's rows, read when the Single is subscribed to. */
    fun selectOperation(query: SqlQueryBuilder.SqlQuery): Single<Cursor> = SelectDatabaseOperation(query).toSingle()

    /** The name ActivityRepository calls fetchAll by. */
    fun <E> selectAndMap(query: SqlQueryBuilder.SqlQuery, mapper: Mapper.CursorMapper<E>): ArrayList<E> =
        fetchAll(query, mapper)
}
