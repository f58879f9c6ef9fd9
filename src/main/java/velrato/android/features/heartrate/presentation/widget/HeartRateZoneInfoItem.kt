/*
 * Renders one zone row: a tinted indicator, the zone name, a bpm range worked out from
 * maxHeartRate, and a pulse view. All setup runs once in init. After that, startPulse and
 * stopPulse only forward to the pulse view. The constructor needs a zone and a max heart rate, so
 * this view cannot be inflated from XML, which is why the lint warning is suppressed.
 */
package velrato.android.features.heartrate.presentation.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import velrato.android.features.heartrate.R
import velrato.android.features.heartrate.databinding.FragmentHeartRateZoneInfoItemBinding
import velrato.android.features.heartrate.domain.model.HeartRateZone
import kotlinx.coroutines.CoroutineScope
import java.util.Locale

@SuppressLint("ViewConstructor")
class HeartRateZoneInfoItem(
    context: Context,
    val zone: HeartRateZone,
    val maxHeartRate: Int,
) : FrameLayout(context) {

    /**
     * This must be declared before init, because property initializers and init blocks run in
     * source order and init reads binding.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        FragmentHeartRateZoneInfoItemBinding.inflate(LayoutInflater.from(context), this, true)
    }

    init {
        val zoneColor = ContextCompat.getColor(context, zone.colorResId)
        binding.indicator.backgroundTintList = ColorStateList.valueOf(zoneColor)
        binding.zoneName.text = context.getString(zone.nameResId)
        val bpmString = context.getString(R.string.bpm)
        // REST shows only an upper bound, as "< end bpm", while other zones show "start - end
        // bpm"; Locale.ENGLISH keeps the digit format the same on every device locale.
        binding.zoneRange.text = if (zone == HeartRateZone.REST) {
            String.format(Locale.ENGLISH, "< %d %s", zone.getRangeEndBPM(maxHeartRate), bpmString)
        } else {
            String.format(
                Locale.ENGLISH,
                "%d - %d %s",
                zone.getRangeStartBPM(maxHeartRate),
                zone.getRangeEndBPM(maxHeartRate),
                bpmString
            )
        }
        // The zone is set once here, and startPulse later supplies only the heart rate.
        binding.pulse.setZone(zone)
    }

    fun startPulse(heartRate: Int, lifecycleScope: CoroutineScope) {
        // The rate is set before the animation starts.
        binding.pulse.setHeartRate(heartRate)
        binding.pulse.startRippleAnimation(HeartRatePulseView.PulseShape.ROUNDED_RECTANGLE, lifecycleScope)
    }

    fun stopPulse() {
        binding.pulse.stopRippleAnimation()
    }
}
