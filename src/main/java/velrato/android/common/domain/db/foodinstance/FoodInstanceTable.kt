/*
 * Builds the food_instance table when the database is created and adds an index on local_food_id.
 * The table holds a unique remote id, food and portion references by both remote and local id,
 * dates, amounts and integer flags. onUpgrade changes nothing for any old version.
 */
package velrato.android.common.domain.db.foodinstance

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils
import velrato.android.common.domain.db.DatabaseUtils.CONSTRAINT
import velrato.android.common.domain.db.DatabaseUtils.TYPE

class FoodInstanceTable : DatabaseTable {

	override fun onCreate(db: SQLiteDatabase) {
		val builder = DatabaseUtils.createTableBuilder(db, "food_instance")
		builder.addIdColumn()
		// UNIQUE allows at most one row per remote id. In SQLite, NULL values never clash, so any
		// number of rows without an inst_id can coexist.
		builder.addConstrainedColumn(
			"inst_id",
			TYPE.INTEGER,
			CONSTRAINT.UNIQUE
		)
		builder.addColumn("food_id", TYPE.TEXT)
		builder.addColumn("local_food_id", TYPE.INTEGER)
		builder.addConstrainedColumn(
			"date",
			TYPE.INTEGER,
			CONSTRAINT.NOTNULL
		)
		builder.addConstrainedColumn(
			"timestamp_edit",
			TYPE.INTEGER,
			CONSTRAINT.NOTNULL
		)
		builder.addColumn("local_portion_id", TYPE.INTEGER)
		builder.addColumn("portion_id", TYPE.INTEGER)
		builder.addConstrainedColumn(
			"amount",
			TYPE.TEXT,
			CONSTRAINT.NOTNULL
		)
		builder.addConstrainedColumn(
			"eaten",
			TYPE.INTEGER,
			CONSTRAINT.NOTNULL
		)
		builder.addConstrainedColumn(
			"eattime",
			TYPE.INTEGER,
			CONSTRAINT.NOTNULL
		)
		builder.addConstrainedColumn(
			"weight",
			TYPE.TEXT,
			CONSTRAINT.NOTNULL
		)
		// The queries in this package read deleted as a 0/1 flag and keep only rows with 0, so
		// every insert must supply it.
		builder.addConstrainedColumn(
			"deleted",
			TYPE.INTEGER,
			CONSTRAINT.NOTNULL
		)
		builder.addConstrainedColumn(
			"dirty",
			TYPE.INTEGER,
			CONSTRAINT.NOTNULL
		)
		builder.addColumn("client_id", TYPE.TEXT)
		builder.create()

		// The index is added after create() because it needs the table to exist. Lookups and joins
		// on local_food_id can use it.
		DatabaseUtils.addIndex(
			db,
			"food_instance",
			"local_food_id"
		)
	}

	override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int) {
		// No migrations for this table
	}

	companion object
}
