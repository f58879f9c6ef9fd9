/*
 * Creates the plan_instance table when the database is first built; onUpgrade does nothing, so a
 * version change leaves this table as it is.
 */
package velrato.android.activity_core.domain.db.planinstance

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils

class PlanInstanceTable : DatabaseTable {

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int) = Unit

    override fun onCreate(db: SQLiteDatabase) {
        val tableBuilder = DatabaseUtils.createTableBuilder(db, "plan_instance")

        tableBuilder.addIdColumn()
        // UNIQUE keeps at most one row per server id, which the update-then-insert in
        // PlanInstanceDataMapper.insertOrUpdate depends on; SQLite still allows several rows whose
        // id is null.
        tableBuilder.addConstrainedColumn(
            "plan_inst_id",
            DatabaseUtils.TYPE.INTEGER,
            DatabaseUtils.CONSTRAINT.UNIQUE
        )
        tableBuilder.indexLastColumn()
        tableBuilder.addColumn(
            "local_plan_definition_id",
            DatabaseUtils.TYPE.INTEGER
        )
        tableBuilder.addColumn(
            "remote_plan_definition_id",
            DatabaseUtils.TYPE.INTEGER
        )
        tableBuilder.addColumn(
            "user_id",
            DatabaseUtils.TYPE.INTEGER
        )
        tableBuilder.indexLastColumn()
        // Times are integer milliseconds, the form PlanInstanceDurationInteractor writes.
        tableBuilder.addConstrainedColumn(
            "start_date",
            DatabaseUtils.TYPE.INTEGER,
            DatabaseUtils.CONSTRAINT.NOTNULL
        )
        tableBuilder.addConstrainedColumn(
            "end_date",
            DatabaseUtils.TYPE.INTEGER,
            DatabaseUtils.CONSTRAINT.NOTNULL
        )
        // deleted and dirty are the 0/1 flags that PlanInstanceDataMapper sets and that the
        // repository's queries filter on.
        tableBuilder.addConstrainedColumn(
            "deleted",
            DatabaseUtils.TYPE.INTEGER,
            DatabaseUtils.CONSTRAINT.NOTNULL
        )
        tableBuilder.addConstrainedColumn(
            "dirty",
            DatabaseUtils.TYPE.INTEGER,
            DatabaseUtils.CONSTRAINT.NOTNULL
        )

        tableBuilder.create()
    }

    companion object
}
