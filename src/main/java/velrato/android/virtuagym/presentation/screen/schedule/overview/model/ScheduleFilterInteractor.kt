/*
 * Builds the option lists for a schedule filter bottom sheet and keeps the current filter
 * selection consistent with them. loadFilterOptions first decides where the selection comes from:
 * a model passed by the caller, saved preferences on a first load for the own user, or the model
 * already held. It then fetches options from one of two APIs, chosen by a club feature, and hands
 * each part of the response to a private prepare function. Each prepare function drops selected
 * ids the server no longer lists and writes option items into filterOptions under a FilterType
 * key. Callers read filterModel and filterOptions after the suspend call returns.
 */
package velrato.android.virtuagym.presentation.screen.schedule.overview.model

import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.schedule.jsonmodel.ScheduleFilterJsonModel
import velrato.android.common.domain.api.scheduleflexible.jsonmodel.FlexibleScheduleCategoryJsonModel
import velrato.android.common.domain.api.scheduleflexible.jsonmodel.FlexibleScheduleEventInstructorJsonModel
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.extensions.await
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem
import velrato.android.logging.Logger
import velrato.android.virtuagym.R
import velrato.android.virtuagym.domain.api.FitnessApiClient
import java.util.ArrayList
import javax.inject.Inject

public class ScheduleFilterInteractor @Inject constructor() {

    @Inject
    public lateinit var userDetails: UserDetails

    @Inject
    public lateinit var clubFeatures: ClubFeatures

    @Inject
    public lateinit var apiClient: RetrofitApiClient

    @Inject
    public lateinit var fitnessApiClient: FitnessApiClient

    @Inject
    public lateinit var activityDefinitionRepository: ActivityDefinitionRepository

    @Inject
    public lateinit var scheduleFilterPrefsInteractor: ScheduleFilterPrefsInteractor

    /**
     * Starts false and is only ever set to true, so preferences are read at most until a model is
     * applied or another user's schedule is loaded; after that the in-memory filterModel is kept
     * across calls.
     */
    private var filtersChanged: Boolean = false
    /**
     * One option list per FilterType, overwritten on each successful load; an empty list means
     * that filter has nothing to offer. The flexible path writes only SCHEDULE_CATEGORY, ACTIVITY
     * and INSTRUCTOR.
     */
    public val filterOptions: MutableMap<ScheduleFilterInteractor.FilterType, List<BottomSheetFilterOptionItem>> =
        mutableMapOf()
    /**
     * Replaced as a whole by loadFilterOptions, then narrowed in place by the prepare functions so
     * its selections always match the current options.
     */
    public var filterModel: ScheduleFilterModel = ScheduleFilterModel()

    /**
     * A userID of zero or less means the signed-in user, e.g. userID 0 with own id 42 loads
     * filters for 42.
     */
    public suspend fun loadFilterOptions(userID: Long, newFilterModel: ScheduleFilterModel?, ) {
        val ownUserID = userDetails.getUserId().toLong()
        val userIDToUse = if (userID > 0) userID else ownUserID
        // Viewing another user leaves filterModel as it is, and because filtersChanged becomes
        // true, later own-user calls also skip the preference load.
        if (userIDToUse != ownUserID) {
            // for other user - use params
            filtersChanged = true
        } else {
            // for own user - save filter for next start
            if (newFilterModel != null) {
                // set filters after user clicked "Apply"
                filtersChanged = true
                filterModel = newFilterModel
            } else if (!filtersChanged) {
                // load filters from shared preferences after app start
                filterModel = ScheduleFilterModel().apply {
                    eventTypes =
                        VelratoAppBase.prefs
                            .getStringSet(
                                ScheduleFilterPrefsInteractor.buildPrefKey(
                                    ownUserID,
                                    "event_types",
                                ),
                                emptySet()
                            ).toList()
                    activityIds =
                        ScheduleFilterPrefsInteractor.loadFilterIds(ownUserID, "activity_ids")
                    instructorMemberIds =
                        ScheduleFilterPrefsInteractor.loadFilterIds(ownUserID, "instructor_member_ids")
                    locationIds =
                        ScheduleFilterPrefsInteractor.loadFilterIds(ownUserID, "location_ids")
                }
            }
        }

        // Any Throwable from the network call or the repository await is only logged. Prepare
        // steps that already ran keep their changes to filterModel and filterOptions.
        try {
            if (clubFeatures.isFlexibleSchedule()) {
                val response = fitnessApiClient.flexibleScheduleApi
                    .getFilters(userIDToUse, 1, "group_class")
                // An unsuccessful response or a null body leaves both options and selection
                // untouched.
                if (response.isSuccessful) {
                    response.body()?.also { scheduleResponse ->
                        prepareFlexibleCategoryFilter(scheduleResponse.data.categories)
                        // Activity ids keep the response order; prepareActivityFilter sorts the
                        // final items by name itself.
                        val activityIds = ArrayList<Long>(scheduleResponse.data.activities.map {
                            it.activity_id
                        })
                        prepareActivityFilter(activityIds)
                        prepareFlexibleStaffFilter(scheduleResponse.data.staff_members)
                    }
                }

            } else {
                val response = apiClient.scheduleApi.value
                    .getScheduleFilterOptions(userIDToUse)
                if (response.isSuccessful) {
                    // Both a null body and a null result skip every prepare step.
                    response.body()?.result?.also { scheduleResponse ->
                        prepareScheduleFilter(scheduleResponse) // Filter categories
                        val activityIds = ArrayList<Long>(
                            scheduleResponse.activities.map {
                                it.activity_id
                            }
                        )
                        prepareActivityFilter(activityIds)
                        prepareInstructorFilter(scheduleResponse)
                        prepareLocationFilter(scheduleResponse)
                    }
                }
            }
        } catch (error: Throwable) { // No internet, no drama.
            Logger.log(error)
        }
    }

    /**
     * With fewer than two activities the filter is hidden and any activity selection is cleared,
     * e.g. [7] gives an empty ACTIVITY list. Otherwise only activities the repository finds by
     * remote id become options, sorted by name.
     */
    private suspend fun prepareActivityFilter(activityIds: ArrayList<Long>) {
        if (activityIds.size <= 1) {
            filterModel.activityIds = emptyList()
            filterOptions[ScheduleFilterInteractor.FilterType.ACTIVITY] = emptyList()
        } else {
            // Ensure preselected filters is in the current list of activities.
            // Could happen in case activities have been removed from the API
            // or if the filter preselection was remembered from another schedule.
            val activityIdsToSelect = filterModel.activityIds.toMutableList()
            // For example, a selection of [3, 9] against server ids [3, 5] becomes [3].
            activityIdsToSelect.retainAll(activityIds) // Only keep entries that matches "activityIds"
            filterModel.activityIds = activityIdsToSelect

            val activitiesListObservable =
                activityDefinitionRepository.findAllByRemoteIds(activityIds)
            // Suspends until the repository answers; a failure here propagates to the catch in
            // loadFilterOptions.
            val activitiesList = activitiesListObservable.await()
            val activityFilterOptions = activitiesList.sortedBy {
                it.name
            }.map {
                BottomSheetFilterOptionItem(
                    it.remoteId,
                    it.name,
                    null,
                    filterModel.activityIds.contains(it.remoteId)
                )
            }
            filterOptions[ScheduleFilterInteractor.FilterType.ACTIVITY] = activityFilterOptions
        }
    }


    /**
     * Unlike the other lists, categories have no minimum count, so a single category still
     * produces an option. Schedules whose deleted flag is not 0 are dropped, and the rest are
     * sorted by name.
     */
    private fun prepareScheduleFilter(scheduleFilterModel: ScheduleFilterJsonModel) {
        val scheduleFilterData =
            scheduleFilterModel.schedules.filter { it.deleted == 0 }.sortedBy { it.name }
        // Ensure preselected filters is in the current list of categories.
        // Could happen in case categories have been removed from the API
        val scheduleIdsToSelect = filterModel.eventTypes.toMutableList()
        // eventTypes holds strings, so schedule ids are compared in their string form.
        scheduleIdsToSelect.retainAll(scheduleFilterData.map { it.schedule_id.toString() })
        filterModel.eventTypes = scheduleIdsToSelect
        val scheduleFilterOptions = scheduleFilterData.map {
            BottomSheetFilterOptionItem(
                it.schedule_id.toLong(),
                it.name,
                null,
                filterModel.eventTypes.contains(it.schedule_id.toString())
            )
        }
        filterOptions[ScheduleFilterInteractor.FilterType.SCHEDULE_CATEGORY] = scheduleFilterOptions
    }

    /**
     * The flexible API identifies categories by guid. The option's numeric id is the category's
     * position in the list, and the guid is passed as the third argument, which is also what the
     * selection is matched against. Items keep the server order.
     */
    private fun prepareFlexibleCategoryFilter(scheduleFilterModel: List<FlexibleScheduleCategoryJsonModel>) {
        val scheduleIdsToSelect = filterModel.eventTypes.toMutableList()
        scheduleIdsToSelect.retainAll(scheduleFilterModel.map { it.category_guid })
        filterModel.eventTypes = scheduleIdsToSelect

        val scheduleFilterOptions = scheduleFilterModel.map {
            BottomSheetFilterOptionItem(
                scheduleFilterModel.indexOf(it).toLong(),
                it.name,
                it.category_guid,
                filterModel.eventTypes.contains(it.category_guid)
            )
        }
        filterOptions[ScheduleFilterInteractor.FilterType.SCHEDULE_CATEGORY] = scheduleFilterOptions
    }

    private fun prepareFlexibleStaffFilter(scheduleFilterModel: List<FlexibleScheduleEventInstructorJsonModel>) {
        // Two or more staff members are needed. With one or none, the selection is cleared and an
        // empty list hides the instructor filter.
        val scheduleFilterData = if (scheduleFilterModel.size > 1) {
            val idsToSelect = filterModel.instructorMemberIds.toMutableList()
            val items = scheduleFilterModel.sortedBy { it.name }
            idsToSelect.retainAll(items.map { it.member_id })
            filterModel.instructorMemberIds = idsToSelect
            items.map {
                val memberId = it.member_id
                // The avatar id goes in the second position, where the location and category items
                // pass their name.
                BottomSheetFilterOptionItem(
                    memberId,
                    it.avatar_id,
                    name = it.name,
                    isSelected = filterModel.instructorMemberIds.contains(memberId)
                )
            }
        } else {
            // Hide instructor filter if only one was found to be added.
            filterModel.instructorMemberIds = emptyList()
            emptyList()
        }
        filterOptions[ScheduleFilterInteractor.FilterType.INSTRUCTOR] = scheduleFilterData
    }

    private fun prepareInstructorFilter(scheduleFilterModel: ScheduleFilterJsonModel) {
        // Mirrors prepareFlexibleStaffFilter, using the instructor picture in place of the avatar
        // id.
        val scheduleFilterData = if (scheduleFilterModel.instructors.size > 1) {
            val idsToSelect = filterModel.instructorMemberIds.toMutableList()
            val items = scheduleFilterModel.instructors.sortedBy { it.name }
            idsToSelect.retainAll(items.map { it.member_id })
            filterModel.instructorMemberIds = idsToSelect
            items.map {
                val memberId = it.member_id
                BottomSheetFilterOptionItem(
                    memberId,
                    it.picture,
                    name = it.name,
                    isSelected = filterModel.instructorMemberIds.contains(memberId)
                )
            }
        } else {
            // Hide instructor filter if only one was found to be added.
            filterModel.instructorMemberIds = emptyList()
            emptyList()
        }
        filterOptions[ScheduleFilterInteractor.FilterType.INSTRUCTOR] = scheduleFilterData
    }

    /**
     * Location ids are converted to Long both for pruning the selection and for the option id, so
     * selected ids and option ids compare as the same type.
     */
    private fun prepareLocationFilter(scheduleFilterModel: ScheduleFilterJsonModel) {
        val scheduleFilterData =
            if (scheduleFilterModel.locations.size > 1) {
                val idsToSelect = filterModel.locationIds.toMutableList()
                val items = scheduleFilterModel.locations.sortedBy { it.name }
                idsToSelect.retainAll(items.map { it.id.toLong() })
                filterModel.locationIds = idsToSelect
                items.map {
                    val id = it.id.toLong()
                    BottomSheetFilterOptionItem(
                        id,
                        it.name,
                        null,
                        filterModel.locationIds.contains(id)
                    )
                }
            } else {
                // Hide location filter if only one was found to be added.
                filterModel.locationIds = emptyList()
                emptyList()
            }
        filterOptions[ScheduleFilterInteractor.FilterType.LOCATION] = scheduleFilterData
    }

    /**
     * Each filter kind carries a technical string value plus resource ids for its title, a plural
     * label and the label used when nothing is narrowed.
     */
    public enum class FilterType(
        public val technicalValue: String,
        @StringRes public val filterTitleResId: Int,
        @PluralsRes public val pluralResId: Int,
        @StringRes public val allResId: Int,
    ) {
        SCHEDULE_CATEGORY(
            "schedule",
            R.string.category,
            R.plurals.categories,
            R.string.all_categories
        ),
        ACTIVITY("activity", R.string.activity, R.plurals.activities, R.string.all_activities),
        INSTRUCTOR(
            "instructor",
            R.string.instructor,
            R.plurals.instructors,
            R.string.all_instructors
        ),
        LOCATION("location", R.string.location, R.plurals.locations, R.string.all_locations)
    }

}
