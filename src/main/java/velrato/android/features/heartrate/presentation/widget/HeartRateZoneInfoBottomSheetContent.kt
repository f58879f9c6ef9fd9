/*
 * Shows one row per heart rate zone, built from the user's max heart rate, and lets callers make
 * the row for a current heart rate pulse. Both constructors call populateZones. It injects
 * userDetails and then adds the rows. The first use of the lazy binding inflates the layout into
 * this view. highlightZone and stopAnimations reach the rows by filtering the sheet's children, so
 * they only affect rows that populateZones added. Every call to populateZones appends another full
 * set of rows.
 */
package velrato.android.features.heartrate.presentation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.children
import velrato.android.common.domain.UserDetails
import velrato.android.common.injection.CommonInjector
import velrato.android.features.heartrate.databinding.FragmentHeartRateZoneInfoContentBinding
import velrato.android.features.heartrate.domain.model.HeartRateZone
import velrato.android.features.heartrate.injection.HeartRateViewComponent
import kotlinx.coroutines.CoroutineScope
import javax.inject.Inject

class HeartRateZoneInfoBottomSheetContent : FrameLayout {

    constructor(context: Context) : super(context) {
        populateZones()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        populateZones()
    }

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Passing true attaches the inflated layout as a child of this view on first access; NONE
     * skips locking, so it relies on being used from one thread.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        FragmentHeartRateZoneInfoContentBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Recomputed on every read, so it reflects the sheet's current children, and any child that is
     * not a zone row is skipped.
     */
    private val zoneViews: Sequence<HeartRateZoneInfoItem>
        get() = binding.heartRateZoneSheet.children.filterIsInstance<HeartRateZoneInfoItem>()

    /**
     * Injection has to come first, because reading the lateinit userDetails before it is set
     * throws.
     */
    fun populateZones() {
        (CommonInjector.factory.provideForView(HeartRateViewComponent::class, this) as HeartRateViewComponent)
            .inject(this)

        val maxHeartRate = userDetails.getMaxHeartRate()
        // Rows are added in the enum's declaration order, so the sheet lists zones in that order.
        HeartRateZone.entries.toList().forEach { zone ->
            binding.heartRateZoneSheet.addView(HeartRateZoneInfoItem(context, zone, maxHeartRate))
        }
    }

    fun stopAnimations() {
        zoneViews.forEach { it.stopPulse() }
    }

    fun highlightZone(heartRate: Int, lifecycleScope: CoroutineScope) {
        val maxHeartRate = userDetails.getMaxHeartRate()
        val zone = HeartRateZone.fromHeartRate(heartRate, maxHeartRate)
        // Only rows whose zone equals the computed zone start pulsing; every other row is stopped,
        // so a change of zone moves the pulse.
        zoneViews.forEach { view ->
            if (view.zone == zone) {
                view.startPulse(heartRate, lifecycleScope)
            } else {
                view.stopPulse()
            }
        }
    }
}
