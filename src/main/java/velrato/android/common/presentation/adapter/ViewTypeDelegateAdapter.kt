package velrato.android.common.presentation.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Creates and binds the view holders of one view type of a [MultiViewTypeAdapter].
 * Delegates implement either the on- or the plain-named pair; each name hands on to the other.
 */
interface ViewTypeDelegateAdapter {
    fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = createViewHolder(parent)

    fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = onCreateViewHolder(parent)

    fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem): Unit = bindViewHolder(holder, item)

    fun bindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem): Unit = onBindViewHolder(holder, item)
}
