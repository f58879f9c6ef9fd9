package velrato.android.common.presentation.adapter

/**
 * One row of a [MultiViewTypeAdapter]: the view type picks the delegate that draws it, the unique
 * id is its stable RecyclerView id.
 */
interface ListItem {
    val uniqueId: Long

    fun getViewType(): Int

    /** The kind of item, as a change in the diary names it: its view type. */
    fun getItemType(): Int = getViewType()
}
