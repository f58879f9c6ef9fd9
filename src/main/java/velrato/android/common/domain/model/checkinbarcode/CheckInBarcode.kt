package velrato.android.common.domain.model.checkinbarcode

import velrato.android.common.data.unit.Timestamp
import java.io.Serializable

/**
 * A barcode the member stored to check in at the club with: its value, its symbology ([type]),
 * an optional name, and when it was added. [localId] is the row id, 0 until stored.
 */
class CheckInBarcode(
    val value: String,
    val type: String,
    val name: String? = null,
    val timestamp: Timestamp = Timestamp.now(),
    val localId: Long = 0L,
) : Serializable
