/*
 * Passes sync events to the presenter: each finished sync reloads the whole home screen through
 * loadHomeScreen.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.presenter

import velrato.android.common.domain.sync.OnSyncFinishedAction

class CustomHomeScreenSyncFinishedAction(private val presenter: CustomHomeScreenPresenter) : OnSyncFinishedAction() {

    override fun onSyncFinished() {
        presenter.loadHomeScreen()
    }
}
