/*
 * Builds the list of goals a user can choose from. It returns either fixed default options turned
 * into Goal objects with app resources, or the current club's stored goals queried by club id. An
 * Rx and a suspend variant apply the same rule for sorting, naming and falling back to defaults.
 * The saved selection is read from shared preferences and resolved only against the defaults. The
 * lateinit fields must be injected before any method runs, or access throws
 * UninitializedPropertyAccessException.
 */
package velrato.android.common.domain.model.goal

import com.dravanex.scale.wsp.ble.a_2

import velrato.android.common.VelratoAppBase
import velrato.android.common.R
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.clubgoal.ClubGoalRepository
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.resource.ResourceRetriever

import javax.inject.Inject

import rx.Single

/**
 * A simple interactor for retrieving the user's goal
 */
class GoalRetrieveInteractor @Inject constructor() {

    /**
     * Supplies the resources for default goal names and the shared goal_custom label.
     */
    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    /**
     * Provides the row mapper for the Rx path and selectAsync for the suspend path.
     */
    @Inject
    lateinit var clubGoalRepository: ClubGoalRepository

    @Inject
    lateinit var clubFeatures: ClubFeatures

    /**
     * Gets the default goal options for the user, regardless of configuration.
     */
    fun getDefaultGoals(): ArrayList<Goal> {
        // The order follows the declaration order of DefaultGoalOption, and each call builds new
        // Goal objects.
        return ArrayList(DefaultGoalOption.values().map { it.toGoal(resourceRetriever.resources) })
    }

    /**
     * Gets the goals of the user's club, or the default goals when custom goals are disabled
     * or the club has no default goal.
     */
    fun getGoals(): Single<List<Goal>> {
        // The club query runs only when a_2.y returns true for this key, with false as the third
        // argument.
        return if (a_2.y(
                VelratoAppBase.Companion,
                "feature.enable_custom_goals",
                false
            )
        ) {
            // Limits club_goal rows to the club id that UserDetails holds at call time.
            val queryBuilder = a_2.selectAllQuery()
            queryBuilder.from("club_goal")
            queryBuilder.where("club_id")
            queryBuilder.isEqualTo(UserDetails.getClubId())

            a_2.select(
                queryBuilder.build()
            )
                .map(MapCursorToEntitiesFunction(clubGoalRepository.mapper))
                .map { goals ->
                    if (goals.isNotEmpty() && goals.any { it.isDefault }) {
                        // Default rows sort first because false orders before true, then by
                        // ascending sortOrder, so (A custom 1), (B default 2), (C default 0)
                        // become C, B, A.
                        goals
                            .sortedWith(compareBy({ !it.isDefault }, { it.sortOrder }))
                            .map {
                                Goal(
                                    it.id,
                                    it.key,
                                    if (it.isDefault) it.name else resourceRetriever.getString(R.string.goal_custom),
                                    it.isDefault
                                )
                            }
                    } else {
                        // Used when the club has no rows or only non-default rows.
                        getDefaultGoals()
                    }
                }
        } else {
            // Custom goals are disabled
            Single.just(getDefaultGoals())
        }
    }

    /**
     * Gets the goals of the user's club (coroutines version)
     */
    suspend fun getGoalsAsync(): List<Goal> {
        return if (!a_2.y(
                VelratoAppBase.Companion,
                "feature.enable_custom_goals",
                false
            )
        ) {
            getDefaultGoals()
        } else {
            val queryBuilder = a_2.selectAllQuery()
            queryBuilder.from("club_goal")
            queryBuilder.where("club_id")
            queryBuilder.isEqualTo(UserDetails.getClubId())

            // Suspends for the query, then applies the same sort, naming and fallback as getGoals.
            val goals = clubGoalRepository.selectAsync(queryBuilder.build())
            if (goals.isNotEmpty() && goals.any { it.isDefault }) {
                goals
                    .sortedWith(compareBy({ !it.isDefault }, { it.sortOrder }))
                    .map {
                        Goal(
                            it.id,
                            it.key,
                            if (it.isDefault) it.name else resourceRetriever.getString(R.string.goal_custom),
                            it.isDefault
                        )
                    }
            } else {
                getDefaultGoals()
            }
        }
    }

    /**
     * Gets the selected goal
     */
    fun getSelectedGoal(): Goal? {
        val selectedId = VelratoAppBase.prefs.sharedPreferences.getLong("intake_selected_goal", -1)

        // -1 marks that nothing is stored, because the key is read as a Long with -1 as the
        // default.
        if (selectedId == -1L) {
            return null
        }

        // Null when the selected id is not one of the default goals
        return getDefaultGoals().firstOrNull { it.id == selectedId }
    }
}
