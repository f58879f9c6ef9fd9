package velrato.android.common.data.db

/**
 * Builds a SELECT statement step by step, with every value bound as an argument.
 *
 * A column named by where/and/or/column waits for what follows it: a comparison (equalTo,
 * compare, isNull, whereIn, ...) makes it a condition, sort/desc make it an order column,
 * groupBy()/distinct() a group column. A named expression that nothing follows becomes a
 * condition of its own, such as and("enabled = 1").
 */
class SqlQueryBuilder {

    /** The built statement and the arguments that its placeholders take, in order. */
    class SqlQuery(val sql: String, val args: Array<String>) {
        override fun toString(): String = sql
    }

    private var columns = "*"
    private var distinct = false
    private val tables = mutableListOf<String>()
    private val joins = StringBuilder()
    private val where = StringBuilder()
    private val args = mutableListOf<String>()
    private val groupBy = mutableListOf<String>()
    private val orderBy = mutableListOf<String>()
    private var limit: Int? = null
    private val suffix = StringBuilder()
    private var rawQuery: String? = null

    private var pendingColumn: String? = null
    private var pendingConnector = "AND"

    // ---- what is selected

    fun select(vararg selectColumns: String) = apply { columns = if (selectColumns.isEmpty()) "*" else selectColumns.joinToString(", ") }

    fun selectAll() = select()

    fun selectColumns(vararg selectColumns: String) = select(*selectColumns)

    fun selectAll(selectColumns: String) = select(selectColumns)

    fun selectAllColumns() = select()

    fun selectAllFrom(table: String) = select().from(table)

    /** Everything, plus the extra computed columns given (which start with a comma). */
    fun selectAllWith(extraColumns: String) = apply { columns = "*$extraColumns" }

    fun selectCount() = apply { columns = "COUNT(*)" }

    fun selectMax(column: String) = apply { columns = "MAX($column)" }

    /** DISTINCT rows; right after a column, one row per value of that column. */
    fun distinct() = apply {
        val column = takePending()
        if (column != null) groupBy.add(column) else distinct = true
    }

    fun from(vararg fromTables: String) = apply { tables.addAll(fromTables) }

    /** A table to join, or a whole join clause (" left join x on ..."). */
    fun join(table: String) = apply {
        if (table.trim().contains(' ')) joins.append(' ').append(table.trim()) else joins.append(" JOIN ").append(table)
    }

    /** join("INNER JOIN", table), or join(first, second) that selects from first joined with second. */
    fun join(typeOrTable: String, table: String) = apply {
        if (typeOrTable.uppercase().contains("JOIN")) {
            joins.append(' ').append(typeOrTable.trim()).append(' ').append(table)
        } else {
            if (tables.isEmpty()) tables.add(typeOrTable) else join(typeOrTable)
            join(table)
        }
    }

    fun join(joinClauses: List<String>) = apply { joinClauses.forEach { join(it) } }

    fun on(condition: String) = apply { joins.append(" ON ").append(condition) }

    // ---- conditions

    fun where(column: String) = name(column, "AND")

    fun whereColumn(column: String) = where(column)

    fun and(column: String) = name(column, "AND")

    fun andColumn(column: String) = and(column)

    fun column(column: String) = and(column)

    fun appendColumn(column: String) = and(column)

    fun or(column: String) = name(column, "OR")

    /** Ends the column named before without a comparison. */
    fun appendSeparator() = apply { pendingColumn = null }

    fun condition(operator: String, value: Any?) = apply {
        val column = takePending() ?: ""
        if (value == null) {
            addCondition(if (operator == "=") "$column IS NULL" else "$column IS NOT NULL")
        } else {
            addCondition("$column $operator ?")
            args.add(toArg(value))
        }
    }

    fun compare(operator: String, value: Any?) = condition(operator, value)

    fun equalTo(value: Any?) = condition("=", value)

    fun isEqualTo(value: Any?) = equalTo(value)

    fun isEqualToValue(value: Any?) = equalTo(value)

    fun isNotEqualTo(value: Any?) = condition("!=", value)

    fun whereEquals(value: Any?) = equalTo(value)

    fun value(value: Any?) = equalTo(value)

    fun appendValue(value: Any?) = equalTo(value)

    fun arg(value: Any?) = equalTo(value)

    fun addArg(value: Any?) = equalTo(value)

    fun addArgument(value: Any?) = equalTo(value)

    /** column >= value; without a value, column >= 0. */
    @JvmOverloads
    fun gtEquals(value: Any? = 0) = condition(">=", value)

    fun greaterThan(value: Any?) = condition(">", value)

    fun lessThan(value: Any?) = condition("<", value)

    fun isNull() = apply { addCondition("${takePending()} IS NULL") }

    fun isNotNull() = apply { addCondition("${takePending()} IS NOT NULL") }

    fun whereIn(values: Collection<*>) = apply {
        val column = takePending()
        addCondition("$column IN (${values.joinToString(", ") { "?" }})")
        values.forEach { args.add(toArg(it)) }
    }

    fun isIn(values: Collection<*>) = whereIn(values)

    /** SQL text added to the conditions as it is, such as " AND (a > 1 OR b = 0)". */
    fun appendRaw(sql: String) = apply {
        flushPending()
        where.append(sql)
    }

    fun rawSql(sql: String) = appendRaw(sql)

    /** A clause as it is: before any condition a join clause, after one a condition (" AND (...)"). */
    fun appendClause(sql: String) = apply {
        if (where.isEmpty() && pendingColumn == null) joins.append(sql) else appendRaw(sql)
    }

    /** SQL text added at the very end of the statement, such as " OFFSET 20". */
    fun append(sql: String) = apply { suffix.append(sql) }

    /** The whole statement, given as it is; the other parts are then left out. */
    fun rawQuery(sql: String) = apply { rawQuery = sql }

    // ---- grouping, order and limit

    fun groupBy(vararg columns: String) = apply {
        if (columns.isEmpty()) takePending()?.let { groupBy.add(it) } else groupBy.addAll(columns)
    }

    fun orderBy(vararg columns: String) = apply { orderBy.addAll(columns) }

    fun orderByAsc(column: String) = orderBy("$column ASC")

    /** Orders by the column named before. */
    fun sort() = apply { takePending()?.let { orderBy.add(it) } }

    /** Orders by the column named before, descending; else turns the last order descending. */
    fun desc() = apply {
        val column = takePending()
        if (column != null) {
            orderBy.add("$column DESC")
        } else if (orderBy.isNotEmpty()) {
            orderBy[orderBy.size - 1] = orderBy.last() + " DESC"
        }
    }

    fun limit(count: Int) = apply { limit = count }

    fun build(): SqlQuery {
        flushPending()
        rawQuery?.let { return SqlQuery(it, args.toTypedArray()) }
        val sql = StringBuilder("SELECT ")
        if (distinct) sql.append("DISTINCT ")
        sql.append(columns)
        if (tables.isNotEmpty()) sql.append(" FROM ").append(tables.joinToString(", "))
        sql.append(joins)
        val conditions = where.toString().trim().replace(Regex("^(AND|OR)\\s+", RegexOption.IGNORE_CASE), "")
        if (conditions.isNotEmpty()) sql.append(" WHERE ").append(conditions)
        if (groupBy.isNotEmpty()) sql.append(" GROUP BY ").append(groupBy.joinToString(", "))
        if (orderBy.isNotEmpty()) sql.append(" ORDER BY ").append(orderBy.joinToString(", "))
        limit?.let { sql.append(" LIMIT ").append(it) }
        sql.append(suffix)
        return SqlQuery(sql.toString(), args.toTypedArray())
    }

    override fun toString(): String = build().sql

    private fun name(column: String, connector: String) = apply {
        flushPending()
        pendingColumn = column
        pendingConnector = connector
    }

    private fun takePending(): String? = pendingColumn.also { pendingColumn = null }

    private fun flushPending() {
        takePending()?.let { addCondition(it) }
    }

    private fun addCondition(condition: String) {
        if (where.isNotEmpty()) where.append(' ').append(pendingConnector).append(' ')
        where.append(condition)
        pendingConnector = "AND"
    }

    private fun toArg(value: Any?): String = when (value) {
        is Boolean -> if (value) "1" else "0"
        else -> value.toString()
    }
}
