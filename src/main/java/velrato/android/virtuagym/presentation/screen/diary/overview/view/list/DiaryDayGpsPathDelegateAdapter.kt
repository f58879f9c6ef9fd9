/*
 * Binds diary rows that show a GPS-tracked activity in a RecyclerView. onCreateViewHolder inflates
 * the row and injects the duration formatter, path interactor and network detector into the
 * adapter itself. onBindViewHolder then fills the holder from a DiaryGpsPathActivityItem. When the
 * network detector reports no connection, a static background picture replaces the map. Otherwise
 * the map draws the item's path, adding pace-split points only for locked items. Card and menu
 * clicks go to the shared DiaryAdapter.Listener, using the item stored on the holder.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.view.list

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView

import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.postToParent
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.show
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.ui.activity.presentation.screen.training.gpsmap.model.TrainingSessionGpsPathInteractor
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryGpsPathActivityItem
import velrato.virtuagym.client.android.databinding.ViewHolderDiaryGpsPathItemBinding

import java.util.concurrent.TimeUnit

import javax.inject.Inject

class DiaryDayGpsPathDelegateAdapter(val listener: DiaryAdapter.Listener) :
    ViewTypeDelegateAdapter {

    /**
     * These lateinit fields are set in onCreateViewHolder and read in onBindViewHolder, so a bind
     * that ran before any create would throw.
     */
    @Inject lateinit var durationFormatter: DurationFormatter
    @Inject lateinit var pathInteractor: TrainingSessionGpsPathInteractor
    @Inject lateinit var networkDetector: NetworkDetector

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // With LazyThreadSafetyMode.NONE, inflation happens on first access at the injection call
        // below. attachToParent is false because RecyclerView attaches the row itself.
        val binding by lazy(LazyThreadSafetyMode.NONE) {
            ViewHolderDiaryGpsPathItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        }

        // Injects into the adapter rather than the holder, so every newly created row re-injects
        // the same shared fields, with the root view selecting the component.
        Injector.getViewComponent(binding.root).inject(this)

        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        with(holder as ViewHolder) {
            with(item as DiaryGpsPathActivityItem) {
                // The click lambdas below read holder.item when clicked, so a recycled row reports
                // the item it currently shows.
                holder.item = item

                with(binding) {

                    holder.setCardLeftMargin(card, item.isFullGrid)

                    // Checked on every bind, so a row that is rebound after connectivity changes
                    // switches between the picture and the map.
                    val networkOffline = !networkDetector.isConnected()

                    if (networkOffline) {
                        backgroundPicture.show()
                        gpsMapView.hide()
                    } else {
                        val gpsMapSecondaryPoints =
                            if (item.isLocked) {
                                val splits = pathInteractor.calculatePaceSplits(item.gpsPathPoints)
                                TrainingSessionGpsPathInteractor.toLatLngList(splits)
                            } else {
                                emptyList()
                            }

                        backgroundPicture.hide()
                        gpsMapView.show()
                        gpsMapView.showPath(item.gpsPathPoints, gpsMapSecondaryPoints)
                    }

                    name.text = holder.item.name

                    // timeOffset is read as seconds and rendered in the VERY_SHORT format, with
                    // seconds as the smallest unit.
                    val duration = durationFormatter.format(
                        Duration(holder.item.timeOffset, TimeUnit.SECONDS),
                        DurationFormatter.DurationFormat.VERY_SHORT,
                        TimeUnit.SECONDS
                    )
                    this.duration.text = duration

                    if (holder.item.isDone()) {
                        doneIcon.show()
                    } else {
                        doneIcon.hide()
                    }

                    // Setting a listener on each bind replaces the one left by the row's previous
                    // item.
                    gpsMapClickOverlay.setThrottledClickListener {
                        listener.onItemClick(holder.item)
                    }

                    // Only manual entries show the menu; otherwise its listener is cleared so a
                    // recycled row cannot fire a menu action for an item without one.
                    if (holder.item.isManual) {
                        menuIcon.show()
                        menuIcon.setThrottledClickListener {
                            listener.onMenuClick(holder.item)
                        }

                        menuIcon.postToParent()
                    } else {
                        menuIcon.hide()
                        menuIcon.setOnClickListener(null)
                    }

                    holder.showDisplayAnimation(item)

                    if (holder.item.isEditable) {
                        // Without a visible menu icon the heart rate icon aligns to the name's bottom
                        if (!menuIcon.isVisible) {
                            heartRateIcon.updateLayoutParams<ConstraintLayout.LayoutParams> {
                                topToTop = ConstraintSet.UNSET
                                bottomToBottom = name.id
                            }
                        }

                        heartRateIcon.show()
                    } else {
                        heartRateIcon.hide()
                    }
                }
            }
        }
    }

    /**
     * Extends DiaryDayViewHolder, which provides setCardLeftMargin and showDisplayAnimation used
     * during bind.
     */
    inner class ViewHolder(val binding: ViewHolderDiaryGpsPathItemBinding)
        : DiaryDayViewHolder(binding.root) {
        /**
         * Assigned at the start of every bind, before any click lambda can read it.
         */
        lateinit var item: DiaryGpsPathActivityItem
    }
}
