/*
 * Turns achievement definitions from either source into the same domain type: JSON models from the
 * server in AchievementDefinitionRequester, and rows of the definition table in
 * AchievementDataMapper. Both paths fill missing text with empty strings, except the achieved
 * description, which stays nullable.
 */
package velrato.android.features.achievements.domain.model.achievementdefinition

import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.features.achievements.domain.api.jsonmodel.AchievementDefinitionJsonModel
import velrato.android.features.achievements.domain.db.achievementdefinition.AchievementDefinitionTable
import javax.inject.Inject

class AchievementDefinitionMapper @Inject constructor() :
    Mapper.JsonModelMapper<AchievementDefinitionJsonModel, AchievementDefinition>, Mapper.CursorMapper<AchievementDefinition> {

    /**
     * A missing name, description or image becomes an empty string, and goal is 0 when the JSON
     * model leaves it at its default.
     */
    override fun fromJsonModel(model: AchievementDefinitionJsonModel) = AchievementDefinition(
        model.id, model.name.orEmpty(), model.description.orEmpty(), model.achieved_description, model.image.orEmpty(), model.goal
    )

    override fun fromJsonModels(models: List<AchievementDefinitionJsonModel>) = models.map { fromJsonModel(it) }

    /**
     * Columns are read by the same names that AchievementDefinitionDataMapper.replaceAll writes,
     * so the two must change together.
     */
    override fun fromCursor(cursor: Cursor) = AchievementDefinition(
        CursorHelper.getLong(cursor, AchievementDefinitionTable.ID),
        CursorHelper.getString(cursor, AchievementDefinitionTable.NAME).orEmpty(),
        CursorHelper.getString(cursor, AchievementDefinitionTable.DESCRIPTION).orEmpty(),
        CursorHelper.getString(cursor, AchievementDefinitionTable.ACHIEVED_DESCRIPTION),
        CursorHelper.getString(cursor, AchievementDefinitionTable.IMAGE).orEmpty(),
        CursorHelper.getInt(cursor, AchievementDefinitionTable.GOAL)
    )
}
