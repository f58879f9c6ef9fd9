/*
 * Callback run after activities are added. It hides the refresh indicator, then formats a
 * confirmation from the stored position as a count together with the view's date, and shows it.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.presenter

class OnActivitiesAdded(
    private val presenter: TrainingDetailsPresenter,
    private val position: Int
) : () -> Unit {
    override fun invoke() {
        presenter.view.hideRefreshing()
        val date = presenter.view.timestamp
        val confirmationItems = presenter.confirmationTextFactory.formatCountAtDate(position, date)

        presenter.showConfirmation(confirmationItems)
    }
}
