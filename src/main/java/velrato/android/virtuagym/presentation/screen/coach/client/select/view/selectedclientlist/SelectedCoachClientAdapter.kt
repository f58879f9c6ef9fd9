package velrato.android.virtuagym.presentation.screen.coach.client.select.view.selectedclientlist

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.adapter.clientlist.model.CoachClientListItem
import velrato.virtuagym.client.android.databinding.ViewHolderSelectedCoachClientBinding
import javax.inject.Inject

/**
 * The strip of clients picked on the select-clients screen, one chip (picture and name) each; a
 * tap on a chip hands its client to [clickListener] to be deselected. The screen edits [items]
 * itself and notifies the single insert or removal; [diffCallback] tells whether two chips show
 * the same client.
 */
class SelectedCoachClientAdapter(val diffCallback: DiffUtil.ItemCallback<CoachClientListItem>) :
    RecyclerView.Adapter<SelectedCoachClientAdapter.ViewHolder>() {

    interface OnClickListener {
        fun onSelectedClientClicked(item: CoachClientListItem)
    }

    var clickListener: OnClickListener? = null

    var items: ArrayList<CoachClientListItem> = ArrayList()

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ViewHolderSelectedCoachClientBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.binding.clientName.text = item.coachClient.displayName
        holder.imageLoader.load(item.coachClient.avatarUrl(), ImageQualityPath.PROFILE_PICTURE_THUMB_220_220)
            .fitCenter()
            .into(holder.binding.clientPicture)
        holder.itemView.setOnClickListener {
            // The holder's current position, so a chip that moved after a removal hands on its own client.
            val current = holder.bindingAdapterPosition
            if (current != RecyclerView.NO_POSITION) clickListener?.onSelectedClientClicked(items[current])
        }
    }

    class ViewHolder(val binding: ViewHolderSelectedCoachClientBinding) : RecyclerView.ViewHolder(binding.root) {

        @Inject
        lateinit var imageLoader: ImageLoader

        init {
            Injector.getViewComponent(binding.root).inject(this)
        }
    }
}
