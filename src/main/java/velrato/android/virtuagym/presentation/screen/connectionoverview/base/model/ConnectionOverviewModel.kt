/*
 * Builds the connection overview's lists from two injected sub-models: device rows from the device
 * model's onyxDevices and allDevices, and external rows from four entries of the external model.
 * Nothing is cached, so every function and property rebuilds its list from the sub-models' current
 * state on each call. Both fields are lateinit and must be injected before any member is used, or
 * Kotlin throws UninitializedPropertyAccessException. hasConnections combines the other lists to
 * decide whether anything is worth showing.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.base.model

import velrato.android.features.devices.domain.model.BluetoothDevice
import velrato.android.virtuagym.presentation.screen.connectionoverview.device.model.BluetoothDeviceConnectionListItem
import velrato.android.virtuagym.presentation.screen.connectionoverview.device.model.ConnectionDeviceOverviewModel
import velrato.android.virtuagym.presentation.screen.connectionoverview.externalconnection.model.ExternalConnectionOverviewModel
import velrato.android.virtuagym.presentation.screen.connectionoverview.externalconnection.model.FitbitConnectionListItem
import velrato.android.virtuagym.presentation.screen.connectionoverview.externalconnection.model.GoogleFitConnectionListItem
import velrato.android.virtuagym.presentation.screen.connectionoverview.externalconnection.model.HealthConnectConnectionListItem
import velrato.android.virtuagym.presentation.screen.connectionoverview.externalconnection.model.LifeFitnessConnectionListItem
import javax.inject.Inject

class ConnectionOverviewModel @Inject constructor(){

    @Inject
    lateinit var connectionDeviceOverviewModel: ConnectionDeviceOverviewModel

    @Inject
    lateinit var connectionExternalOverviewModel: ExternalConnectionOverviewModel

    /**
     * Of the external rows, only the googleFit one counts, and only when getExternalConnections
     * added it because isEnabled() held. Because of the short-circuit ||, the device lists are
     * built only when no such row exists.
     */
    fun hasConnections(): Boolean {
        val hasGoogleFit = getExternalConnections().any { externalConnection -> externalConnection is GoogleFitConnectionListItem }

        return hasGoogleFit || supportedDevices.isNotEmpty() || getConnectedDevices().isNotEmpty()
    }

    /**
     * Example: with onyxDevices A, B, C and allDevices B, the hidden devices are A and C; if only
     * C is connected, the result holds one item, for C.
     */
    fun getConnectedDevices(): ArrayList<ConnectionListItem> {
        val onyxDevices = connectionDeviceOverviewModel.onyxDevices
        val allDevices = connectionDeviceOverviewModel.allDevices
        val supportedButHiddenDevices = ArrayList<BluetoothDevice>()
        // Devices in onyxDevices that are absent from allDevices; only these are filtered by isConnected().
        val hiddenDevices = onyxDevices.minus(allDevices)
        for (i in hiddenDevices.indices) {
            if (hiddenDevices[i].isConnected()) {
                supportedButHiddenDevices.add(hiddenDevices[i])
            }
        }
        // Same set difference as supportedDevices, but kept by isConnected() instead of isSupported().
        return ConnectionDeviceOverviewModel.toListItems(supportedButHiddenDevices)
    }

    /**
     * Same hidden set as getConnectedDevices. With hidden A and C where only A is supported, the
     * result holds one item, for A. A hidden device that is both connected and supported appears
     * in both lists.
     */
    val supportedDevices: ArrayList<ConnectionListItem> get  ( ) {
                val onyxDevices = connectionDeviceOverviewModel.onyxDevices
                val allDevices = connectionDeviceOverviewModel.allDevices
                val supportedButHiddenDevices = ArrayList<BluetoothDevice>()
                val hiddenDevices = onyxDevices.minus(allDevices)
                for (i in hiddenDevices.indices) {
                    if (hiddenDevices[i].isSupported()) {
                        supportedButHiddenDevices.add(hiddenDevices[i])
                    }
                }
                return ConnectionDeviceOverviewModel.toListItems(supportedButHiddenDevices)
            }

    /**
     * Each of the four entries is added at most once, in this fixed order, behind its own check:
     * isEnabled for googleFit, isAvailableForClub for healthConnect, and isAvailable for the other
     * two. If no check passes, the list is empty.
     */
    fun getExternalConnections(): ArrayList<ConnectionListItem> {
        val externalConnections = arrayListOf<ConnectionListItem>()

        if (connectionExternalOverviewModel.googleFit.isEnabled()) {
            externalConnections.add(GoogleFitConnectionListItem(connectionExternalOverviewModel.googleFit))
        }

        if (connectionExternalOverviewModel.healthConnect.isAvailableForClub()) {
            externalConnections.add(HealthConnectConnectionListItem(connectionExternalOverviewModel.healthConnect))
        }

        if (connectionExternalOverviewModel.fitbit.isAvailable()) {
            externalConnections.add(FitbitConnectionListItem(connectionExternalOverviewModel.fitbit))
        }

        if (connectionExternalOverviewModel.lifeFitness.isAvailable()) {
            externalConnections.add(LifeFitnessConnectionListItem(connectionExternalOverviewModel.lifeFitness))
        }

        return externalConnections
    }

    /**
     * Unlike the two lists above, this one keeps every supported device in onyxDevices, including
     * those that are also in allDevices.
     */
    val sortedDeviceItems: List<ConnectionListItem> get() {
               val onyxDevices = connectionDeviceOverviewModel.onyxDevices
               val supportedButHiddenDevices = ArrayList<BluetoothDevice>()
               for (i in onyxDevices.indices) {
                   if (onyxDevices[i].isSupported()) {
                       supportedButHiddenDevices.add(onyxDevices[i])
                   }
               }
               // Kotlin's sortedWith is stable, so the onyxDevices order is kept within the
               // connected and unconnected groups. For example, A off, B on, C on becomes B, C, A.
               val onyxDeviceList = ConnectionDeviceOverviewModel.toListItems(supportedButHiddenDevices)
               // Arguments are swapped so items whose isConnected() is true sort before those where it is
               // false. The casts throw if toListItems returns any other item type.
               return onyxDeviceList.sortedWith(Comparator { connectionListItem1, connectionListItem2 -> compareValues((connectionListItem2 as BluetoothDeviceConnectionListItem).device.isConnected(), (connectionListItem1 as BluetoothDeviceConnectionListItem).device.isConnected()) }
               )
           }
}
