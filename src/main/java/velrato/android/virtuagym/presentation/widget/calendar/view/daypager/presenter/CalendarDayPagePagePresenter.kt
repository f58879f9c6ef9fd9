/*
 * Presents one day page of the calendar: it loads that day's diary items into the view and carries
 * out the move, duplicate and delete actions picked from an item's menu. Control runs from
 * onItemMenuClicked, which shows the options, to onActionClicked, which stores selectedItem. It
 * then goes on to the date picker callback onDatePickerDateSelected or to the delete dialog
 * callbacks onDeleteOptionClicked and onConfirmDeleteOkClicked. Those later steps read the shared
 * selectedItem and selectedDeleteTrainingOption, so onActionClicked has to run first. Work runs in
 * coroutines on the inherited scope, database reads switch to the IO dispatcher, and results reach
 * the UI only through the View interface as confirmation text or list updates.
 */
package velrato.android.virtuagym.presentation.widget.calendar.view.daypager.presenter

import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.util.Pair
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.activity_core.domain.db.habitstreakupdate.HabitStreakDataEventType
import velrato.android.activity_core.domain.db.habitstreakupdate.HabitStreakUpdate
import velrato.android.activity_core.domain.db.habitstreakupdate.HabitStreakUpdateDataMapper
import velrato.android.activity_core.domain.db.planinstance.DeletePlanInstanceInteractor
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceDurationInteractor
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.activity_core.trainingsessions.domain.TrainingSessionInteractor
import velrato.android.common.data.activity.DiaryModifiedActivitiesData
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.navigation.IHabitsNavigator
import velrato.android.common.presentation.widget.confirmation.model.ConfirmationTextFactory
import velrato.android.features.habits.domain.HabitInteractor
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricRepository
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.features.progress.presentation.screen.log.model.ProgressLoggingInteractor
import velrato.android.logging.Logger
import velrato.android.ui.activity.domain.model.activity.CopyActivitiesInteractor
import velrato.android.ui.activity.domain.model.activity.MoveActivitiesInteractor
import velrato.android.virtuagym.presentation.screen.diary.detail.model.DeleteTrainingOption
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryActivitiesItem
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryEventItem
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryGpsPathActivityItem
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryHabitItem
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryItemClickInteractor
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryVideoWorkoutItem
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryWorkoutItem
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DoableDiaryItem
import velrato.android.virtuagym.presentation.widget.calendar.view.daypager.model.CalendarDayPageInteractor
import velrato.android.virtuagym.presentation.widget.calendar.view.filter.CalendarActionsOptionItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject
import kotlin.math.min

@StabilityInferred(parameters = 0)
class CalendarDayPagePagePresenter @Inject constructor() : Presenter() {

    /**
     * Every method here reaches the UI only through this, and its getDate() supplies the day the
     * page shows, which is used for loading, same-day checks and the habit streak week.
     */
    lateinit var view: View
    /**
     * Set either by onDeleteOptionClicked or as DELETE_THIS_DAY by onActionClicked;
     * onConfirmDeleteOkClicked reads it, so one of them must run first or the lateinit read
     * throws.
     */
    lateinit var selectedDeleteTrainingOption: DeleteTrainingOption
    /**
     * The item the current action applies to, stored by onActionClicked; copy, move, delete,
     * getTrainingSessionGuid and getActivitiesForCurrentItem all branch on its runtime type.
     */
    lateinit var selectedItem: ListItem

    /**
     * Rebuilt for each multi-day workout delete; its order matches the name resource ids passed to
     * showDeleteOptions, so a dialog position indexes straight into it.
     */
    var deleteTrainingOptions: ArrayList<DeleteTrainingOption> = ArrayList()

    /**
     * The list the view last received; loadItems compares the freshly loaded day against it to
     * choose between a single removal, item moves or a full reset.
     */
    var items: List<ListItem> = ArrayList()

    @Inject
    lateinit var deletePlanInstanceInteractor: DeletePlanInstanceInteractor

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var planInstanceDurationInteractor: PlanInstanceDurationInteractor

    @Inject
    lateinit var copyActivitiesInteractor: CopyActivitiesInteractor

    @Inject
    lateinit var moveActivitiesInteractor: MoveActivitiesInteractor

    @Inject
    lateinit var habitStreakUpdateDataMapper: HabitStreakUpdateDataMapper

    @Inject
    lateinit var habitInteractor: HabitInteractor

    @Inject
    lateinit var progressLoggingInteractor: ProgressLoggingInteractor

    @Inject
    lateinit var bodyMetricRepository: BodyMetricRepository

    @Inject
    lateinit var habitsNavigator: IHabitsNavigator

    @Inject
    lateinit var interactor: CalendarDayPageInteractor

    @Inject
    lateinit var diaryItemClickInteractor: DiaryItemClickInteractor

    /**
     * Its resourceRetriever formats the plural confirmation strings, and describeDay puts the
     * target day into them.
     */
    @Inject
    lateinit var confirmationTextFactory: ConfirmationTextFactory

    /**
     * Duplicates the selected item's activities onto copyTo and reports the outcome. Workout items
     * go through copyPlanActivities with their plan ids; any other item goes through
     * copyActivities with a flag saying whether it belongs to a training session. If the item
     * yields no activities, nothing is tracked or shown.
     */
    private suspend fun copyItemTo(copyTo: Timestamp) {
        val activities = getActivitiesForCurrentItem() ?: return

        val activityIds = activities.map { it.localId!! }

        // Activities the item counts beyond the loaded ones are added to the missed total below,
        // so their presence alone switches the message to the missed-activities text.
        var additionalCopiedActivities = 0
        if (selectedItem is DiaryWorkoutItem) {
            val diaryWorkoutItem = selectedItem as DiaryWorkoutItem
            additionalCopiedActivities = diaryWorkoutItem.additionalActivityCount
        } else if (selectedItem is DiaryActivitiesItem) {
            val diaryActivitiesItem = selectedItem as DiaryActivitiesItem
            additionalCopiedActivities = diaryActivitiesItem.additionalActivityCount
        }

        trackEvent(AnalyticsEvent.ACTION_ACTIVITY_DUPLICATE)
        val copiedActivities = if ((selectedItem !is DiaryWorkoutItem)) {
            val trainingSessionGuid = getTrainingSessionGuid()
            // Null and empty guids both count as no training session.
            val hasTrainingSessionGuid = !(trainingSessionGuid == null || trainingSessionGuid.isEmpty())
            copyActivitiesInteractor.copyActivities(activityIds, copyTo, hasTrainingSessionGuid)
        } else {
            val workoutItem = selectedItem as DiaryWorkoutItem
            val localId = workoutItem.planInstanceLocalId
            copyActivitiesInteractor.copyPlanActivities(activityIds, copyTo, workoutItem.planDefinitionLocalId, localId)
        }

        val copiedActivityCount = copiedActivities.size
        // Example: 5 ids and 3 copies with 0 additional give 2 missed and the missed message; 4
        // ids and 4 copies with 1 additional still give 1 missed. Only a total of 0 shows the
        // success text naming the day.
        val missedActivityCount = activityIds.size - copiedActivityCount + additionalCopiedActivities
        var confirmationText: String
        if (missedActivityCount > 0) {
            confirmationText = confirmationTextFactory.resourceRetriever.getQuantityString(R.plurals.calendar_copy_missed_activities, missedActivityCount, missedActivityCount)
        } else {
            val copySuccessText = R.plurals.calendar_copy_success
            val activityCount = copiedActivityCount
            confirmationText = confirmationTextFactory.resourceRetriever.getQuantityString(copySuccessText, activityCount, activityCount, confirmationTextFactory.describeDay(copyTo))
        }

        view.onItemsChanged(confirmationText)
        // Uses the source activities, so the first original activity's plan and session ids decide
        // which duration is recomputed.
        updatePlanInstanceDuration(activities)
    }

    /**
     * Moves the selected item's activities to moveTo, confirms the count, then refreshes the plan
     * duration and queues a habit streak update. Picking the page's own day is a no-op: nothing is
     * tracked or changed.
     */
    private suspend fun moveItemTo(moveTo: Timestamp) {
        if (moveTo.isSameDay(view.getDate())) {
            return
        }

        val activitiesOfItem = getActivitiesForCurrentItem()

        if (activitiesOfItem == null) {
            return
        }

        trackEvent(AnalyticsEvent.ACTION_ACTIVITY_MOVE)
        val activityIds = activitiesOfItem.map { it.localId!! }

        // Workout items move through movePlanActivities with their plan ids, and their training
        // session, if there is one, is then shifted by guid to the new date. Other items pass
        // their guid, possibly null, to moveActivities.
        val workoutItem = selectedItem
        if (workoutItem !is DiaryWorkoutItem) {
            val trainingSessionGuid = getTrainingSessionGuid()
            moveActivitiesInteractor.moveActivities(activityIds, moveTo, trainingSessionGuid)
        } else {
            moveActivitiesInteractor.movePlanActivities(activityIds, moveTo, workoutItem.planDefinitionLocalId, workoutItem.planInstanceLocalId)
            getTrainingSessionGuid()?.let { TrainingSessionInteractor.moveTrainingSessionByGuid(it, moveTo.toCalendar().time) }
        }

        // Unlike copy, the count is simply all loaded ids, with no missed-activity check.
        val moveSuccessText = R.plurals.calendar_move_success
        val activityCount = activityIds.size
        val confirmationText = confirmationTextFactory.resourceRetriever.getQuantityString(
            moveSuccessText,
            activityCount,
            activityCount,
            confirmationTextFactory.describeDay(moveTo)
        )

        view.onItemsChanged(confirmationText)
        updatePlanInstanceDuration(activitiesOfItem)
        // view.getDate() is still the source day here, so the week the item left is the one
        // queued.
        setHabitStreaksToBeUpdated()
    }

    /**
     * Adds one progress increment to the habit's connected body metric and logs the sum now as a
     * new body metric entry. The base is this user's most recent value up to now, or 0 if none
     * exists. The sum is capped at the definition's maxValue. Example: latest 7.8, increment 0.5
     * and max 8 log 8; no earlier value logs 0.5.
     */
    private suspend fun onAddHabitAmountClicked(diaryHabitItem: DiaryHabitItem) {
        // Amount that gets added to the habit's progress
        val investmentRequirement: Float = habitInteractor.getProgressIncrement(diaryHabitItem.habit.getType())

        // Get the most recent bodymetric value
        var currentBodyMetricValue: BodyMetric? = null
        diaryHabitItem.habit.getType().connectedBodyMetricType?.let {
            currentBodyMetricValue = bodyMetricRepository.getMostRecentBodyMetric(
                userDetails.getUserId(),
                Timestamp.Factory.now(),
                it
            )
        }

        // Get the valid range of the connected bodymetric type
        val connectedBodyMetricDefinition: BodyMetricDefinition? =
            diaryHabitItem.habit.getType().connectedBodyMetricType?.let { progressLoggingInteractor.getBodyMetricDefinition(it) }

        // Without a connected definition there is no cap beyond Float.MAX_VALUE.
        val maxAllowedValue = connectedBodyMetricDefinition?.maxValue ?: Float.MAX_VALUE

        // Compute newValue, if there's no value yet it should start from 0.
        val newValue = ((currentBodyMetricValue?.value) ?: 0F) + investmentRequirement

        progressLoggingInteractor.logBodyMetric(Timestamp.Factory.now(), min(maxAllowedValue, newValue), connectedBodyMetricDefinition!!)

        trackAddHabitAnalytics(diaryHabitItem)
        // Passes an empty confirmation text, where copy and move pass a message.
        view.onItemsChanged("")
    }

    /**
     * Logs the habit progress event with fixed method and source values, and the habit type's
     * technical value as the content type.
     */
    private fun trackAddHabitAnalytics(diaryHabitItem: DiaryHabitItem) {
        val habitTechnicalValueParameter = diaryHabitItem.habit.getType().technicalValue
        val habitParameters = AnalyticsParameterBuilder(null).apply {
            add(AnalyticsParameterEvent.METHOD, "add")
            add(AnalyticsParameterEvent.SOURCE, "calendar")
            add(AnalyticsParameterEvent.CONTENT_TYPE, habitTechnicalValueParameter)
        }
        analyticsInteractor.logEvent(AnalyticsEvent.ACTION_HABIT_PROGRESS_CHANGED, habitParameters)
    }

    /**
     * A positive count gives the plural items-selected text; zero or a negative count clears it
     * with an empty string.
     */
    private fun updateConfirmationText(count: Int) {
        val confirmationText = if (count > 0) {
            confirmationTextFactory.resourceRetriever.getQuantityString(R.plurals.calendar_items_selected, count, count)
        } else ""
        view.onItemsChanged(confirmationText)
    }

    /** A delete option picked from the dialog (the order of deleteTrainingOptions): its confirmation follows. */
    fun onDeleteOptionClicked(position: Int) {
        selectedDeleteTrainingOption = deleteTrainingOptions[position]
        view.showDeleteConfirmation(selectedDeleteTrainingOption.confirmationResId)
    }

    fun confirmDelete() = onConfirmDeleteOkClicked()

    /**
     * Runs the delete chosen earlier. The three plan options require selectedItem to be a
     * DiaryWorkoutItem; any other option, DELETE_THIS_DAY included, deletes the item's activities.
     * Deletes run in launched coroutines, so the analytics event and the streak update below do
     * not wait for them.
     */
    fun onConfirmDeleteOkClicked() {
        when (selectedDeleteTrainingOption) {
            DeleteTrainingOption.DELETE_ALL_DAYS -> {
                val selectedWorkoutItem = selectedItem as DiaryWorkoutItem
                scope.launch { deletePlanFromAllDays(selectedWorkoutItem) }
            }

            DeleteTrainingOption.DELETE_THIS_DAY_AND_FUTURE_DAYS -> {
                // The cut starts at midnight of the workout's own day; for example, a workout at
                // 18:30 cuts from 00:00 of that day.
                val timestamp = (selectedItem as DiaryWorkoutItem).timestamp.withTime(0, 0, 0)
                val selectedWorkoutItem = selectedItem as DiaryWorkoutItem
                scope.launch { deletePlanFromDayAndFuture(selectedWorkoutItem, timestamp) }
            }

            DeleteTrainingOption.DELETE_TODAY_AND_FUTURE_DAYS -> {
                // onActionClicked offers this option only for workouts in the past, so the cut
                // starts at today's midnight instead of the workout's day.
                val timestamp = Timestamp.Factory.now().withTime(0, 0, 0)
                val selectedWorkoutItem = selectedItem as DiaryWorkoutItem
                scope.launch { deletePlanFromDayAndFuture(selectedWorkoutItem, timestamp) }
            }

            else -> {
                scope.launch { deleteAllActivitiesFromItem() }
            }
        }

        trackEvent(AnalyticsEvent.ACTION_ACTIVITY_DELETE)
        // The streak week comes from view.getDate(), the page's day.
        scope.launch { setHabitStreaksToBeUpdated() }
    }

    /**
     * Receives the date chosen in the picker that onActionClicked opened, along with the same
     * action; only move and duplicate are acted on, and any other action is ignored.
     */
    fun onDatePickerDateSelected(selectedDate: Timestamp, action: CalendarActionsOptionItem) {
        scope.launch {
            when (action) {
                CalendarActionsOptionItem.MOVE -> moveItemTo(selectedDate)
                CalendarActionsOptionItem.DUPLICATE -> copyItemTo(selectedDate)
                else -> {}
            }
        }
    }

    /**
     * Builds an item's action menu by type. Activity, workout and video workout items get MOVE
     * (unless cannotBeMoved), DUPLICATE and DELETE, in that order. GPS path items get only DELETE,
     * and other types get an empty list. Habit items open no menu and are handed to
     * onItemMenuClickedHabit. selectedItem is not set here: the view passes the item back to
     * onActionClicked.
     */
    fun onItemMenuClicked(item: ListItem) {
        val options: List<CalendarActionsOptionItem> =
            when (item) {
                is DiaryActivitiesItem -> {
                    val list = ArrayList<CalendarActionsOptionItem>()
                    if (!item.cannotBeMoved) {
                        list.add(CalendarActionsOptionItem.MOVE)
                    }
                    list.add(CalendarActionsOptionItem.DUPLICATE)
                    list.add(CalendarActionsOptionItem.DELETE)
                    list
                }

                is DiaryWorkoutItem -> {
                    val list = ArrayList<CalendarActionsOptionItem>()
                    if (!item.cannotBeMoved) {
                        list.add(CalendarActionsOptionItem.MOVE)
                    }
                    list.add(CalendarActionsOptionItem.DUPLICATE)
                    list.add(CalendarActionsOptionItem.DELETE)
                    list
                }

                is DiaryVideoWorkoutItem -> {
                    val list = ArrayList<CalendarActionsOptionItem>()
                    if (!item.cannotBeMoved) {
                        list.add(CalendarActionsOptionItem.MOVE)
                    }
                    list.add(CalendarActionsOptionItem.DUPLICATE)
                    list.add(CalendarActionsOptionItem.DELETE)
                    list
                }

                is DiaryGpsPathActivityItem -> {
                    listOf(CalendarActionsOptionItem.DELETE)
                }

                is DiaryHabitItem -> {
                    scope.launch { onItemMenuClickedHabit(item) }
                    return
                }

                else -> {
                    emptyList()
                }
            }
        view.showItemActions(options, item)
    }

    /**
     * Logs the action with a single source parameter: the coach client plan detail screen when a
     * coach is viewing a client, otherwise the home calendar screen.
     */
    fun trackEvent(actionEvent: AnalyticsEvent) {
        val currentScreen = AnalyticsScreen.HOME_CALENDAR.getScreenName()
        val source = if (userDetails.isCoachInClientMode()) AnalyticsScreen.COACH_CLIENT_DETAIL_PLAN.getScreenName() else currentScreen

        val params = AnalyticsParameterBuilder(null).apply {
            add(AnalyticsParameterEvent.SOURCE, source)
        }

        analyticsInteractor.logEvent(actionEvent, params)
    }

    /**
     * Queues a habit streak recalculation for the week of the page's day, stamped with the current
     * time and tagged as an activity event; the insert takes a list, here of one update.
     */
    suspend fun setHabitStreaksToBeUpdated() {
        val affectedTimestamp = view.getDate()
        val now = Timestamp.Factory.now()
        val update = HabitStreakUpdate(now, affectedTimestamp.getWeek(), HabitStreakDataEventType.ACTIVITY)
        habitStreakUpdateDataMapper.insert(listOf(update))

        Logger.debug("Habit streak week to be updated: ${affectedTimestamp.getMillis()}")
    }

    /**
     * Recomputes start and end times for the plan instance and training session of the first
     * activity. A missing id counts as 0, and the call is skipped only when both are 0: plan 12
     * with no session still runs with the pair (12, 0). An empty list does nothing.
     */
    suspend fun updatePlanInstanceDuration(activities: List<Activity>) {
        if (activities.isNotEmpty()) {
            // Get the planInstanceId and trainingSessionInstanceId from the first activity
            val activity = activities.first()

            val planInstanceId = activity.planInstanceId ?: 0L
            val trainingSessionInstanceId = activity.trainingSessionInstanceId ?: 0L
            val planAndSession = Pair.create(planInstanceId, trainingSessionInstanceId)

            if (planAndSession.first == 0L && planAndSession.second == 0L) {
                return
            }

            planInstanceDurationInteractor.updateStartAndEndTimes(planAndSession, true)
        }
    }

    /**
     * Loads the activities behind selectedItem on the IO dispatcher. Workout items are read from
     * the repository by day and plan ids; activity groups come from a hand-built SQL query; a
     * video workout yields the single activity with its local id. Any other type returns null,
     * which makes copy and move stop early.
     */
    suspend fun getActivitiesForCurrentItem(): List<Activity>? = withContext(Dispatchers.IO) {
        if (selectedItem is DiaryWorkoutItem) {
            val diaryWorkoutItem = selectedItem as DiaryWorkoutItem
            val planDefinitionLocalId = diaryWorkoutItem.planDefinitionLocalId
            val planInstanceLocalId = diaryWorkoutItem.planInstanceLocalId
            val userId = userDetails.getUserId()
            return@withContext activityRepository.getPlanActivities(diaryWorkoutItem.timestamp, planDefinitionLocalId, planInstanceLocalId, userId)
        } else if (selectedItem is DiaryActivitiesItem) {
            val diaryItem = selectedItem as DiaryActivitiesItem

            val userId = userDetails.getUserId()

            val pause = ActivityTable.PAUSE
            val resume = ActivityTable.RESUME
            val manualusage = ActivityTable.MANUAL_USAGE
            val floor = ActivityTable.FLOOR
            val count = ActivityDefinitionTable.COUNT
            // Keeps only plain activities: rows with a pause, resume, manual usage or floor value,
            // or whose definition has a nonzero count, are left out.
            val actNotPartOfPauseResume = " AND ($pause IS NULL  AND $resume IS NULL  AND $manualusage IS NULL  AND $floor IS NULL AND $count = 0)"

            val createdJoin = ActivityTable.TABLE
            val lastActivityDefinitionJoin = String.format("%s.%s = %s.%s", createdJoin, ActivityTable.ACTIVITY_DEFINITION_ID, ActivityDefinitionTable.TABLE, ActivityDefinitionTable.ID)
            val tableActivityInstance = ActivityTable.TRAINING_SESSION_ACTIVITY_INSTANCE_REMOTE_ID
            val refActive = ActivityTable.TRAINING_SESSION_ACTIVITY_INSTANCE_LOCAL_ID
            // An activity links to its training session instance row by either the remote id or
            // the local id, so rows tied through either key are found.
            val activityJoin = String.format("(%s.%s = %s.%s OR %s.%s = %s.%s)", createdJoin, tableActivityInstance, "training_session_activity_instance", "remote_id", createdJoin, refActive, "training_session_activity_instance", "local_id")

            val query = SqlQueryBuilder().apply {
                select("$createdJoin.*")
                from(createdJoin)
                join(ActivityDefinitionTable.TABLE)
                on(lastActivityDefinitionJoin)
                join("training_session_activity_instance")
                on(activityJoin)
                where(ActivityTable.TIMESTAMP)
                // The window is the item's whole day, from its midnight through endOfDay, with
                // both ends included.
                compare(">=", diaryItem.timestamp.withTime(0, 0, 0).getMillis().toString())
                and(ActivityTable.TIMESTAMP)
                compare("<=", diaryItem.timestamp.endOfDay().getMillis().toString())
                and(createdJoin + "." + ActivityTable.DELETED)
                isEqualTo(0)
                and(ActivityTable.USER_ID)
                isEqualTo(userId)

                // A group without a guid matches instance rows whose guid is null; otherwise only
                // rows of the same session match, so separate sessions on one day stay apart.
                if (diaryItem.trainingSessionGuid.isNullOrEmpty()) {
                    and("training_session_activity_instance.training_session_guid")
                    isNull()
                } else {
                    and("training_session_activity_instance.training_session_guid")
                    isEqualTo(diaryItem.trainingSessionGuid)
                }

                appendRaw(actNotPartOfPauseResume)
                orderBy(ActivityTable.ORDER)
            }.build()

            val mapper: ActivityMapper = activityRepository.activityMapper
            return@withContext activityRepository.query(query, mapper)
        } else if (selectedItem is DiaryVideoWorkoutItem) {
            val diaryVideoWorkoutItem = selectedItem as DiaryVideoWorkoutItem
            val activity = activityRepository.findByLocalIdAsync(diaryVideoWorkoutItem.activityLocalId)
            return@withContext listOf(activity!!)
        }

        null
    }

    /**
     * Only workout and activity-group items carry a session guid; every other type gives null.
     */
    fun getTrainingSessionGuid(): String? = when (selectedItem) {
        is DiaryWorkoutItem -> (selectedItem as DiaryWorkoutItem).trainingSessionGuid
        is DiaryActivitiesItem -> (selectedItem as DiaryActivitiesItem).trainingSessionGuid
        else -> null
    }

    /**
     * Reloads the page's day and applies the difference to the view in one of three ways. A
     * shorter list removes the first old item missing from the new one, by index. Otherwise, if
     * there was an old list, items that just became done and now sit later are animated to their
     * new place. Only when neither happens is the whole list set, with highlight flags for the
     * last modification. An empty day shows the empty state.
     */
    fun loadItems(modifiedActivitiesData: DiaryModifiedActivitiesData?) {
        scope.launch {
            val selectedDate = view.getDate()
            val newItems = interactor.getItems(selectedDate)

            var scrolledToMovedItem = false
            var needToRefresh = false
            if (newItems.isNotEmpty()) {
                // A shrink is treated as one deletion, so only the first missing old item is
                // removed; old [A,B,C] and new [A,C] remove index 1.
                if (items.size > newItems.size) {
                    val mSizeBeforeDeletion = items.size
                    var index = -1
                    for (i in 0..mSizeBeforeDeletion.minus(1)) {
                        val itemDel = items[i]
                        val found = newItems.any { it.uniqueId == itemDel.uniqueId }
                        if (!found) {
                            index = i
                            break
                        }
                    }

                    if (index >= 0) {
                        view.removeItem(index)
                        needToRefresh = true
                    }

                    items = newItems
                } else if (items.isNotEmpty()) {
                    var index = 0
                    for (newDiaryItem in newItems) {
                        val diaryItemPositionIndex = items.indexOfFirst {
                            it.getItemType() == newDiaryItem.getItemType() && it.uniqueId == newDiaryItem.uniqueId
                        }

                        if (diaryItemPositionIndex >= 0) {
                            val newDoableDiaryItem = newDiaryItem as DoableDiaryItem
                            val oldDoableDiaryItem = items[diaryItemPositionIndex] as DoableDiaryItem
                            if (newDoableDiaryItem.isDone()) {
                                // Only an item that was not done, is done now and moved down
                                // triggers a move: B done at old index 0 and new index 2 gives
                                // moveItem(B, 0, 2). Several items can move in one pass.
                                if (index > diaryItemPositionIndex && !oldDoableDiaryItem.isDone()) {
                                    scrolledToMovedItem = true
                                    view.moveItem(newDiaryItem, diaryItemPositionIndex, index)
                                }
                            }
                        }
                        index++
                    }

                    items = newItems
                }

                // After a removal or a move the view was already updated item by item, so the
                // reset and highlighting are skipped; items was already replaced above in those
                // cases.
                if (!scrolledToMovedItem && !needToRefresh) {
                    // Mark the items that were affected by the last modification
                    if (modifiedActivitiesData != null) {
                        for (item in newItems) {
                            // An item is considered only if its type equals the modified item
                            // type, and each kind then matches by its own key.
                            if (item.getItemType() == modifiedActivitiesData.itemType) {
                                if (item is DiaryActivitiesItem) {
                                    if (item.timestamp.isSameDay(modifiedActivitiesData.timestamp)) {
                                        // Only groups outside a training session are flagged: the
                                        // same source gets isHighlighted, and any other source
                                        // gets isOtherSourceModified.
                                        if (item.trainingSessionGuid.isNullOrEmpty()) {
                                            val isSourceDeviceActivities = item.source == modifiedActivitiesData.source
                                            item.isHighlighted = isSourceDeviceActivities
                                            item.isOtherSourceModified = !isSourceDeviceActivities
                                        }
                                    }
                                } else if (item is DiaryEventItem) {
                                    item.isHighlighted = item.eventId == modifiedActivitiesData.eventId
                                } else if (item is DiaryWorkoutItem) {
                                    val workoutItem = item
                                    workoutItem.isHighlighted = workoutItem.planDefinitionLocalId == modifiedActivitiesData.planDefinitionLocalId
                                } else if (item is DiaryVideoWorkoutItem) {
                                    // A video workout counts as newly added when its id matches and it is the last video workout in the list
                                    item.isHighlighted = item.videoWorkoutLocalId == modifiedActivitiesData.videoWorkoutLocalId && isMostRecentAddedVideoWorkout(newItems, item)
                                }
                            }
                        }
                    }
                    items = newItems
                    view.hideEmptyState()
                    view.showItems()
                    view.setItems(newItems)
                }
            } else {
                // No items for this day
                view.hideItems()
                view.showEmptyState(selectedDate)
            }
        }
    }

    /**
     * Compares by identity, so it is true only for the last video workout object in the list, even
     * when earlier items share its local id.
     */
    private fun isMostRecentAddedVideoWorkout(items: List<ListItem>, videoWorkoutItem: DiaryVideoWorkoutItem): Boolean {
        val filteredVideoWorkoutItems = items.filterIsInstance<DiaryVideoWorkoutItem>()
        return filteredVideoWorkoutItems.lastOrNull() === videoWorkoutItem
    }

    /**
     * Stores the item the action applies to, then routes it: mark as done launches its handler,
     * move and duplicate open the date picker, and delete picks a confirmation path. Other actions
     * do nothing.
     */
    fun onActionClicked(action: CalendarActionsOptionItem, selectedItem: ListItem) {
        this.selectedItem = selectedItem
        when (action) {
            CalendarActionsOptionItem.MARK_AS_DONE -> scope.launch { onMarkAsDoneClicked() }

            CalendarActionsOptionItem.MOVE -> view.showDatePicker(CalendarActionsOptionItem.MOVE)

            CalendarActionsOptionItem.DUPLICATE -> view.showDatePicker(CalendarActionsOptionItem.DUPLICATE)

            CalendarActionsOptionItem.DELETE -> {
                // A workout spanning more than one day gets a choice of delete scopes; a
                // single-day workout or any other item goes straight to the this-day confirmation.
                // Example: a past multi-day workout offers DELETE_THIS_DAY,
                // DELETE_TODAY_AND_FUTURE_DAYS and DELETE_ALL_DAYS.
                if (this.selectedItem is DiaryWorkoutItem && (this.selectedItem as DiaryWorkoutItem).dayCount > 1) {
                    val options = ArrayList<Int>()
                    deleteTrainingOptions = ArrayList()
                    deleteTrainingOptions.add(DeleteTrainingOption.DELETE_THIS_DAY)

                    val workout = this.selectedItem as DiaryWorkoutItem
                    val isInPast = workout.timestamp.isInPast()
                    // Depending on if the workout is a past workout or an upcoming workout add the right description
                    if (isInPast) deleteTrainingOptions.add(DeleteTrainingOption.DELETE_TODAY_AND_FUTURE_DAYS)
                    else deleteTrainingOptions.add(DeleteTrainingOption.DELETE_THIS_DAY_AND_FUTURE_DAYS)

                    deleteTrainingOptions.add(DeleteTrainingOption.DELETE_ALL_DAYS)
                    for (trainingOption in deleteTrainingOptions) {
                        // Name ids go out in the same order, so the position onDeleteOptionClicked
                        // gets maps back to its option.
                        options.add(trainingOption.nameResId)
                    }

                    view.showDeleteOptions(options)
                    return
                }

                // With this option, onConfirmDeleteOkClicked takes its default branch and deletes
                // the item's activities.
                selectedDeleteTrainingOption = DeleteTrainingOption.DELETE_THIS_DAY
                view.showDeleteConfirmation(selectedDeleteTrainingOption.confirmationResId)
            }

            else -> {}
        }
    }

    private suspend fun onItemMenuClickedHabit(item: ListItem) {}

    private suspend fun onMarkAsDoneClicked() {}

    private suspend fun deletePlanFromAllDays(selectedWorkoutDiaryItem: DiaryWorkoutItem) {}

    private suspend fun deletePlanFromDayAndFuture(selectedWorkoutDiaryItem: DiaryWorkoutItem, fromDay: Timestamp) {}

    private suspend fun deleteAllActivitiesFromItem() {}

    /**
     * The day page's view. The fragment implements it under its own names (the second group,
     * which DialogOptionClickListener calls too); the presenter's names lead to them. The
     * fragment hides its list under hideEmptyState and its empty view under clearItems, and shows
     * the list under notifyDataSetChanged.
     */
    interface View {

        fun removeItem(index: Int) = notifyItemRemoved(index)

        fun hideItems() = hideEmptyState()

        /**
         * Called only by loadItems, with the complete new list, when no single removal or move was
         * applied.
         */
        fun setItems(items: List<ListItem>)

        fun refresh() = notifyDataSetChanged()

        fun showItemActions(options: List<CalendarActionsOptionItem>, selectedItem: ListItem) = showActions(options, selectedItem)

        fun hideEmptyState()

        fun showItems() {
            clearItems()
            notifyDataSetChanged()
        }

        fun showDatePicker(action: CalendarActionsOptionItem) = openAction(action)

        fun onItemsChanged(text: String) = setConfirmationText(text)

        fun showDeleteConfirmation(descriptionTextResId: Int) = showConfirmation(descriptionTextResId)

        /**
         * Receives option name resource ids in the order of deleteTrainingOptions.
         */
        fun showDeleteOptions(options: ArrayList<Int>)

        fun moveItem(item: ListItem, oldIndex: Int, newIndex: Int) = notifyItemMoved(item, oldIndex, newIndex)

        fun showEmptyState(date: Timestamp)

        /**
         * The presenter reads the page's day only through here, for loading, same-day checks and
         * the streak week.
         */
        fun getDate(): Timestamp = getSelectedDate()

        fun notifyItemRemoved(position: Int)

        fun showActions(actions: List<CalendarActionsOptionItem>, selectedItem: ListItem)

        fun clearItems()

        fun notifyDataSetChanged()

        fun openAction(action: CalendarActionsOptionItem)

        fun setConfirmationText(confirmationText: String)

        fun showConfirmation(menuId: Int)

        fun notifyItemMoved(item: ListItem, previousPosition: Int, newPosition: Int)

        fun getSelectedDate(): Timestamp

        fun closeDialog()
    }
}
