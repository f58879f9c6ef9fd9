/*
 * An immutable record of everything gathered during freemium coach sign-up: basic details, login
 * credentials and survey answers. The data class provides equality and copy for free.
 */
package velrato.android.virtuagym.presentation.screen.coach.register.main.model

import velrato.android.common.domain.model.gender.Gender

data class FreemiumCoachSignUp(
    val firstName: String,
    val lastName: String,
    val gender: Gender,
    val businessName: String,
    val businessPhone: String,
    val email: String,
    val password: String,
    val surveyClientAmount: String,
    val surveyHasPhysicalLocation: Boolean,
    val surveyGoals: List<String>
)
