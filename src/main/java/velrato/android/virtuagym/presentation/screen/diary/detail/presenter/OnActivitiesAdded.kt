package velrato.android.virtuagym.presentation.screen.diary.detail.presenter

/**
 * Confirmation text depends on the insert position and the view's date at the time of the call.
 */
class OnActivitiesAdded(
    private val presenter: TrainingDetailsPresenter,
    private val position: Int
) : () -> Unit {
    override fun invoke() {
        presenter.view.hideProgress()
        val date = presenter.view.getDate()
        val confirmationItems = presenter.confirmationTextFactory.create(position, date)

        presenter.showConfirmation(confirmationItems)
    }
}
