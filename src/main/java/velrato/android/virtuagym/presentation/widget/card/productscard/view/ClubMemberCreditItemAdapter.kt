/*
 * Lists club member credits in a RecyclerView, each row showing a count and a name. addItems swaps
 * in a new list and rebinds every row. When an OnClickListener is given, tapping a row passes that
 * row's credit to it.
 */
package velrato.android.virtuagym.presentation.widget.card.productscard.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.coaching.domain.model.credit.ClubMemberCredit
import velrato.android.common.extensions.setThrottledClickListener
import velrato.virtuagym.client.android.databinding.ViewHolderClubMemberProductCardCreditItemBinding

class ClubMemberCreditItemAdapter(
    val onClickListener: OnClickListener?
) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var credits: List<ClubMemberCredit> = emptyList()

    override fun getItemCount() = credits.count()

    /** Shows these credits in place of the ones shown before. */
    fun addItems(items: List<ClubMemberCredit>) {
        credits = items
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder creates only this ViewHolder type.
        holder as ViewHolder
        val credit = credits[position]
        holder.bind(credit)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding =
            ViewHolderClubMemberProductCardCreditItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return ViewHolder(binding, onClickListener)
    }

    inner class ViewHolder(
        private val binding: ViewHolderClubMemberProductCardCreditItemBinding,
        private val onClickListener: OnClickListener?
    ) :
            RecyclerView.ViewHolder(binding.root) {
            /**
             * The click lambda reads this field when the tap happens. A recycled holder therefore
             * reports the credit it currently shows, not the one it held when the listener was
             * set.
             */
            private lateinit var item: ClubMemberCredit

        fun bind(item: ClubMemberCredit) {
            this.item = item

            // With a null listener no click handler is attached, so rows are not tappable.
            if (onClickListener != null) {
                binding.root.setThrottledClickListener {
                    onClickListener.onItemClick(this.item)
                }
            }
            when {
                // Unlimited credits show an infinity sign in place of the amount. Other credits
                // show the amount followed by "x", so an amount of 5 shows as "5x".
                item.isUnlimited -> {
                    binding.clubMemberProductCardCount.text = "${'\u221e'}"
                }

                else -> {
                    binding.clubMemberProductCardCount.text = "${item.amount}x"
                }
            }
            binding.clubMemberProductCardTitle.text = item.name
        }
    }

    interface OnClickListener {
        fun onItemClick(credit: ClubMemberCredit)
    }
}
