/*
 * Turns challenge JSON models into Challenge values, one at a time through fromJsonModel or as a
 * list through fromJsonModels. Nullable JSON fields get their defaults here, so Challenge can keep
 * its fields non-null.
 */
package velrato.android.virtuagym.domain.model.challenge

import velrato.android.common.data.Mapper
import velrato.android.virtuagym.domain.api.challenge.jsonmodel.ChallengeJsonModel
import javax.inject.Inject

/** Maps the challenge endpoints' JSON to [Challenge]s; missing values read as empty, zero or false. */
class ChallengeMapper @Inject constructor() : Mapper(), Mapper.JsonModelMapper<ChallengeJsonModel, Challenge> {

    /**
     * Same result as fromJsonModel, under a shorter name.
     */
    fun map(model: ChallengeJsonModel): Challenge = fromJsonModel(model)

    /**
     * A missing ranking_type falls back to RANKING_PROGRESS, which makes isCompetition false. A
     * missing max_participants becomes 0, which getSpotsLeft treats as no limit (Int.MAX_VALUE). A
     * missing goal becomes 0.0, so hasGoal is false and progressPercentage gives 0. start and end
     * are copied as epoch seconds without conversion.
     */
    override fun fromJsonModel(model: ChallengeJsonModel) = Challenge(
        id = model.id,
        name = model.name.orEmpty(),
        description = model.description.orEmpty(),
        image = model.image.orEmpty(),
        type = model.type.orEmpty(),
        unitType = model.unit_type.orEmpty(),
        unit = model.unit.orEmpty(),
        goal = model.goal ?: 0.0,
        goalUnit = model.goal_unit.orEmpty(),
        progress = model.progress ?: 0.0,
        level = model.level ?: 0,
        rankingType = model.ranking_type ?: Challenge.RANKING_PROGRESS,
        startTimestamp = model.start,
        endTimestamp = model.end,
        participantCount = model.participant_count ?: 0,
        maxParticipants = model.max_participants ?: 0,
        isJoined = model.joined,
        isCompleted = model.completed,
        isPrivate = model.private,
        isPremium = model.premium,
        isPro = model.pro,
        isActive = model.active,
        isSpecialEvent = model.special_event,
        showLeaderBoard = model.show_leaderboard,
        hideParticipants = model.hide_participants,
        rewardName = model.reward_name,
        rewardImageUrl = model.reward_image_url,
        activityDefinitions = model.activity_definitions.orEmpty()
    )

    /**
     * Keeps the order and size of the input; an empty list gives an empty list.
     */
    override fun fromJsonModels(models: List<ChallengeJsonModel>) = models.map { fromJsonModel(it) }
}
