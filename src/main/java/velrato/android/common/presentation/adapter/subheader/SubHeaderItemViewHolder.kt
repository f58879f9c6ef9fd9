/*
 * Wraps the given view for RecyclerView, adding no fields or binding of its own.
 */
package velrato.android.common.presentation.adapter.subheader

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SubHeaderItemViewHolder(view: View) : RecyclerView.ViewHolder(view)
