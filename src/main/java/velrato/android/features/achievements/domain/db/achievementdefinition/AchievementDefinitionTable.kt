package velrato.android.features.achievements.domain.db.achievementdefinition

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable

/** The achievement definitions, as the server last sent them. */
class AchievementDefinitionTable : DatabaseTable {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "create table if not exists $TABLE ($ID integer primary key, $NAME text, $DESCRIPTION text, " +
                "$ACHIEVED_DESCRIPTION text, $IMAGE text, $GOAL integer not null default 0);"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int) {
        // Created whole; FitnessDatabase creates it again where an upgrade needs it.
    }

    companion object {
        const val TABLE = "achievement_definition"
        const val ID = "_id"
        const val NAME = "name"
        const val DESCRIPTION = "description"
        const val ACHIEVED_DESCRIPTION = "achieved_description"
        const val IMAGE = "image"
        const val GOAL = "goal"
    }
}
