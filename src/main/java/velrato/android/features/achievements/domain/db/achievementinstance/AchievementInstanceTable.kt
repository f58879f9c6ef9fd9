package velrato.android.features.achievements.domain.db.achievementinstance

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable

/** The user's achievements: progress per definition and the time (millis) it was reached. */
class AchievementInstanceTable : DatabaseTable {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "create table if not exists $TABLE ($ID integer primary key, $DEFINITION_ID integer not null, " +
                "$USER_ID integer not null, $PROGRESS integer not null default 0, $ACHIEVED integer not null default 0);"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int) {
        // Created whole; FitnessDatabase creates it again where an upgrade needs it.
    }

    companion object {
        const val TABLE = "achievement_instance"
        const val ID = "_id"
        const val DEFINITION_ID = "definition_id"
        const val USER_ID = "user_id"
        const val PROGRESS = "progress"
        const val ACHIEVED = "achieved"
    }
}
