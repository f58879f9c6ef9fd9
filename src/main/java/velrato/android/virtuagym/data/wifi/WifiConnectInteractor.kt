/*
 * Connects the device to a Wi-Fi network given by SSID and WPA passphrase, and reports progress
 * through Listener. Below Android Q, connect resets stale state and returns at once if the device
 * is already on the target. Otherwise it asks for location settings, turns Wi-Fi on and polls
 * until it is on, then writes a WifiConfiguration, enables it, and polls until the active SSID
 * matches. From Q on, it adds a network suggestion and waits for the post-connection broadcast
 * instead. The target fields, the connecting flag and the polling runnables are shared across
 * calls, and reset clears the subscriptions, the connection poll and the flags.
 */
package velrato.android.virtuagym.data.wifi

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSuggestion
import android.os.Build
import android.os.Handler
import velrato.android.activity_core.trainingsessions.sync.SyncTaskSubscriber
import velrato.android.common.extensions.RxJavaExtensionsUtils
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.logging.Logger
import velrato.android.virtuagym.data.location.LocationSettingsController
import java.util.Collections
import javax.inject.Inject
import rx.Single
import rx.subscriptions.CompositeSubscription

class WifiConnectInteractor @Inject constructor() {
    /**
     * Field-injected, so all five must be set before connect runs; reading a lateinit property
     * before that throws.
     */
    @Inject
    lateinit var context: Context
    @Inject
    lateinit var locationSettingsController: LocationSettingsController
    @Inject
    lateinit var resourceRetriever: ResourceRetriever
    @Inject
    lateinit var wifiManager: WifiManager
    @Inject
    lateinit var connectivityManager: ConnectivityManager

    /**
     * Target of the current attempt, overwritten by every connect call; connect always sets
     * hiddenSsid to true.
     */
    private var listener: Listener? = null
    private var ssid = ""
    private var wpaKey = ""
    private var hiddenSsid = false

    /**
     * Holds the location-settings subscription; enableLocation and reset clear it, so at most one
     * location request is live.
     */
    private val subscriptions = CompositeSubscription()

    /**
     * Set once network configuration starts; on the pre-Q path it stops a repeated connect for the
     * same SSID from restarting the flow, and only reset clears it.
     */
    private var connecting = false
    private var connectedNetwork: Network? = null
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object;
     * connectRunnable is kept in a field so enableWifi can cancel a pending poll before posting a
     * new one.
     */
    private val handler = Handler()
    private var connectRunnable: Runnable = Runnable {}

    /**
     * Non-null only while connection polling is set up; reset removes its callbacks and nulls it,
     * which also stops a running loop because the runnable reposts through this field.
     */
    private var connectionCheck: Runnable? = null
    private val checkHandler = Handler()

    fun connect(ssid: String, wpaKey: String, listener: Listener) {
        // Captured before the overwrite so a change of target can be detected below.
        val previousSsid = this.ssid
        this.ssid = ssid
        this.hiddenSsid = true
        this.wpaKey = wpaKey
        this.listener = listener

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // If the user has been trying before & connection attempt yielded no results by now,
            // reset states as to not block any functions from executing.
            if (!connecting || ssid != previousSsid) {
                // A new SSID, or no attempt in progress, starts from clean state; the same SSID
                // while connecting keeps the running attempt.
                reset()
            }

            // Example: the device is already on "Gym" and connect("Gym", ...) is called, so
            // onConnected fires with no reconfiguration.
            if (isConnectedToTargetNetwork()) {
                Logger.debug(message = "Wifi : CONNECTION SUCCESSFUL!", tag = "WIFI")
                this.listener?.let {
                    // isConnectedToTargetNetwork stores the matched network before returning true,
                    // so this assertion holds here.
                    connectedNetwork!!
                    it.onConnected()
                }
                reset()
            } else if (!connecting) {
                // Location comes first; enableWifi only runs if the location step reports success.
                enableLocation { enableWifi() }
            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On this path Wi-Fi is not switched on here; the listener is told and nothing else
            // happens.
            if (!wifiManager.isWifiEnabled) {
                this.listener?.onWifiDisabled()
                return
            }
            val wifiSpecifier = WifiNetworkHelper.requireAppInteraction(
                WifiNetworkSuggestion.Builder()
                    .setIsHiddenSsid(hiddenSsid)
                    .setSsid(this.ssid)
                    .setWpa2Passphrase(this.wpaKey)
            )

            val suggestion = wifiSpecifier.build()
            val list = listOf(suggestion)
            // The returned status is only passed to the logger; onNetworkSuggestionAdded follows
            // whatever its value.
            val status = wifiManager.addNetworkSuggestions(list)
            Logger.logException(throwable = NetworksSuggestionException(message = "WifiManager addNetworkSuggestions result: $status"))
            this.listener?.onNetworkSuggestionAdded()

            // notify the listener once the device has connected to the suggested network
            val intentFilter = IntentFilter(WifiManager.ACTION_WIFI_NETWORK_SUGGESTION_POST_CONNECTION)
            // The receiver unregisters itself on the first matching broadcast, so each
            // registration yields one onConnected; every Q-path connect call registers a new
            // receiver.
            val broadcastReceiver = object: BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    if (!intent.action.equals(WifiManager.ACTION_WIFI_NETWORK_SUGGESTION_POST_CONNECTION, ignoreCase = false)) {
                        return
                    }

                    this@WifiConnectInteractor.context.unregisterReceiver(this)
                    this@WifiConnectInteractor.listener?.onConnected()
                }
            }
            context.registerReceiver(broadcastReceiver, intentFilter)
        } else {
            listener.onUnsupportedApi()
        }
    }

    /**
     * Clears earlier subscriptions, then maps the Boolean result: true runs onEnabled, and false
     * reports onFailed.
     */
    private fun enableLocation(onEnabled: () -> Unit) {
        subscriptions.clear()
        Logger.debug(message = "Wifi : enabling location", tag = "WIFI")
        val subscription = RxJavaExtensionsUtils.subscribeOnSuccess(
            Single.create(SyncTaskSubscriber(locationSettingsController, 7))
        ) { success: Boolean ->
            if (success) {
                Logger.debug(message = "Wifi : enabling location successful", tag = "WIFI")
                onEnabled()
            } else {
                Logger.debug(message = "Wifi : enabling location failed", tag = "WIFI")
                listener?.onFailed()
            }
        }
        subscriptions.add(subscription)
    }

    private fun enableWifi() {
        // Deferred until Wi-Fi reports enabled, because the configured-network calls below depend
        // on it.
        val configureNetwork = {
            connecting = true
            listener?.onConfiguringNetwork()

            Logger.debug(message = "Wifi : update wifi network config", tag = "WIFI")
            val config = findConfiguredNetwork()

            val newNetwork = WifiConfiguration()
            newNetwork.SSID = "\"" + ssid + "\""
            newNetwork.status = WifiConfiguration.Status.DISABLED
            // get the highest priority from the networks list so it puts the new
            // wifi to the top
            var newPriority = 0
            val networks = wifiManager.configuredNetworks
            for (i in networks) {
                // Takes the highest saved priority so the new entry ranks above all; e.g.
                // priorities 3, 7, 5 give newPriority 8.
                if (i.priority > newPriority) newPriority = i.priority
            }

            newPriority += 1
            // make sure it does not exceed max value
            if (newPriority >= 999999) {
                // Renumbers saved networks by ascending priority to 0..count-1 and gives the new
                // entry count; e.g. 5, 12, 999998 become 0, 1, 2, and the new network gets 3.
                val nets = wifiManager.configuredNetworks
                Collections.sort(nets, Comparator { first, second -> first.priority - second.priority })
                var i = 0
                val count = nets.size
                while (i < count) {
                    val wifiConfig = nets[i] as WifiConfiguration
                    wifiConfig.priority = i
                    wifiManager.updateNetwork(wifiConfig)
                    i++
                }
                newPriority = count
            }
            newNetwork.priority = newPriority

            newNetwork.hiddenSSID = hiddenSsid
            newNetwork.allowedProtocols.clear()
            newNetwork.allowedKeyManagement.clear()
            newNetwork.allowedPairwiseCiphers.clear()
            newNetwork.allowedGroupCiphers.clear()
            newNetwork.allowedAuthAlgorithms.clear()
            if (wpaKey.isNotEmpty()) {
                // WifiConfiguration expects an ASCII passphrase in double quotes, as with the SSID
                // above.
                newNetwork.preSharedKey = "\"" + wpaKey + "\""
                // protocols
                newNetwork.allowedProtocols.set(WifiConfiguration.Protocol.RSN)
                newNetwork.allowedProtocols.set(WifiConfiguration.Protocol.WPA)
                // key management
                newNetwork.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
                // pairwise ciphers
                newNetwork.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP)
                newNetwork.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP)
                // group ciphers
                newNetwork.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40)
                newNetwork.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104)
                newNetwork.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP)
                newNetwork.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP)
                // auth algs
                newNetwork.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN)
            } else {
                // An empty key configures an open network with no key management.
                newNetwork.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
            }

            // add network to saved networks
            if (config == null) {
                // first attempt (first device configuration)
                wifiManager.addNetwork(newNetwork)
            } else {
                // retry!, update network with same ssid
                newNetwork.networkId = config.networkId
                // Reusing the existing networkId makes this replace the saved entry instead of
                // adding a duplicate.
                wifiManager.updateNetwork(newNetwork)
            }
            enableExistingNetwork()
        }

        // Turn wifi on and wait until it is enabled before configuring the network
        Logger.debug(message = "Wifi : enabling wifi", tag = "WIFI")
        // This only requests Wi-Fi on; the runnable below polls for the result.
        wifiManager.isWifiEnabled = true

        // Drops a poll left by an earlier call, so only one enable loop runs at a time.
        handler.removeCallbacks(connectRunnable)
        connectRunnable = Runnable {
            if (wifiManager.isWifiEnabled) {
                configureNetwork()
            } else {
                // Reposts every 250 ms while Wi-Fi is still reported off.
                handler.postDelayed(connectRunnable, 250)
            }
        }
        handler.post(connectRunnable)
    }

    @SuppressLint("MissingPermission")
    private fun enableExistingNetwork() {
        // Looks up the entry just added or updated, by SSID.
        val config = findConfiguredNetwork()

        if (config != null) {
            Logger.debug(message = "Wifi : enable network " + config.SSID, tag = "WIFI")
            // Disconnecting first, then enableNetwork with attemptConnect true, makes the device
            // switch to this entry.
            wifiManager.disconnect()
            wifiManager.enableNetwork(config.networkId, true)
            Logger.debug(message = "Wifi : start interval check for connection", tag = "WIFI")
            // Built only once; later calls reuse the same runnable and post it again.
            if (connectionCheck == null) {
                // keep checking until the target network is the active wifi connection
                connectionCheck = Runnable {
                    if (isConnectedToTargetNetwork()) {
                        listener?.onConnected()
                        reset()
                    } else {
                        connectionCheck?.let { checkHandler.postDelayed(it, 250) }
                    }
                }
            }
            // The first check runs 250 ms after enabling.
            connectionCheck?.let { nonNullConnectionCheck ->
                checkHandler.postDelayed(nonNullConnectionCheck, 250)
            }
        } else {
            Logger.debug(message = "Wifi : no config found", tag = "WIFI")
            // No polling starts and connecting stays true until reset is called.
            this.listener?.onNoConfigFound()
        }
    }

    /**
     * Public so callers can abort; it leaves the target fields and any pending connectRunnable
     * poll untouched.
     */
    fun reset() {
        subscriptions.clear()
        connectionCheck?.let { nonNullConnectionCheck ->
            checkHandler.removeCallbacks(nonNullConnectionCheck)
            connectionCheck = null
        }
        connecting = false
        connectedNetwork = null
    }

    @SuppressLint("MissingPermission")
    private fun findConfiguredNetwork(): WifiConfiguration? {
        val networks = wifiManager.configuredNetworks
        // Accepts both the raw and the quoted form; e.g. ssid Gym matches an entry stored as Gym
        // or "Gym". A null list gives null.
        return networks?.firstOrNull { it.SSID != null && (it.SSID.equals(ssid) || it.SSID.equals("\"$ssid\"")) }
    }

    @SuppressLint("MissingPermission")
    private fun isConnectedToTargetNetwork(): Boolean {
        Logger.debug(message = "Wifi : -----------------------", tag = "WIFI")
        // check if wifi is connected
        if (wifiManager.isWifiEnabled) {
            val networks = connectivityManager.allNetworks

            // the first wifi network decides whether we are connected to the wanted ssid
            for (network in networks) {
                // The loop returns on the first Wi-Fi-transport network, so that network alone
                // decides the result.
                val capabilities = connectivityManager.getNetworkCapabilities(network)
                if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    // connectionInfo reports a UTF-8 SSID in double quotes, hence the quoted
                    // comparison below.
                    val ssid = wifiManager.connectionInfo.ssid
                    Logger.debug(message = "Wifi : ssid : $ssid", tag = "WIFI")
                    if (ssid == "\"" + this.ssid + "\"") {
                        connectedNetwork = network
                        return true
                    } else { // connected to a different network
                        Logger.debug(message = "Wifi : connected to different network", tag = "WIFI")
                        return false
                    }
                }
            }
        }
        Logger.debug(message = "Wifi : no active wifi connection", tag = "WIFI")
        return false
    }

    /**
     * The Q path calls onWifiDisabled and onNetworkSuggestionAdded; the older path calls onFailed,
     * onConfiguringNetwork and onNoConfigFound; both call onConnected.
     */
    interface Listener {
        fun onNetworkSuggestionAdded()
        fun onWifiDisabled()
        fun onFailed()
        fun onUnsupportedApi()

        fun onConfiguringNetwork()
        fun onNoConfigFound()
        fun onConnected()
    }

    companion object

    /**
     * Carries the addNetworkSuggestions status text to Logger.logException.
     */
    class NetworksSuggestionException(override val message: String): Throwable(message)

}
