/*
 * Gives the presenter a public suspending entry point to keepUpdatingTimeBasedViews.
 */
package velrato.android.virtuagym.presentation.screen.schedule.detail.presenter

suspend fun ScheduleEventDetailPresenter.startTimeBasedViewUpdateJob() {
    keepUpdatingTimeBasedViews()
}
