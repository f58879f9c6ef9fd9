/*
 * Checks BarcodeValidator.validateBarcodeId, which returns normally for an accepted id and throws
 * IllegalArgumentException otherwise.
 */
package velrato.android.virtuagym.data.barcode

import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.common.data.barcode.BarcodeType

/** A check-in barcode id is accepted only when it encodes as CODE 39. */
@RunWith(RobolectricTestRunner::class)
class BarcodeValidatorTest {

    @Test
    fun code39IdThatEncodesPasses() {
        // There is no assertion here, because returning without a throw is the check.
        BarcodeValidator.validateBarcodeId("MEMBER-0042", BarcodeType.CODE_39)
    }

    @Test
    fun idWithACharacterOutsideAsciiIsRejected() {
        assertThrows(IllegalArgumentException::class.java) {
            // The euro sign is outside ASCII, so the whole id is refused.
            BarcodeValidator.validateBarcodeId("MEMBER-€42", BarcodeType.CODE_39)
        }
    }

    @Test
    fun otherBarcodeTypesAreRejectedEvenForAValidId() {
        assertThrows(IllegalArgumentException::class.java) {
            BarcodeValidator.validateBarcodeId("MEMBER-0042", BarcodeType.QR_CODE)
        }
    }
}
