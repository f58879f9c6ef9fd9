/*
 * Checks that an id can be drawn as a barcode of the given type by actually encoding it, logging
 * any failure and rethrowing it as an IllegalArgumentException.
 */
package velrato.android.virtuagym.data.barcode

import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.BarcodeEncoder
import velrato.android.common.data.barcode.BarcodeType
import velrato.android.logging.Logger
import javax.inject.Inject

class BarcodeValidator @Inject constructor() {
    companion object {
        @JvmStatic
        fun validateBarcodeId(id: String, barcodeType: BarcodeType) {
            try {
                BarcodeEncoder()
                when (barcodeType) {
                    BarcodeType.CODE_39 -> {
                        // Encoding fails for ids that can't be represented in this format
                        BarcodeEncoder().encodeBitmap(id, BarcodeFormat.CODE_39, 100, 100)
                    }
                    else -> {
                        throw IllegalArgumentException("Unsupported barcode type")
                    }
                }
            } catch (e: Exception) {
                Logger.logException(e)
                // The message comes from the caught exception's cause, so an exception without a
                // cause, such as the unsupported-type one thrown above, surfaces as "Invalid ID".
                throw IllegalArgumentException(e.cause?.message ?: "Invalid ID")
            }
        }
    }
}
