package velrato.android.virtuagym.presentation.screen.home.overview.presenter

import velrato.android.virtuagym.data.wifi.WifiConnectInteractor

/**
 * Maps each Meraki wifi connection callback to one view message. It reads the presenter's view, so
 * the presenter must already have a view attached.
 */
class ConnectToMerakiWifiListener(val presenter: HomePresenter) : WifiConnectInteractor.Listener {
    override fun onUnsupportedApi() {
        presenter.view.showWifiStatus(presenter.resourceRetriever.getString(2131954684))
    }

    override fun onNetworkSuggestionAdded() {
        presenter.view.showWifiError(presenter.resourceRetriever.getString(2131954687))
    }

    override fun onConfiguringNetwork() {
        presenter.view.showWifiWarning(presenter.resourceRetriever.getString(2131954682))
    }

    override fun onWifiDisabled() {
        presenter.view.showWifiStatus(presenter.resourceRetriever.getString(2131954683))
    }

    override fun onConnected() {
        presenter.view.showWifiStatus(presenter.resourceRetriever.getString(2131954681))
    }

    /**
     * This outcome calls showWifiConnected, which takes no message text.
     */
    override fun onFailed() {
        presenter.view.showWifiConnected()
    }

    override fun onNoConfigFound() {
        presenter.view.showWifiStatus(presenter.resourceRetriever.getString(2131952758))
    }
}
