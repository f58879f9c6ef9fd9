package velrato.android.features.habits.domain

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.habits.domain.model.habit.HabitWeek
import javax.inject.Inject
import velrato.android.features.connections.domain.model.googlefit.GoogleFit
import velrato.android.features.connections.domain.model.googlefit.GoogleFitActivityInteractor

/**
 * What the habit reminder (AlarmReceiver) needs: this week's enabled habits with their daily goals,
 * and a message for a habit whose day or week goal was completed since the last celebration.
 */
class HabitReminderInteractor @Inject constructor() {

    @Inject
    lateinit var habitWeekInteractor: HabitWeekInteractor

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var habitCompletedBottomSheetInteractor: HabitCompletedBottomSheetInteractor

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var googleFit: GoogleFit

    @Inject
    lateinit var googleFitActivityInteractor: GoogleFitActivityInteractor

    suspend fun getHabitWeeks(): List<HabitWeek> =
        habitWeekInteractor.getEnabledHabitsWithDailyGoalsForWeek(Timestamp.now())

    /**
     * Null when no goal was newly completed. The completed habits are stamped as celebrated on the
     * way (as the bottom sheet does), so one completion gives one message.
     */
    suspend fun getCompletedNotification(): HabitNotification? {
        val completed = habitCompletedBottomSheetInteractor.loadCompletedHabitsForBottomSheet(getHabitWeeks())
        val state = completed.firstOrNull() ?: return null
        return HabitNotification(
            resourceRetriever.getString(state.titleResId),
            HabitNotification.Case.SOME_DONE_NONE_PLANNED,
            suffix = " " + resourceRetriever.getString(state.subtitleResId)
        )
    }

    /**
     * One motivation message: [text] for the day's [case]; a named one holds the member's name and
     * is only picked when the member has one.
     */
    class HabitNotification(
        val text: String,
        val case: Case,
        val isNamed: Boolean = false,
        val prefix: String = "\n",
        val suffix: String = ""
    ) {
        /** Whether something was done today, and whether more is planned; later cases weigh more. */
        enum class Case {
            NONE_DONE_NONE_PLANNED,
            NONE_DONE_SOME_PLANNED,
            SOME_DONE_NONE_PLANNED,
            SOME_DONE_SOME_PLANNED
        }
    }
}
