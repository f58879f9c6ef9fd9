/*
 * Turns achievement instances from the server or from the instance table into the domain type,
 * where a null achieved time means not reached. The sources use different units: the server sends
 * seconds and the table holds millis.
 */
package velrato.android.features.achievements.domain.model.achievementinstance

import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import velrato.android.features.achievements.domain.api.jsonmodel.AchievementInstanceJsonModel
import velrato.android.features.achievements.domain.db.achievementinstance.AchievementInstanceTable
import javax.inject.Inject

class AchievementInstanceMapper @Inject constructor() :
    Mapper.JsonModelMapper<AchievementInstanceJsonModel, AchievementInstance>, Mapper.CursorMapper<AchievementInstance> {

    /**
     * For example, achieved 1500 seconds gives Timestamp.fromMillis(1_500_000), while 0 or a
     * negative value gives null. achievement_id becomes definitionId, the key
     * AchievementDataMapper joins on.
     */
    override fun fromJsonModel(model: AchievementInstanceJsonModel) = AchievementInstance(
        model.id, model.achievement_id, model.user_id, model.progress,
        if (model.achieved > 0) Timestamp.fromMillis(model.achieved * 1000) else null
    )

    override fun fromJsonModels(models: List<AchievementInstanceJsonModel>) = models.map { fromJsonModel(it) }

    override fun fromCursor(cursor: Cursor): AchievementInstance {
        // The table already holds millis, as AchievementInstanceDataMapper stores them, so nothing
        // is scaled; the stored 0 for an unreached achievement maps back to null.
        val achieved = CursorHelper.getLong(cursor, AchievementInstanceTable.ACHIEVED)
        return AchievementInstance(
            CursorHelper.getLong(cursor, AchievementInstanceTable.ID),
            CursorHelper.getLong(cursor, AchievementInstanceTable.DEFINITION_ID),
            CursorHelper.getLong(cursor, AchievementInstanceTable.USER_ID),
            CursorHelper.getInt(cursor, AchievementInstanceTable.PROGRESS),
            if (achieved > 0) Timestamp.fromMillis(achieved) else null
        )
    }
}
