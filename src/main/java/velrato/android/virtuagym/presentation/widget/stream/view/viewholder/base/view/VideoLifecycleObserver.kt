package velrato.android.virtuagym.presentation.widget.stream.view.viewholder.base.view

import android.view.MenuItem
import androidx.appcompat.widget.PopupMenu
import velrato.android.virtuagym.domain.reporting.ReportPresenter
import velrato.virtuagym.client.android.R

/**
 * The stream item's menu: reporting sends the update to moderation with the member's reason;
 * deleting opens the post's detail screen, which deletes it and hands the deleted item back to
 * the list.
 */
class VideoLifecycleObserver(private val holder: StreamItemBaseViewHolder) : PopupMenu.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean = when (item.itemId) {
        R.id.menu_item_report_photo -> {
            holder.reportPresenter.report(ReportPresenter.Type.UPDATE, holder.streamItem.socialUpdate.remoteId.toLong())
            true
        }
        R.id.menu_item_delete_post -> {
            holder.presenter.openPostDetail()
            true
        }
        else -> false
    }
}
