/*
 * Lists the choices for deleting a training. Each pairs a string resource for the option label
 * with one for its confirmation text, and both future-days options share the multiple-days
 * confirmation.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.model

import velrato.android.virtuagym.R

enum class DeleteTrainingOption constructor(val nameResId: Int, val confirmationResId: Int) {

    DELETE_THIS_DAY(R.string.delete_training_option_this_day, R.string.delete_training_confirmation_single_day),
    DELETE_TODAY_AND_FUTURE_DAYS(R.string.delete_training_option_today_and_future_days, R.string.delete_training_confirmation_multiple_days),
    DELETE_THIS_DAY_AND_FUTURE_DAYS(R.string.delete_training_option_this_day_and_future_days, R.string.delete_training_confirmation_multiple_days),
    DELETE_ALL_DAYS(R.string.delete_training_option_all_days, R.string.delete_training_confirmation_all_days),
    ;

}
