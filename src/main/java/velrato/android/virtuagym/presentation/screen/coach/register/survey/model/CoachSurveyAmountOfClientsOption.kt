package velrato.android.virtuagym.presentation.screen.coach.register.survey.model

/**
 * The survey's answers to how many clients the coach has; the technical value is what is sent
 * with the registration. The order matches the survey's buttons.
 */
enum class CoachSurveyAmountOfClientsOption(val technicalValue: String) {
    CLIENTS_0_TILL_3("0-3"),
    CLIENTS_4_TILL_10("4-10"),
    CLIENTS_11_TILL_20("11-20"),
    CLIENTS_MORE_THAN_20("20+"),
}
