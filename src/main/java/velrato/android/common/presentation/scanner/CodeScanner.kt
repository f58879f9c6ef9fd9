/*
 * Scans one camera analysis frame for barcodes with ML Kit and reports the decoded text through
 * callbacks. processImageProxy checks the frame's rotation and format, then either decodes a JPEG
 * frame into a rotated bitmap or passes a YUV frame straight to ML Kit. A QR code is reported at
 * once. Other codes are counted in the caller's ContentValues and reported on their second read.
 * Each report shuts down the given executor first, and the frame is closed when the scan task
 * completes.
 */
package velrato.android.common.presentation.scanner

import android.annotation.SuppressLint
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.media.Image
import android.os.SystemClock
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import com.google.android.gms.common.internal.Preconditions
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.common.InputImage
import java.util.concurrent.ExecutorService
import javax.inject.Inject

class CodeScanner @Inject constructor() {

    companion object {

        /**
         * Call this once per frame, with the same ContentValues each time so counts carry across
         * frames; it returns before scanning ends, and results arrive through the task's
         * listeners.
         */
        @JvmStatic
        @SuppressLint("UnsafeOptInUsageError")
        fun processImageProxy(
            codeScanner: CodeScanner,
            barcodeScanner: BarcodeScanner,
            executorService: ExecutorService,
            values: ContentValues?,
            onQrCodeResultFound: (String) -> Unit,
            onDuplicateResultFound: ((String) -> Unit)?,
            imageProxy: ImageProxy
        ) {
            val image: Image = imageProxy.image!!
            val imageInfo: ImageInfo = imageProxy.imageInfo
            val start = SystemClock.elapsedRealtime()
            // apply hands back the rotation unchanged; either failed check throws
            // IllegalArgumentException, so a 45-degree frame or another pixel format never reaches
            // the scanner.
            val rotationDegrees = imageInfo.rotationDegrees.apply {
                Preconditions.checkArgument(
                    this == 0 || this == 90 || this == 180 || this == 270,
                    "Invalid rotation. Only 0, 90, 180, 270 are supported currently.")
                Preconditions.checkArgument(
                    image.format == ImageFormat.JPEG || image.format == ImageFormat.YUV_420_888,
                    "Only JPEG and YUV_420_888 are supported now")
            }

            val limit = if (image.format == ImageFormat.JPEG) {
                image.planes[0].buffer.limit()
            } else {
                // Each YUV plane buffer is rewound to position zero before ML Kit reads the image.
                image.planes.forEach { plane: Image.Plane ->
                    plane.buffer?.rewind()
                }
                image.planes[0].buffer.limit() * 3 / 2
            }
            val inputImageBuilder = if (image.format == ImageFormat.JPEG) {
                Preconditions.checkArgument(image.format == ImageFormat.JPEG, "Only JPEG and YUV_420_888 are supported now")
                val jpegPlanes = image.planes
                if (jpegPlanes == null || jpegPlanes.size != 1) {
                    throw IllegalArgumentException("Unexpected image format, JPEG should have exactly 1 image plane")
                }
                val buffer = jpegPlanes[0].buffer
                buffer.rewind()
                val remaining = buffer.remaining()
                val bytes = ByteArray(remaining)
                buffer.get(bytes)
                val bitmap = BitmapFactory.decodeByteArray(bytes, 0, remaining)
                // The JPEG path applies the rotation to the bitmap itself, so ML Kit gets rotation
                // 0; a 90-degree frame is turned here and not again later.
                val rotatedBitmap = if (rotationDegrees == 0) {
                    Bitmap.createBitmap(bitmap, 0, 0, image.width, image.height)
                } else {
                    val matrix = Matrix()
                    matrix.postRotate(rotationDegrees.toFloat())
                    Bitmap.createBitmap(bitmap, 0, 0, image.width, image.height, matrix, true)
                }
                InputImage.fromBitmap(rotatedBitmap, 0)
            } else {
                // A YUV frame is passed as it is, and ML Kit is told the rotation to apply.
                InputImage.fromMediaImage(image, rotationDegrees)
            }

            barcodeScanner.process(inputImageBuilder).apply {
                addOnSuccessListener { barcodes ->
                    barcodes.forEach { barcode: Barcode ->
                        barcode.rawValue?.let { resultValue ->
                            val rawFormat = barcode.format
                            // Zero and values above 4096 are treated as -1.
                            var format: Int = if (rawFormat <= 4096) {
                                rawFormat.takeUnless { it == 0 } ?: -1
                            } else {
                                -1
                            }

                            // Only a format of exactly 256 counts as a QR code; -1 and every other
                            // value take the counting path.
                            val isQrCode: Boolean = format == 256

                            if (isQrCode) {
                                // After shutdown the executor accepts no new analysis tasks, so
                                // later frames are not scanned once a result is reported.
                                executorService.shutdown()
                                onQrCodeResultFound(resultValue)
                            } else {
                                // Other codes are only reported once they have been read twice.
                                values?.let {
                                    onDuplicateResultFound?.let { onDuplicateResultFound ->
                                        if (it.getAsInteger(resultValue) == null) {
                                            it.put(resultValue, 1)
                                        } else {
                                            it.put(resultValue, it.getAsInteger(resultValue).inc())
                                            if (it.getAsInteger(resultValue) == 2) {
                                                executorService.shutdown()
                                                onDuplicateResultFound(resultValue)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // A failed scan reports nothing; the completion listener below still runs.
                addOnFailureListener { }

                // Closing on completion rather than only on success releases the frame, so CameraX
                // can deliver the next one.
                addOnCompleteListener { imageProxy.close() }
            }
        }
    }
}
