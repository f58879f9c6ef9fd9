/*
 * Turns each outcome that WifiConnectInteractor reports while connecting to the club Wi-Fi into a
 * message on the home screen. It reaches both the view and the string resources through the
 * presenter it holds. It keeps no state of its own, so the presenter's view must already be
 * attached when a callback arrives.
 */
package velrato.android.virtuagym.presentation.screen.home.overview.presenter

import velrato.android.virtuagym.data.wifi.WifiConnectInteractor

/**
 * HomePresenter.handleDeepLink creates a new instance for each connect request; every callback
 * except onFailed looks up a string resource before passing it to the view.
 */
class ConnectToMerakiWifiListener(val presenter: HomePresenter) : WifiConnectInteractor.Listener {
    override fun onUnsupportedApi() {
        presenter.view.showWifiStatus(presenter.resourceRetriever.getString(R.string.wifi_unsupported))
    }

    override fun onNetworkSuggestionAdded() {
        presenter.view.showWifiError(presenter.resourceRetriever.getString(R.string.wifi_suggestion_added))
    }

    override fun onConfiguringNetwork() {
        presenter.view.showWifiWarning(presenter.resourceRetriever.getString(R.string.wifi_configuring))
    }

    override fun onWifiDisabled() {
        presenter.view.showWifiStatus(presenter.resourceRetriever.getString(R.string.wifi_disabled))
    }

    override fun onConnected() {
        presenter.view.showWifiStatus(presenter.resourceRetriever.getString(R.string.wifi_connected))
    }

    override fun onFailed() {
        presenter.view.showWifiConnected()
    }

    override fun onNoConfigFound() {
        presenter.view.showWifiStatus(presenter.resourceRetriever.getString(R.string.wifi_no_config))
    }
}
