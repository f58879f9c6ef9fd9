/*
 * Shows a workout's duration, difficulty, title, goal and equipment, with an optional QR code, as
 * one page of the header pager. The caller sets workoutItem and builder as plain properties before
 * the view is created, since nothing is read from fragment arguments. Injection in onCreate runs
 * before onViewCreated reads the injected helpers.
 */
package velrato.android.ui.activity.presentation.screen.workout.detail.view.header

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import velrato.android.common.data.qr.QrCodeGenerator
import velrato.android.common.domain.conversion.DimensionConverter
import velrato.android.common.extensions.hide
import velrato.android.features.ui.activity.databinding.FragmentWorkoutDetailHeaderDetailBinding
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailHeaderItem
import javax.inject.Inject

class TouchWorkoutDetailHeaderDetailFragment : Fragment() {

    @Inject lateinit var qrCodeGenerator: QrCodeGenerator
    @Inject lateinit var dimensionConverter: DimensionConverter

    var workoutItem: WorkoutDetailHeaderItem? = null
    lateinit var builder: TouchWorkoutDetailHeaderItemViewHolder.DetailHeaderBuilder
    /**
     * The binding is inflated from the fragment's own layoutInflater on first access, which is
     * onCreateView, and the same instance is reused after that.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { FragmentWorkoutDetailHeaderDetailBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InjectorActivityUI.fromFragment(this).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no item, the layout keeps its inflated defaults. This check comes before the
        // lateinit builder is read, so a missing item never reaches it.
        if (workoutItem == null) {
            return
        }
        val workoutItem = this.workoutItem!!
        val builder = this.builder
        binding.durationText.text = workoutItem.duration
        if (!builder.showDuration) {
            binding.durationHolder.hide()
        }
        binding.difficultyText.setText(workoutItem.difficulty.titleResId)
        // The QR content is the prefix plus planDefinitionId, drawn at 90 dp in pixels.
        // DetailHeaderBuilder's showQrCode is a constant false, so this branch is skipped and the
        // image is set to GONE, which frees its layout space.
        if (builder.showQrCode) {
            val qrSize = dimensionConverter.dpToPx(90f)
            val content = "exampleapp://plan/" + workoutItem.planDefinitionId
            binding.qrCodeImage.setImageBitmap(qrCodeGenerator.generate(content, qrSize))
        } else {
            binding.qrCodeImage.visibility = View.GONE
        }
        // TextUtils.isEmpty is true for null or "", so an empty title shows "-" rather than a
        // blank field.
        binding.titleText.text = if (TextUtils.isEmpty(workoutItem.title)) EMPTY_PLACEHOLDER else workoutItem.title
        binding.goalText.text = workoutItem.goal.name
        binding.equipmentText.text = if (TextUtils.isEmpty(workoutItem.equipment)) EMPTY_PLACEHOLDER else workoutItem.equipment
    }

    companion object {
        const val EMPTY_PLACEHOLDER = "-"
    }
}
