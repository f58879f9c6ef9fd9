package velrato.android.common.data.image

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import javax.inject.Inject

class BitmapResizer @Inject constructor() {
    companion object {
        // Custom resize targeting 500x500.
        fun resize(bitmap: Bitmap): Bitmap {

            // get source bitmap dimensions
            val original = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
            val bounds = RectF(0f, 0f, 500f, 500f)

            val m = Matrix()
            // CENTER keeps the aspect ratio inside 500x500, e.g. a 1000x500 source becomes
            // 500x250.
            m.setRectToRect(original, bounds, Matrix.ScaleToFit.CENTER)

            val scaledBitMap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, m, true)
            // The source is recycled unless it is returned as is, so callers must not use the bitmap they passed in.
            if (scaledBitMap !== bitmap) bitmap.recycle()
            return scaledBitMap
        }
    }
}
