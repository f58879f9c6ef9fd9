package velrato.android.virtuagym.domain.wifi.meraki

import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.data.wifi.WifiConnectInteractor
import velrato.virtuagym.client.android.R
import javax.inject.Inject

/**
 * Field-injected members must be set by the injector before any of them is read, or lateinit
 * throws.
 */
class MerakiWifiInteractor @Inject constructor() {

    @Inject
    lateinit var userDetails: UserDetails
    @Inject
    lateinit var resourceRetriever: ResourceRetriever
    @Inject
    lateinit var wifiConnectInteractor: WifiConnectInteractor

    var listener: WifiConnectInteractor.Listener? = null

    /** Connects to the club's Meraki network, whose name and key are settings of the app; [listener] hears how it goes. */
    fun connect(listener: WifiConnectInteractor.Listener) {
        this.listener = listener
        wifiConnectInteractor.connect(resourceRetriever.getString(R.string.meraki_wifi_ssid), resourceRetriever.getString(R.string.meraki_wifi_key), listener)
    }
}
