/*
 * Empty-state view that shows an optional image, optional text and an optional button pair. The
 * binding inflates on first use. The view starts GONE and leaves its own visibility to callers.
 * Content setters go through private helpers that show a child when given a value and hide it on
 * null. setText and showImage change content or visibility alone.
 */
package velrato.android.common.presentation.widget.nocontent

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.extensions.dpToPx
import velrato.android.common.extensions.UIExtensionsUtils.hide
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.UIExtensionsUtils.show
import velrato.android.common.injection.CommonInjector
import velrato.android.features.common.databinding.WidgetNoContentBinding
import javax.inject.Inject

/**
 * Utility class for a fullscreen or partial view that's supposed show a "no items" to the user.
 */
class NoContentView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {
    @Inject
    lateinit var primaryColor: PrimaryColor

    /**
     * First access to binding inflates the layout without attaching it, then adds its root here;
     * NONE skips synchronization of that first access.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        val inflater = LayoutInflater.from(context)
        val binding = WidgetNoContentBinding.inflate(inflater, this, false)
        addView(binding.root)
        binding
    }

    init {
        // Starts GONE, and none of the setters here change this view's own visibility, so callers
        // must show it themselves.
        visibility = View.GONE
        if (!isInEditMode) {
            // Edit mode skips injection, so primaryColor stays uninitialized there and
            // applyPrimaryColor must not run in a preview.
            CommonInjector.viewComponent(this).inject(this)
        }
    }

    /**
     * Displays some text to the user.
     *
     * @param noContentText Resource ID of a string.
     */
    private fun setTextView(noContentText: Int?) {
        // Null hides binding.e but leaves its previous text in place; a resource ID shows it and
        // sets the text.
        noContentText?.let { text ->
            show(binding.e)
            binding.e.setText(text)
        } ?: hide(binding.e)
    }

    /**
     * Unlike setTextView, neither public setText shows or hides binding.e.
     */
    fun setText(resId: Int) {
        binding.e.setText(resId)
    }

    fun setText(newText: String) {
        binding.e.text = newText
    }

    /**
     * Displays some text to the user.
     *
     * @param noContentText String to show.
     */
    private fun setTextView(noContentText: String?) {
        noContentText?.let { text ->
            show(binding.e)
            binding.e.text = text
        } ?: hide(binding.e)
    }

    /**
     * Displays an image to the user.
     *
     * @param drawableResId Resource ID of a drawable.
     */
    private fun setImageView(drawableResId: Int?) {
        drawableResId?.let { resourceId ->
            show(binding.b)
            binding.b.setImageResource(resourceId)
        } ?: hide(binding.b)
    }

    fun applyPrimaryColor() {
        binding.b.setColorFilter(primaryColor.resolveColor())
    }

    fun setImageAndText(@DrawableRes drawableResId: Int?, @StringRes textResId: Int?) {
        setImageView(drawableResId)
        setTextView(textResId)
    }

    fun setContentWithButton(@DrawableRes drawableResId: Int?, text: String?, buttonText: String?, onClick: () -> Unit) {
        setImageView(drawableResId)
        setTextView(text)
        // Null and empty button text both take the hide branch, which hides c and d together.
        if (!buttonText.isNullOrEmpty()) {
            show(binding.c)
            show(binding.d)
            binding.d.text = buttonText
            binding.c.setThrottledClickListener { onClick() }
        } else {
            hide(binding.c)
            hide(binding.d)
        }
    }

    fun setContent(@DrawableRes drawableResId: Int?, @StringRes textResId: Int?) = setImageAndText(drawableResId, textResId)

    fun showImage() = show(binding.b)

    fun hideButton() {
        hide(binding.c)
        hide(binding.d)
    }

    fun setTextAndImage(text: String?, @DrawableRes drawableResId: Int?) {
        setImageView(drawableResId)
        setTextView(text)
    }

    fun resizeImage() {
        // The size from 48.dpToPx(context) goes into both height and width of binding.b's existing
        // layout params, which are then reassigned so the change is applied.
        val sizeImage = 48.dpToPx(context)

        var params = binding.b.layoutParams
        params.height = sizeImage
        params.width = sizeImage
        binding.b.layoutParams = params
    }
}
