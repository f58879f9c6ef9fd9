/*
 * Binds each HabitSettingsItem to a row of the habit settings list and forwards taps and switch
 * changes to the Listener, with the item bound to that row at the time.
 */
package velrato.android.features.habits.presentation.screen.settings.overview.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.features.habits.databinding.ViewHolderHabitSettingsItemBinding
import velrato.android.features.habits.presentation.screen.settings.overview.model.HabitSettingsItem

/** One row per habit: its name and summary, tapped to open its settings, switched to keep it or not. */
class HabitSettingsAdapter(private val listener: Listener) : RecyclerView.Adapter<HabitSettingsAdapter.ViewHolder>() {

    /**
     * Setting the list notifies nothing; the owner calls a notify method after assigning it.
     */
    var items: List<HabitSettingsItem> = emptyList()

    interface Listener {
        fun onItemClick(item: HabitSettingsItem)
        fun onItemCheckedChange(item: HabitSettingsItem, enabled: Boolean)
    }

    class ViewHolder(val binding: ViewHolderHabitSettingsItemBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Inflated without attaching; RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ViewHolderHabitSettingsItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.binding.habitSettingsTitle.setText(item.habit.habitType.nameResId)
        holder.binding.habitSettingsSubtitle.text = item.subtitle
        // Detached while the state is set, so binding a recycled row reports no change.
        holder.binding.habitSettingsSwitch.setOnCheckedChangeListener(null)
        // The switch is checked when the habit has no end, not from its enabled flag.
        holder.binding.habitSettingsSwitch.isChecked = item.habit.hasNoEnd()
        // Each bind replaces both listeners, so a recycled row reports the item it now shows.
        holder.binding.habitSettingsSwitch.setOnCheckedChangeListener { _, isChecked -> listener.onItemCheckedChange(item, isChecked) }
        holder.itemView.setOnClickListener { listener.onItemClick(item) }
    }
}
