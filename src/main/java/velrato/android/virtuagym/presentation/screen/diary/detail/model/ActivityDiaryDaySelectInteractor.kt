/*
 * Carries out bulk actions on the activities selected in a diary day list, read from the injected
 * selector: marking them done or undone, deleting them, and moving them to another day. Done and
 * undone changes go through RxJava Singles, where each matching item is looked up by local id,
 * updated in storage and emitted back. Deletion and moving are coroutines, and they expand a
 * DorteNorDiaryDayListItem into each of its contained activities. The selection is cleared before
 * work starts in applyToSelection and markSelectionDeleted, but not in moveSelectionToDay.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.model

import velrato.android.activity_core.domain.model.activity.Activity
import androidx.compose.runtime.internal.StabilityInferred
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfoInteractor
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfoRepository
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.extensions.RxJavaExtensionsUtils
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.ui.activity.domain.model.activity.CopyActivitiesInteractor
import velrato.android.ui.activity.domain.model.activity.MoveActivitiesInteractor
import velrato.android.ui.activity.extensions.FitnessExtensionsUtils
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.DorteNorDiaryDayListItem
import javax.inject.Inject
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import rx.Single
import rx.schedulers.Schedulers

@StabilityInferred(parameters = 0)
class ActivityDiaryDaySelectInteractor @Inject constructor() {

    @Inject lateinit var activityInfoInteractor: ActivityInfoInteractor
    @Inject lateinit var activityInfoRepository: ActivityInfoRepository

    @Inject lateinit var activityRepository: ActivityRepository
    @Inject lateinit var activityDefinitionRepository: ActivityDefinitionRepository
    @Inject lateinit var activityDataMapper: ActivityDataMapper

    @Inject lateinit var selector: ActivityDiaryDaySelector

    @Inject lateinit var copyActivitiesInteractor: CopyActivitiesInteractor
    @Inject lateinit var moveActivitiesInteractor: MoveActivitiesInteractor

    var items: List<ListItem> = ArrayList()

    /**
     * Takes the selected [ActivityDiaryDayItem]s and clears the selection,
     * then keeps those matching [matcher], transforms them with [mapper] and returns the combined result.
     */
    fun applyToSelection(
        matcher: (ActivityDiaryDayItem) -> Boolean,
        mapper: (ActivityDiaryDayItem) -> Single<ActivityDiaryDayItem>
    ): Single<List<ActivityDiaryDayItem>> {
        val selectedItems = FitnessExtensionsUtils.toActivityDiaryDayItems(selector.getSelectedItems())
        // The selection is cleared before any mapping runs, so it stays cleared even when nothing
        // matches or a Single later fails.
        selector.clearSelection()

        // For example, with three items selected and two already done, markSelectionAsDone passes
        // only the one undone item on to markAsDone.
        val matchedItems = selectedItems.filter(matcher)

        return RxJavaExtensionsUtils.combineSingles(matchedItems.map(mapper))
    }

    /** The activities of the selected items, in list order. */
    fun getSelectedActivities(): List<Activity> =
        FitnessExtensionsUtils.toActivityDiaryDayItems(selector.getSelectedItems()).mapNotNull { it.activity }

    fun getSelectedIds(): ArrayList<Long> {
        val selectedItems = FitnessExtensionsUtils.toActivityDiaryDayItems(selector.getSelectedItems())
        return ArrayList(selectedItems.map { it.localId })
    }

    fun markAsDone(item: ActivityDiaryDayItem): Single<ActivityDiaryDayItem> {
        // The in-memory flag changes immediately, before the stored activity is found or updated,
        // so the item shows as done even if the lookup fails.
        item.isDone = true
        val infoRepository = activityInfoRepository
        // The activity is loaded by local id and combined with its definition into an
        // ActivityInfo. That info is marked done on the io scheduler, and the chain then emits the
        // same item that was passed in.
        return infoRepository.activityRepository.findByLocalIdSingle(item.localId)
            .flatMap(infoRepository.FindDefinitionAndConstructActivityInfo())
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap { activityInfoInteractor.markInfoAsDoneSingle(it) }
            .map { item }
    }

    /**
     * Returns whatever markInfoAsDone returns for the activity info loaded by the item's local id.
     */
    suspend fun markAsDoneAsync(item: ActivityDiaryDayItem): Int? {
        return withContext(Dispatchers.IO) {
            item.isDone = true
            val info = activityInfoRepository.getActivityInfo(item.localId)
            return@withContext activityInfoInteractor.markInfoAsDone(info)
        }
    }

    fun markAsUndone(item: ActivityDiaryDayItem): Single<ActivityDiaryDayItem> {
        // As in markAsDone, the item's flag flips before storage is touched.
        item.isDone = false
        return RxJavaExtensionsUtils.applySchedulers(
            activityRepository.findByLocalIdSingle(item.localId)
                .flatMap { activity ->
                    activityDefinitionRepository.findByRemoteId(activity.activityDefinitionRemoteId)
                        .flatMap { activityDefinition ->
                            val activityInfo = ActivityInfo(activity, activityDefinition)
                            // The stored activity is changed directly and flagged as modified
                            // before updateActivity writes it. The outer map then emits the
                            // original list item.
                            activity.isDone = false
                            activity.markAsModified()
                            activityDataMapper.updateActivity(activity)
                        }
                }.map { item }
        )
    }

    fun markSelectionAsDone(): Single<List<ActivityDiaryDayItem>> {
        // Only items not yet done are updated, and every selected item is deselected.
        return applyToSelection({ !it.isDone }, { markAsDone(it) })
    }

    fun markSelectionAsUndone(): Single<List<ActivityDiaryDayItem>> {
        // Only items currently done are updated, and every selected item is deselected.
        return applyToSelection({ it.isDone }, { markAsUndone(it) })
    }

    suspend fun markSelectionDeleted(): List<ListItem> {
        return withContext(Dispatchers.IO) {
            val selectedItems = selector.getSelectedItems()
            // The selection is cleared before any deletion starts.
            selector.clearSelection()

            val updatedItems = ArrayList<ListItem>()
            val deferreds = mutableListOf<Deferred<Unit>>()

            // Selected items of any other type are neither deleted nor returned.
            selectedItems.forEach { item ->
                if (item is ActivityDiaryDayItem) {
                    updatedItems.add(item)
                    deferreds.add(
                        async {
                            markDeleted(item)
                        }
                    )
                }

                if (item is DorteNorDiaryDayListItem) {
                    updatedItems.add(item)
                    // A group item is returned once, but it gets one deletion per contained
                    // activity.
                    for (activity in item.activities) {
                        deferreds.add(
                            async {
                                markDeleted(activity)
                            }
                        )
                    }
                }
            }

            // If any deletion throws, awaitAll rethrows, and the caller gets the exception instead
            // of the list.
            deferreds.awaitAll()

            return@withContext updatedItems
        }
    }

    /**
     * Runs on the caller's dispatcher and leaves the selection in place, unlike
     * markSelectionDeleted.
     */
    suspend fun moveSelectionToDay(day: Timestamp, planId: Long, dayId: Long): List<ListItem> {
        val selectedItems = selector.getSelectedItems()
        val selectedIds = mutableListOf<Long>()
        val updatedItems = ArrayList<ListItem>()

        selectedItems.forEach { item ->
            if (item is ActivityDiaryDayItem) {
                updatedItems.add(item)
                selectedIds.add(item.localId)
            }
            if (item is DorteNorDiaryDayListItem) {
                updatedItems.add(item)
                item.activities.forEach { activity ->
                    selectedIds.add(activity.localId)
                }
            }
        }

        // A plan day is targeted only when both ids are positive. For example, planId 5 with dayId
        // 0 falls back to a plain day move.
        if (planId > 0 && dayId > 0) {
            moveActivitiesInteractor.moveToPlanDay(selectedIds, day, planId, dayId)
        } else {
            moveActivitiesInteractor.moveToDay(selectedIds, day, null)
        }
        // The move is requested even with no ids. For example, a selection holding only a group
        // item with zero activities puts that item in updatedItems but leaves selectedIds empty,
        // so the result is an empty list.
        if (selectedIds.size <= 0) return ArrayList()
        return updatedItems
    }

    private suspend fun markDeleted(item: ActivityDiaryDayItem) {
        // If no activity exists for the local id, nothing is marked deleted.
        activityRepository.findByLocalIdAsync(item.localId)?.let {
            activityDataMapper.markAsDeleted(it)
        }
    }
}
