/*
 * Marks a view holder that MultiViewTypeAdapter releases when it is recycled.
 */
package velrato.android.common.presentation.adapter

interface LifecycleBoundViewHolder {
    fun release()
}
