package velrato.android.common.presentation.image.loader

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.squareup.picasso.Callback
import com.squareup.picasso.RequestCreator
import com.squareup.picasso.Transformation

/**
 * One image request of [ImageLoader]: set how the image is cropped and what shows meanwhile,
 * then load it [into] a view.
 */
class ImageLoaderBuilder {

    lateinit var requestCreator: RequestCreator

    /** The size that a crop scales to; without it the crop fits the image to the view. */
    var size: ImageQualityPath? = null

    private fun sizeTarget() {
        val size = size
        if (size != null) requestCreator.resize(size.width, size.height) else requestCreator.fit()
    }

    /** Fills the view, cutting off what sticks out. */
    fun centerCrop(): ImageLoaderBuilder {
        sizeTarget()
        requestCreator.centerCrop()
        return this
    }

    /** Scales the image down to the view's size once the view is laid out. */
    fun fit(): ImageLoaderBuilder {
        requestCreator.fit()
        return this
    }

    /** Fits the whole image inside the view. */
    fun centerInside(): ImageLoaderBuilder {
        sizeTarget()
        requestCreator.centerInside()
        return this
    }

    /** Scales the image to fit the view, whole and centred. */
    fun fitCenter(): ImageLoaderBuilder = centerInside()

    fun resize(width: Int, height: Int): ImageLoaderBuilder {
        requestCreator.resize(width, height)
        return this
    }

    /** The image shown while loading; by default a plain grey. */
    fun placeholder(@DrawableRes resId: Int = android.R.color.darker_gray): ImageLoaderBuilder {
        requestCreator.placeholder(resId)
        return this
    }

    /** The image shown when loading fails. */
    fun error(@DrawableRes resId: Int): ImageLoaderBuilder {
        requestCreator.error(resId)
        return this
    }

    /** The drawable shown when loading fails. */
    fun error(drawable: android.graphics.drawable.Drawable): ImageLoaderBuilder {
        requestCreator.error(drawable)
        return this
    }

    /** Cuts the image to the largest centred circle. */
    /** Loads the image as it is: no crop and no resize to the view. */
    fun noTransform(): ImageLoaderBuilder = this

    /** Shows the loaded image at once, without Picasso's fade-in. */
    fun dontAnimate(): ImageLoaderBuilder {
        requestCreator.noFade()
        return this
    }

    /** Picasso fades a loaded image in unless told noFade(), so the fade needs no further call. */
    fun fadeTransform(): ImageLoaderBuilder = this

    fun circleCrop(): ImageLoaderBuilder {
        requestCreator.transform(CircleTransformation)
        return this
    }

    /** Fills the view with the image, as most lists show it. */
    fun applyDefaults(): ImageLoaderBuilder = centerCrop()

    /** Hands the loaded bitmap to [target] instead of a view. */
    fun into(target: com.squareup.picasso.Target) = requestCreator.into(target)

    fun into(view: ImageView) {
        requestCreator.into(view)
    }

    fun into(view: ImageView, callback: Callback) {
        requestCreator.into(view, callback)
    }

    private object CircleTransformation : Transformation {
        override fun transform(source: Bitmap): Bitmap {
            val size = minOf(source.width, source.height)
            val square = Bitmap.createBitmap(source, (source.width - size) / 2, (source.height - size) / 2, size, size)
            if (square != source) source.recycle()
            val result = Bitmap.createBitmap(size, size, source.config ?: Bitmap.Config.ARGB_8888)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.shader = BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint)
            square.recycle()
            return result
        }

        override fun key(): String = "circle"
    }
}
