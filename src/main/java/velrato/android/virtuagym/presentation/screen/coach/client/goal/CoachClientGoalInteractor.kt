/*
 * Pairs the selected client's main-goal medical record with its goal definition. It loads all
 * goals, fetches the client's main-goal record, and matches them by goal id. It returns null when
 * the client has no such record. The goal half is null when no loaded goal has that id.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.goal

import velrato.android.coaching.domain.db.medical.MedicalInfoRepository
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor

import javax.inject.Inject

class CoachClientGoalInteractor @Inject constructor() {

    @Inject lateinit var medicalInfoRepository: MedicalInfoRepository
    @Inject lateinit var goalRetrieveInteractor: GoalRetrieveInteractor

    suspend fun getSelectedMainGoal(): CoachClientGoal? {
        val allGoals = goalRetrieveInteractor.getGoalsAsync()
        val mainGoal = medicalInfoRepository.findMainGoalForSelectedClient()
        val mainUserGoal = allGoals.find { it.goalId == mainGoal?.mainGoalId }
        return if (mainGoal != null) CoachClientGoal(mainGoal, mainUserGoal) else null
    }

    class CoachClientGoal(val info: MedicalInfo, val goal: Goal?)
}
