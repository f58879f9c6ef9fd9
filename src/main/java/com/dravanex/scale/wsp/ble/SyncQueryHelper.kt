package com.dravanex.scale.wsp.ble

import velrato.android.common.data.db.SqlQueryBuilder

/**
 * Builds the queries that sync interactors select their pending objects with.
 */
object SyncQueryHelper {

    /** A query that selects all columns. */
    @JvmStatic
    fun createQueryBuilder(): SqlQueryBuilder = SqlQueryBuilder().apply { selectAll() }
}
