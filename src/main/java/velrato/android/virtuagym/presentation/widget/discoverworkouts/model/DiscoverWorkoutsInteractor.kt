/*
 * Builds a list of up to ten workout previews for the discover section. The plans come either from
 * plan ids cached in shared preferences or from the repository's unused plan definitions.
 * fetchWorkouts first returns an empty list when a club member has neither club nor platform plans
 * enabled, and then parses the cached JSON. It reuses the cached ids only when they are non-empty,
 * from the same club, dated today and no server fetch is forced. Otherwise it alternates tagless
 * and tagged plans, maps them to preview items and writes the chosen ids back under the same
 * preference key.
 */
package velrato.android.virtuagym.presentation.widget.discoverworkouts.model

import velrato.android.activity_core.domain.db.plandefinition.UnusedPlanDefinitionRepository
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.extensions.RxJavaExtensionsUtils
import velrato.android.logging.Logger
import velrato.android.virtuagym.presentation.adapter.workoutcompact.model.WorkoutPreviewListItem
import velrato.android.virtuagym.presentation.screen.workout.browser.overview.model.WorkoutPreviewListItemMapper
import org.json.JSONException
import org.json.JSONObject
import rx.Single
import rx.internal.util.ScalarSynchronousSingle
import javax.inject.Inject

class DiscoverWorkoutsInteractor @Inject constructor() {

    @Inject
    lateinit var unusedPlanDefinitionRepository: UnusedPlanDefinitionRepository

    @Inject
    lateinit var workoutPreviewListItemMapper: WorkoutPreviewListItemMapper

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var clubFeatures: ClubFeatures

    /**
     * Drops plans without a remote id and maps each remaining one with an empty second list, so
     * the result can be shorter than the input.
     */
    private fun mapToPreviewList(planDefinitions: List<PlanDefinition>): List<WorkoutPreviewListItem> {
        return planDefinitions
            .filter { it.remoteId != null }
            .map {
                workoutPreviewListItemMapper.mapToListItem(it, listOf())
            }
    }

    fun fetchWorkouts(fetchFromServer: Boolean): Single<List<WorkoutPreviewListItem>> {
        // Get the json saved from shared prefs
        var jsonTimeStamp: Timestamp = Timestamp.Factory.fromMillis(0)
        // Stays null unless the cached JSON parses up to plan_ids, and a null value sends the call
        // to the repository branch.
        var jsonClubDefinitionIDs: String? = null
        var cacheWasFromDifferentClub = false
        val jsonFromShardPrefs: String? = VelratoAppBase.prefs.getString(USER_PREF_KEY_DISCOVER_WORKOUT_JSON)

        // Checks
        // - Is User in a Club
        // - Does Club have PlanDefinitions
        if ((userDetails.isClubMember() && !clubFeatures.isClubPlansEnabled()) &&
            !clubFeatures.isPlatformPlansEnabled()
        ) {
            // Emits the empty list straight away, without the applySchedulers wrapping used by the
            // other branches.
            return ScalarSynchronousSingle.create(emptyList<WorkoutPreviewListItem>())
        }

        // Check to see if there is json from shared prefs
        // and if we should get definitions from server
        if (jsonFromShardPrefs != null && jsonFromShardPrefs.isNotEmpty()) {
            try {
                val jObject = JSONObject(jsonFromShardPrefs)

                jsonTimeStamp = Timestamp.Factory.fromMillis(jObject.getLong("timestamp_millis"))
                jsonClubDefinitionIDs = jObject.getString("plan_ids")
                cacheWasFromDifferentClub =
                    userDetails.getClubId() != jObject.getLong("club_id")
            } catch (e: JSONException) {
                Logger.log(e)
            }
        }

        // Reuse the cached plan ids when they belong to the current club and no fetch from the server is forced
        if (jsonClubDefinitionIDs != null && jsonClubDefinitionIDs.isNotEmpty() && !cacheWasFromDifferentClub && jsonTimeStamp.isToday() && !fetchFromServer) {
            return RxJavaExtensionsUtils.applySchedulers(
                unusedPlanDefinitionRepository.getPlanDefinitionsFromIds(jsonClubDefinitionIDs)
                    .map { list ->
                        mapToPreviewList(
                            list
                        )
                    }
            )
        } else {
            return RxJavaExtensionsUtils.applySchedulers(
                unusedPlanDefinitionRepository.getUnusedPlanDefinitions(
                    userDetails.getUserId(),
                    userDetails.getClubId(),
                    userDetails.getSecondaryClubId(),
                    clubFeatures.isPlatformPlansEnabled()
                )
                    .map { list ->
                        if (list.isNotEmpty()) {
                            // Split the plans into plans with and without tags
                            val planDefinitionsShuffled = list.toList()
                            // Both lists keep the repository order, and items are always taken
                            // from the front of each.
                            val planDefinitionsThatHaveTags = planDefinitionsShuffled.filter { it.hasTags }.toMutableList()
                            val planDefinitionsThatDontHaveTags = planDefinitionsShuffled.filter { !it.hasTags }.toMutableList()
                            val discoveredPlanDefinitions = ArrayList<PlanDefinition>()
                            // Alternate between plans without and with tags, up to 10 plans
                            for (i in 0 until Math.min(10, planDefinitionsShuffled.size)) {
                                val preferTagless = i % 2 == 0
                                when {
                                    // Reads as (tagless left and even index) or no tagged left, so
                                    // a tagless plan is taken on even steps and whenever the
                                    // tagged plans run out. With tagless T1,T2 and tagged G1,G2,G3
                                    // the steps give T1, G1, T2, G2, G3. The loop never runs more
                                    // times than there are plans, so first() always finds an item
                                    // in the list it picks.
                                    planDefinitionsThatDontHaveTags.isNotEmpty() && preferTagless || planDefinitionsThatHaveTags.isEmpty() -> {
                                        discoveredPlanDefinitions.add(planDefinitionsThatDontHaveTags.first())
                                        planDefinitionsThatDontHaveTags.removeAt(0)
                                    }
                                    else -> {
                                        discoveredPlanDefinitions.add(planDefinitionsThatHaveTags.first())
                                        planDefinitionsThatHaveTags.removeAt(0)
                                    }
                                }
                            }
                            return@map discoveredPlanDefinitions
                        }
                        // An empty repository result yields an empty list, which skips the cache
                        // write below.
                        return@map emptyList<PlanDefinition>()
                    }
                    .map { list -> mapToPreviewList(list) }
                    .map { list ->
                        if (list.isNotEmpty()) {
                            // Save the discovered plan ids to the prefs
                            val clubPlanIds = list.joinToString(separator = ","){
                                // Ids are joined with commas, so 12 and 34 give "12,34", the same
                                // form later passed to getPlanDefinitionsFromIds.
                                it.planId.toString() 
                            }
                            val jsonObject = JSONObject()
                            jsonObject.put("club_id", userDetails.getClubId())
                            // This save time is what the cache check later compares against today.
                            jsonObject.put("timestamp_millis", Timestamp.Factory.now().getMillis())
                            jsonObject.put("plan_ids", clubPlanIds)

                            VelratoAppBase.prefs.putString(USER_PREF_KEY_DISCOVER_WORKOUT_JSON, jsonObject.toString())
                        }
                        // The list is returned unchanged because the write is only a side effect.
                        // An empty list leaves any earlier cache in place.
                        list
                    }
            )
        }
    }

    companion object {
        private const val USER_PREF_KEY_DISCOVER_WORKOUT_JSON = "discover_workout_json"
    }
}
