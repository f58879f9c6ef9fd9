package velrato.android.common.data.qr

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import javax.inject.Inject

/** Draws text as a square QR code bitmap, black on white. */
class QrCodeGenerator @Inject constructor() {

    fun generate(content: String, size: Int): Bitmap = generateBitmap(content, size, ErrorCorrectionLevel.M, true)

    /** With [withMargin], the code keeps the white border that scanners need around it. */
    fun generateBitmap(content: String, size: Int, errorCorrection: ErrorCorrectionLevel, withMargin: Boolean): Bitmap {
        val hints = mapOf(
            EncodeHintType.ERROR_CORRECTION to errorCorrection,
            EncodeHintType.MARGIN to if (withMargin) 4 else 0,
        )
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints)
        val pixels = IntArray(matrix.width * matrix.height) { index ->
            if (matrix.get(index % matrix.width, index / matrix.width)) Color.BLACK else Color.WHITE
        }
        return Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
    }
}
