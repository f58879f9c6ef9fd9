/*
 * Builds ClubGoal objects from the API's ClubGoalJsonModel and from club_goal rows, and writes
 * them back as rows. Only the JSON path reads userDetails, which must be injected before it is
 * used. That path needs the user's club when a goal comes without a positive club id. The default
 * flag is kept in the table's enabled column in both row directions.
 */
package velrato.android.common.domain.model.clubgoal

import android.content.ContentValues
import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.clubgoal.jsonmodel.ClubGoalJsonModel
import velrato.android.common.domain.db.clubgoal.ClubGoalTable
import javax.inject.Inject

/**
 * Club goals from the API and from and to the club_goal table. Deleted goals of the API are
 * left out; a goal without a club of its own belongs to the user's club.
 */
class ClubGoalMapper @Inject constructor() : Mapper(),
    Mapper.JsonModelMapper<ClubGoalJsonModel, ClubGoal>,
    Mapper.CursorMapper<ClubGoal>,
    Mapper.ContentValuesMapper<ClubGoal> {

    /**
     * Field injection: it is set after construction, so calling fromJsonModel before injection
     * throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Fallbacks, one per field: a club id of 0 or below becomes the user's club. A missing
     * technical value becomes the id as text, so goal 42 gets the key "42". A missing name becomes
     * the title, then "". Only an is_default of exactly 1 marks the default.
     */
    override fun fromJsonModel(model: ClubGoalJsonModel): ClubGoal = ClubGoal(
        id = model.id,
        clubId = model.club_id.takeIf { it > 0L } ?: userDetails.getClubId(),
        key = model.technical_value ?: model.id.toString(),
        name = model.name ?: model.title.orEmpty(),
        isDefault = model.is_default == 1,
        sortOrder = model.order,
    )

    /**
     * Goals whose deleted flag is anything but 0 are dropped before mapping; the rest keep the
     * API's order.
     */
    override fun fromJsonModels(models: List<ClubGoalJsonModel>): List<ClubGoal> =
        models.filter { it.deleted == 0 }.map { fromJsonModel(it) }

    /**
     * Here a NULL club id stays null rather than turning into the user's club as on the JSON path.
     */
    override fun fromCursor(cursor: Cursor): ClubGoal = ClubGoal(
        id = CursorHelper.getLong(cursor, ClubGoalTable.GOAL_ID_COLUMN),
        clubId = CursorHelper.getLongOrNull(cursor, ClubGoalTable.CLUB_ID_COLUMN),
        key = CursorHelper.getString(cursor, ClubGoalTable.TECHNICAL_VALUE_COLUMN).orEmpty(),
        name = CursorHelper.getString(cursor, ClubGoalTable.NAME_COLUMN).orEmpty(),
        isDefault = CursorHelper.getBoolean(cursor, ClubGoalTable.ENABLED_COLUMN),
        sortOrder = CursorHelper.getInt(cursor, ClubGoalTable.ORDER_COLUMN),
    )

    override fun toContentValues(entity: ClubGoal): ContentValues = ContentValues().apply {
        put(ClubGoalTable.GOAL_ID_COLUMN, entity.id)
        put(ClubGoalTable.CLUB_ID_COLUMN, entity.clubId)
        // isDefault goes into the enabled column, the same column fromCursor reads it back from.
        put(ClubGoalTable.ENABLED_COLUMN, if (entity.isDefault) 1 else 0)
        put(ClubGoalTable.NAME_COLUMN, entity.name)
        put(ClubGoalTable.TECHNICAL_VALUE_COLUMN, entity.key)
        put(ClubGoalTable.ORDER_COLUMN, entity.sortOrder)
    }
}
