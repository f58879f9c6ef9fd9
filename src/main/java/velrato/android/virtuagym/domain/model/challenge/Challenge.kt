package velrato.android.virtuagym.domain.model.challenge

import java.io.Serializable
import kotlin.math.roundToInt

/**
 * A club or community challenge, as the challenge endpoints return it. The start and end are in
 * epoch seconds; progress is the logged-in member's own progress in [unit].
 */
data class Challenge(
    val id: Long,
    val name: String,
    val description: String,
    val image: String,
    /** The technical name of a [Type]. */
    val type: String,
    /** The technical name of a [UnitType]. */
    val unitType: String,
    /** The unit that progress is shown in, e.g. "km". */
    val unit: String,
    val goal: Double,
    val goalUnit: String,
    val progress: Double,
    val level: Int,
    /** The technical name of the ranking: "progress", "completion" or "combined". */
    val rankingType: String,
    val startTimestamp: Long,
    val endTimestamp: Long,
    val participantCount: Int,
    /** 0 means no limit. */
    val maxParticipants: Int,
    val isJoined: Boolean,
    val isCompleted: Boolean,
    val isPrivate: Boolean,
    val isPremium: Boolean,
    val isPro: Boolean,
    val isActive: Boolean,
    val isSpecialEvent: Boolean,
    val showLeaderBoard: Boolean,
    val hideParticipants: Boolean,
    val rewardName: String?,
    val rewardImageUrl: String?,
    val activityDefinitions: List<Int>
) : Serializable {

    enum class Type(val technicalName: String) {
        STEPS("steps"),
        KCAL("kcal"),
        CARDIO_ALL("cardio_all"),
        WEIGHTLIFTING("weightlifting"),
        CHECKIN_AMOUNT("checkin_amount")
    }

    enum class UnitType(val technicalName: String) {
        DISTANCE("distance"),
        DURATION("duration")
    }

    /** The list filters of the challenge overview. */
    enum class Status {
        IN_PROGRESS,
        UPCOMING,
        FINISHED
    }

    private fun nowInSeconds() = System.currentTimeMillis() / 1000

    fun secondsUntilStart(): Long = startTimestamp - nowInSeconds()

    fun secondsUntilEnd(): Long = endTimestamp - nowInSeconds()

    fun isUpcoming() = secondsUntilStart() > 0

    fun hasStarted() = !isUpcoming()

    fun hasEnded() = secondsUntilEnd() <= 0

    fun isFinished() = hasEnded()

    fun hasGoal() = goal > 0

    /** Members compete for a ranking, rather than each working towards the goal alone. */
    fun isCompetition() = rankingType != RANKING_PROGRESS

    fun hasCompletionRanking() = rankingType == RANKING_COMPLETION

    fun hasCombinedRanking() = rankingType == RANKING_COMBINED

    /** Places left, or [Int.MAX_VALUE] when the challenge has no limit. */
    fun getSpotsLeft(): Int =
        if (maxParticipants <= 0) Int.MAX_VALUE else (maxParticipants - participantCount).coerceAtLeast(0)

    /** Progress towards the goal in percent, 0 to 100; 0 when there is no goal. */
    fun progressPercentage(): Int =
        if (!hasGoal()) 0 else (progress / goal * 100).roundToInt().coerceIn(0, 100)

    fun progressText(): String =
        if (hasGoal()) "${formatAmount(progress)} / ${formatAmount(goal)} $unit" else "${formatAmount(progress)} $unit"

    private fun formatAmount(amount: Double): String =
        if (amount % 1.0 == 0.0) amount.toLong().toString() else String.format("%.1f", amount)

    companion object {
        const val RANKING_PROGRESS = "progress"
        const val RANKING_COMPLETION = "completion"
        const val RANKING_COMBINED = "combined"
    }
}
