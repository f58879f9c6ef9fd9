package velrato.android.virtuagym.presentation.widget.stream.model

import velrato.android.common.presentation.adapter.ListItem

/**
 * A message row of the stream. StreamAdapter draws it with StreamItemMessageDelegateAdapter,
 * registered under view type Int.MAX_VALUE - 4.
 */
class StreamItemMessage(override val uniqueId: Long) : ListItem {

    override fun getViewType(): Int = Int.MAX_VALUE - 4
}
