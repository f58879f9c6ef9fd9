package velrato.android.common.extensions

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/*
 * View bindings made on first use. An activity or fragment inflates the layout and shows
 * binding.root itself (setContentView, onCreateView); a custom view inflates the layout into
 * itself.
 */

fun <T : ViewBinding> Activity.viewBinding(inflate: (LayoutInflater) -> T): Lazy<T> =
    lazy(LazyThreadSafetyMode.NONE) { inflate(layoutInflater) }

fun <T : ViewBinding> Fragment.viewBinding(inflate: (LayoutInflater) -> T): Lazy<T> =
    lazy(LazyThreadSafetyMode.NONE) { inflate(layoutInflater) }

/** For a binding class only known by its type: its generated inflate(LayoutInflater). */
inline fun <reified T : ViewBinding> Fragment.viewBinding(): Lazy<T> =
    lazy(LazyThreadSafetyMode.NONE) {
        T::class.java.getMethod("inflate", LayoutInflater::class.java).invoke(null, layoutInflater) as T
    }

/** A list's row (the parent a RecyclerView) takes the list's layout parameters and is not attached: the list adds it. */
fun <T : ViewBinding> ViewGroup.viewBinding(inflate: (LayoutInflater, ViewGroup, Boolean) -> T): Lazy<T> =
    lazy(LazyThreadSafetyMode.NONE) { inflate(LayoutInflater.from(context), this, this !is RecyclerView) }

/** For a layout whose root is a merge tag: its views become this view's children. */
fun <T : ViewBinding> ViewGroup.viewBinding(inflate: (LayoutInflater, ViewGroup) -> T): Lazy<T> =
    lazy(LazyThreadSafetyMode.NONE) { inflate(LayoutInflater.from(context), this) }

/** For a binding class only known by its type; merge layouts use the two-argument inflate. */
inline fun <reified T : ViewBinding> ViewGroup.viewBinding(): Lazy<T> =
    lazy(LazyThreadSafetyMode.NONE) {
        val inflater = LayoutInflater.from(context)
        val type = T::class.java
        try {
            type.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
                .invoke(null, inflater, this, true) as T
        } catch (e: NoSuchMethodException) {
            type.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java).invoke(null, inflater, this) as T
        }
    }

/** Tints the drawable in the color; mutate() first when the drawable is shared. */
fun Drawable.tintDrawable(@ColorInt color: Int) {
    DrawableCompat.setTint(this, color)
}
