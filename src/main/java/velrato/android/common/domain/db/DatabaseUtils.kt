/*
 * Adds SQL helpers to the platform DatabaseUtils: enums naming column types and constraints, a
 * fluent TableBuilder that collects columns, their constraints and single-column indexes and then
 * emits one create table statement followed by its indexes, and functions to create, list and drop
 * indexes and tables. Both TableBuilder and addIndex name indexes table_idxN through createIndex,
 * taking N from the builder's index order or from the count of indexes already in sqlite_master.
 */
package velrato.android.common.domain.db

import android.database.sqlite.SQLiteDatabase
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

object DatabaseUtils : android.database.DatabaseUtils() {

    enum class TYPE {
        INTEGER,
        REAL,
        TEXT,
        BLOB;

        override fun toString(): String {
            // Lowercased so the name can be written straight into a column definition, e.g.
            // INTEGER becomes integer.
            return name.lowercase(Locale.ENGLISH)
        }
    }

    enum class ORDER {
        ASC,
        DESC
    }

    enum class PREDICATE {
        AND,
        OR
    }

    enum class CONSTRAINT {
        NOTNULL,
        AUTOINCREMENT,
        PRIMARY_KEY,
        UNIQUE,
        /**
         * Unlike the others, DEFAULT_ZERO writes both not null and default 0.
         */
        DEFAULT_ZERO
    }

    class TableBuilder(private val database: SQLiteDatabase, private val tableName: String) {
        /**
         * Name of the most recently defined column; indexLastColumn throws while it is null.
         */
        private var lastColumn: String? = null
        private val columns = LinkedHashMap<String, String>()
        /**
         * Keyed by column name; create writes each column's constraints after its type, in the
         * order they were passed.
         */
        private val constraints = LinkedHashMap<String, Array<out CONSTRAINT>>()
        private val indexes = ArrayList<Array<String>>()

        @JvmOverloads
        fun addColumn(name: String, type: TYPE = TYPE.TEXT): TableBuilder {
            return defineColumn(name, type.toString())
        }

        /**
         * The constraints are recorded before defineColumn runs its duplicate-name check.
         */
        fun addConstrainedColumn(name: String, type: TYPE, vararg constraints: CONSTRAINT): TableBuilder {
            this.constraints[name] = constraints
            return addColumn(name, type)
        }

        fun defineColumn(name: String, definition: String): TableBuilder {
            // Duplicate names are rejected so each column appears once in the statement.
            if (columns.containsKey(name)) {
                throw IllegalArgumentException("Column '$name' already exists")
            }
            columns[name] = definition
            lastColumn = name
            return this
        }

        fun addIdColumn(): TableBuilder {
            return defineColumn("_id", "integer primary key autoincrement")
        }

        /**
         * With addIdColumn and then name constrained NOTNULL on table t, this runs create table
         * t(_id integer primary key autoincrement,name text not null).
         */
        fun create() {
            val statement: String
            val sb = StringBuilder(128)
            sb.append("create table ")
            sb.append(tableName)
            sb.append('(')

            // Marks the first column so commas go only between columns.
            val first = AtomicBoolean(true)
            for ((key, value) in columns) {
                if (!first.getAndSet(false)) {
                    sb.append(',')
                }
                sb.append(key)
                sb.append(' ')
                sb.append(value)

                if (constraints.containsKey(key)) {
                    for (constraint in constraints[key]!!) {
                        when (constraint) {
                            CONSTRAINT.NOTNULL -> sb.append(" not null")
                            CONSTRAINT.AUTOINCREMENT -> sb.append(" autoincrement")
                            CONSTRAINT.PRIMARY_KEY -> sb.append(" primary key")
                            CONSTRAINT.UNIQUE -> sb.append(" unique")
                            CONSTRAINT.DEFAULT_ZERO -> sb.append(" not null default 0")
                        }
                    }
                }
            }

            sb.append(')')
            statement = sb.toString()
            database.execSQL(statement)
            // Indexes are made only after the table exists; each takes its position in the list as
            // its number, so the first is t_idx0.
            for (cols in indexes) {
                createIndex(database, tableName, indexes.indexOf(cols), *cols)
            }
        }

        /**
         * Queues an index on the column added just before this call.
         */
        fun indexLastColumn(): TableBuilder {
            val lastColumn = this.lastColumn
            if (lastColumn == null) {
                throw IllegalArgumentException("indexed() can only be used right after adding a column")
            }
            indexes.add(arrayOf(lastColumn))
            return this
        }
    }

    @JvmStatic
    fun createTableBuilder(db: SQLiteDatabase, tableName: String): TableBuilder {
        return TableBuilder(db, tableName)
    }

    /**
     * Example: table t, id 2 and columns a and b give create index t_idx2 on t (a,b).
     */
    fun createIndex(database: SQLiteDatabase, tableName: String, id: Int, vararg columns: String) {
        val sb = StringBuilder(64)
        sb.append("create index ")
        sb.append(tableName)
        sb.append("_idx")
        sb.append(id)
        sb.append(" on ")
        sb.append(tableName)
        sb.append(" (")
        val length = columns.size
        for (i in 0..length - 1) {
            if (i > 0) {
                sb.append(',')
            }
            sb.append(columns[i])
        }
        sb.append(')')
        val statement = sb.toString()
        database.execSQL(statement)
    }

    fun addIndex(db: SQLiteDatabase, table: String, vararg columns: String) {
        // The new index's number is how many indexes the table already lists, so a table with two
        // gets _idx2.
        val indexNames = getIndexNames(db, table)
        val index = indexNames.size
        createIndex(db, table, index, *columns)
    }

    fun dropTable(db: SQLiteDatabase, table: String) {
        db.execSQL("drop table if exists " + table)
    }

    fun dropIndexes(sqLiteDatabase: SQLiteDatabase, table: String) {
        val indexNames = getIndexNames(sqLiteDatabase, table)
        for (i in indexNames.indices) {
            // autoindexes cannot be dropped
            if (!indexNames[i]!!.startsWith("sqlite_autoindex_")) {
                sqLiteDatabase.execSQL("DROP INDEX IF EXISTS " + indexNames[i])
            }
        }
    }

    fun execSqlSafely(sqLiteDatabase: SQLiteDatabase, sql: String?) {
        // Prevents failing statements from crashing the application
        try {
            sqLiteDatabase.execSQL(sql)
        } catch (e: Exception) {
        }

    }

    fun getIndexNames(sqLiteDatabase: SQLiteDatabase, table: String): Array<String?> {
        // Only indexes with a stored sql statement are listed, which leaves out those SQLite
        // creates itself for unique and primary key constraints; names come sorted.
        val c = sqLiteDatabase.query("sqlite_master", arrayOf("name"), "type='index' and tbl_name=? and sql is not null", arrayOf(table), null, null, "name")
        // Sized from the cursor count and filled in cursor order.
        val idx = arrayOfNulls<String>(c.count)
        var i = 0
        while (c.moveToNext()) {
            idx[i] = c.getString(0)
            i++
        }
        c.close()
        return idx
    }

    /**
     * Strips special characters from a query string.
     */
    fun stripSpecialChars(query: String): String {
        // Removes each character in the bracketed set, such as quotes, parentheses and
        // punctuation, and leaves everything else, including letters, digits, spaces and hyphens.
        return query.replace("[!@#\$%^&*(),.?\":{}|<>']".toRegex(), "")
    }
}
