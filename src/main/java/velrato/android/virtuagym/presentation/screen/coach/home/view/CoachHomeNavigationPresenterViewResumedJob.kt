/*
 * Runs the coach membership check that CoachHomeNavigationPresenter launches on each view resume.
 */
package velrato.android.virtuagym.presentation.screen.coach.home.view

internal class CoachHomeNavigationPresenterViewResumedJob(
    private val presenter: CoachHomeNavigationPresenter,
) {

    suspend fun execute() {
        presenter.coachIabInteractor.checkForMembershipIrregularities()
    }
}
