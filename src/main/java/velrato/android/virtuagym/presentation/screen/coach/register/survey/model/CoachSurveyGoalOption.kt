/*
 * Lists the six goals a coach can pick in the registration survey, pairing each with a string
 * resource id for its on-screen label and a fixed snake_case text value that stands for the same
 * choice without depending on the displayed language.
 */
package velrato.android.virtuagym.presentation.screen.coach.register.survey.model

import velrato.virtuagym.client.android.R

@Suppress("MagicNumber")
enum class CoachSurveyGoalOption(
    val nameId: Int,
    val technicalValue: String,
) {
    EXERCISE_COACHING(R.string.coach_survey_option_exercise_coaching, "exercise_coaching"),
    NUTRITION_COACHING(R.string.coach_survey_option_nutrition_coaching, "nutrition_coaching"),
    PROGRESS_TRACKING(R.string.coach_survey_option_progress_tracking, "progress_tracking"),
    CLIENT_COMMUNICATION(R.string.coach_survey_option_client_communication, "client_communication"),
    SCHEDULING(R.string.coach_survey_option_scheduling, "scheduling"),
    PAYMENTS(R.string.coach_survey_option_payments, "payments"),
}
