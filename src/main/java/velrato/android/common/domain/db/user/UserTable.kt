/*
 * Creates the user table: the generated row id plus the server user id, username, display name and
 * avatar. The companion's constants name these columns for UserDataMapper and other readers.
 */
package velrato.android.common.domain.db.user

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils
import velrato.android.common.domain.db.DatabaseUtils.CONSTRAINT
import velrato.android.common.domain.db.DatabaseUtils.TYPE

/**
 * Users known to the app, the signed-in one among them; one row per user id.
 */
class UserTable : DatabaseTable {

    companion object {
        const val tableName = "user"

        const val userIdColumn = "user_id"
        const val usernameColumn = "username"
        const val nameColumn = "name"
        const val avatarColumn = "avatar"
    }

    /**
     * user_id is NOT NULL and UNIQUE, so each user has at most one row and a second insert with
     * the same id fails. UserDataMapper.replaceUser deletes the old row before inserting for this
     * reason.
     */
    override fun onCreate(db: SQLiteDatabase) {
        DatabaseUtils.createTableBuilder(db, tableName)
            .addIdColumn()
            .addConstrainedColumn(userIdColumn, TYPE.INTEGER, CONSTRAINT.NOTNULL, CONSTRAINT.UNIQUE)
            .addColumn(usernameColumn, TYPE.TEXT)
            .addColumn(nameColumn, TYPE.TEXT)
            .addColumn(avatarColumn, TYPE.TEXT)
            .create()
    }

    override fun onUpgrade(db: SQLiteDatabase, version: Int) {
    }
}
