package velrato.android.common.extensions

import androidx.recyclerview.widget.DiffUtil

/**
 * A diff callback whose items are the same when [areItemsTheSame] says so; their contents are the
 * same when the items are equal.
 */
fun <T : Any> diffCallback(areItemsTheSame: (T, T) -> Boolean): DiffUtil.ItemCallback<T> =
    object : DiffUtil.ItemCallback<T>() {
        override fun areItemsTheSame(oldItem: T, newItem: T): Boolean = areItemsTheSame(oldItem, newItem)

        @android.annotation.SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: T, newItem: T): Boolean = oldItem == newItem
    }
