/*
 * Builds one row of a pace-split list from a PaceSplit. It shows the split's duration, its label
 * and its distance, and fills a progress bar by how close this split came to the fastest one.
 * Everything is computed once in init, after injection fills the dependencies it reads.
 */
package velrato.android.ui.activity.presentation.widget.pacesplit

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.widget.LinearLayout

import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Pace
import velrato.android.common.data.unit.PaceSplit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.features.ui.activity.R
import velrato.android.common.extensions.viewBinding
import velrato.android.features.ui.activity.databinding.ViewPaceSplitItemBinding
import velrato.android.ui.activity.injection.InjectorActivityUI

import java.util.concurrent.TimeUnit

import javax.inject.Inject

/**
 * Only the programmatic constructor with split arguments exists, so this view is created in code
 * rather than inflated from XML.
 */
@SuppressLint("ViewConstructor")
class PaceSplitItemView(
    context: Context,
    val paceSplit: PaceSplit,
    val fastestSplitDurationInSeconds: Long,
    val iteration: Int,
    val remainder: String?,
) : LinearLayout(context) {

    @Inject
    lateinit var primaryColor: PrimaryColor

    @Inject
    lateinit var durationFormatter: DurationFormatter

    @Inject
    lateinit var userDetails: UserDetails

    private val binding: ViewPaceSplitItemBinding by viewBinding()

    init {
        // Must run first, because the lateinit fields below throw if they are read before
        // injection sets them.
        InjectorActivityUI.getComponent(this).inject(this)
        val duration = Duration(Pace(paceSplit.mile, paceSplit.minutes).paceInSeconds, TimeUnit.SECONDS)
        val formattedDuration = durationFormatter.formatTo2Digits(duration)
        // A non-null remainder label takes the place of the numeric split index.
        val iterationString = remainder ?: iteration.toString()
        // The number shown is paceSplit.km in both cases; only the unit abbreviation follows the
        // user's preference.
        val formattedDistance = if (userDetails.mileKmPreference == DistanceUnit.KM) {
            "${paceSplit.km} ${resources.getString(R.string.kilometer_abbreviated)}"
        } else {
            "${paceSplit.km} ${resources.getString(R.string.mile_abbreviated)}"
        }

        binding.paceSplitItemDuration.text = formattedDuration
        binding.paceSplitItemSplit.text = iterationString
        binding.paceSplitItemDistance.text = formattedDistance

        binding.paceSplitItemProgressbar.progressTintList = ColorStateList.valueOf(primaryColor.resolveColor())

        val thisSplitDurationInSeconds = Pace(paceSplit.mile, paceSplit.minutes).paceInSeconds
        // The bar shows fastest divided by this split as a percentage, truncated; for example, 300
        // s fastest and 360 s here gives 0.833, so 83.
        val progress = when {
            fastestSplitDurationInSeconds != thisSplitDurationInSeconds -> {
                val progressRepresentation = fastestSplitDurationInSeconds.toDouble() / thisSplitDurationInSeconds
                (progressRepresentation * 100).toInt()
            }

            else -> 100
        }
        binding.paceSplitItemProgressbar.progress = progress
    }
}
