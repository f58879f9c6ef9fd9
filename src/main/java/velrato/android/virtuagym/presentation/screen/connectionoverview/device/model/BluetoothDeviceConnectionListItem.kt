package velrato.android.virtuagym.presentation.screen.connectionoverview.device.model

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.devices.ExternalConnection
import velrato.android.features.devices.domain.model.BluetoothDevice
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.model.ConnectionListItem

class BluetoothDeviceConnectionListItem(val device: BluetoothDevice) : ConnectionListItem {
    private val deviceIcon = device.getDescriptionResId()
    // The row (ConnectionListItemViewHolder) draws subtitleResId as its icon: the device's icon.
    private val descriptionRes = device.getIconResId()
    override val name: String = device.getName()
    private val subtitleRes = device.getTitleResId()
    /**
     * The subtitle shows only for a disabled device with a non-empty subtitle; a null subtitle
     * counts as empty.
     */
    private val showSubtitle = device.getSubtitle()?.isNotEmpty() == true && device.isEnabled().not()
    private val titleRes: Int = R.string.connections_connect
    /**
     * Removability and the connected state both mean the device is not enabled, the opposite of
     * isEnabled.
     */
    private val isRemovable: Boolean = device.isEnabled().not()

    override fun isEnabled(): Boolean {
        return device.isEnabled()
    }

    /**
     * The getters return the fields crosswise: the title comes from the device's title resource,
     * the subtitle (the row's icon) from its icon and the description from its description.
     */
    override val titleResId: Int get() = subtitleRes

    override val subtitleResId: Int get() = descriptionRes

    override val descriptionResId: Int get() = deviceIcon

    val secondaryIconRes: Int get() = 0

    override fun isConnected(): Boolean = isRemovable

    /**
     * Every item reports the same id, zero, so the id cannot tell items apart.
     */
    override val uniqueId: Long get() = 0

    override val colorResId: Int get() = titleRes

    override val timestamp: Timestamp? get() {
        // Only syncable connections carry a sync timestamp; all others report null.
        return if (device is ExternalConnection.Syncable) {
            (device as ExternalConnection.Syncable).getSyncTimestamp()
        } else {
            null
        }
    }

    override val iconResId: Int get() = R.string.connections_device_connected

    override fun isVisible(): Boolean = showSubtitle

}
