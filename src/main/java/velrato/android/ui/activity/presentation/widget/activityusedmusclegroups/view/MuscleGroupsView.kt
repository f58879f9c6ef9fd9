/*
 * Draws a muscle-usage diagram by stacking tinted, partly transparent overlay images on a front
 * and a back body figure. A table built at construction maps string muscle-group keys to one or
 * more drawable overlays, each tagged for the front or the back container. showUsedMuscleGroups
 * turns a list of exercises into a score per overlay and sets each overlay's opacity from the
 * highest score, while highlightMuscleGroup draws one key at an opacity the presenter chooses;
 * both go through addImage. Adding never replaces earlier overlays, so clearImages has to run
 * between draws.
 */
package velrato.android.ui.activity.presentation.widget.activityusedmusclegroups.view

import android.app.Activity
import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.features.ui.activity.databinding.WidgetUsedMuscleGroupsBinding
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.widget.activityusedmusclegroups.presenter.MuscleGroupsUsedPresenter
import javax.inject.Inject
import kotlin.LazyThreadSafetyMode
import kotlin.collections.listOf
import kotlin.math.max

/**
 * The constructor injects dependencies before registering with the presenter, because presenter is
 * a lateinit field that is only set by injection.
 */
class MuscleGroupsView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs), MuscleGroupsUsedPresenter.View {

    /**
     * The layout is inflated and attached to this view on first access, for example on the first
     * clearImages or addImage call, not at construction.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        WidgetUsedMuscleGroupsBinding.inflate(LayoutInflater.from(context), this, true)
    }

    @Inject lateinit var presenter: MuscleGroupsUsedPresenter
    @Inject lateinit var primaryColor: PrimaryColor
    @Inject lateinit var activity: Activity

    /**
     * Optional tint set by setColor; while null, addImage resolves primaryColor on every call.
     */
    private var color: Int? = null

    // Slot 0 images go on the front figure, secondaryType images on the back figure.
    private val secondaryType = 1

    // Drawable resource ids of the images that cover more than a single muscle group.
    private val cardioImageRes = R.drawable.muscle_group_front_cardio
    private val fullBodyImageRes = R.drawable.muscle_group_back_fullbody
    private val wholeBodyImageRes = R.drawable.muscle_group_front_wholebody
    /**
     * Several keys share a drawable id, for example the three chest keys. showUsedMuscleGroups
     * merges their scores by resource id, so the overlay is drawn once.
     */
    private val muscleGroupImages = hashMapOf<String, List<MuscleGroupImage>>()

    init {
        InjectorActivityUI.component(this).inject(this)

        muscleGroupImages["arms_forearms"] = listOf(MuscleGroupImage(R.drawable.muscle_group_front_arms_forearms, 0), MuscleGroupImage(R.drawable.muscle_group_back_arms_forearms, secondaryType))
        muscleGroupImages["arms_triceps"] = listOf(MuscleGroupImage(R.drawable.muscle_group_back_arms_triceps, secondaryType))
        muscleGroupImages["back_lats"] = listOf(MuscleGroupImage(R.drawable.muscle_group_back_back_lats, secondaryType))
        muscleGroupImages["back_lower"] = listOf(MuscleGroupImage(R.drawable.muscle_group_back_back_lower, secondaryType))
        muscleGroupImages["back_upper"] = listOf(MuscleGroupImage(R.drawable.muscle_group_back_back_upper, secondaryType))
        muscleGroupImages["hands"] = listOf(MuscleGroupImage(R.drawable.muscle_group_front_hands, 0), MuscleGroupImage(R.drawable.muscle_group_back_hands, secondaryType))
        muscleGroupImages["legs_abductor"] = listOf(MuscleGroupImage(R.drawable.muscle_group_front_legs_abductor, 0), MuscleGroupImage(R.drawable.muscle_group_back_legs_abductor, secondaryType))
        muscleGroupImages["legs_calves"] = listOf(MuscleGroupImage(R.drawable.muscle_group_front_legs_calves, 0), MuscleGroupImage(R.drawable.muscle_group_back_legs_calves, secondaryType))
        muscleGroupImages["legs_glutes"] = listOf(MuscleGroupImage(R.drawable.muscle_group_back_legs_glutes, secondaryType))
        muscleGroupImages["legs_hamstrings"] = listOf(MuscleGroupImage(R.drawable.muscle_group_back_legs_hamstrings, secondaryType))
        muscleGroupImages["neck_all"] = listOf(MuscleGroupImage(R.drawable.muscle_group_front_neck, 0), MuscleGroupImage(R.drawable.muscle_group_back_neck, secondaryType))
        muscleGroupImages["shoulders_deltoidsfront"] = listOf(MuscleGroupImage(R.drawable.muscle_group_front_shoulders, 0))
        muscleGroupImages["shoulders_deltoidsback"] = listOf(MuscleGroupImage(R.drawable.muscle_group_back_shoulders, secondaryType))
        muscleGroupImages["shoulders_deltoidsmiddle"] = listOf(MuscleGroupImage(R.drawable.muscle_group_front_shoulders, 0), MuscleGroupImage(R.drawable.muscle_group_back_shoulders, secondaryType))
        muscleGroupImages["shoulders_all"] = listOf(MuscleGroupImage(R.drawable.muscle_group_front_shoulders, 0), MuscleGroupImage(R.drawable.muscle_group_back_shoulders, secondaryType))
        muscleGroupImages["abs_straight"] = listOf(MuscleGroupImage(R.drawable.muscle_group_front_abs_straight, 0))
        muscleGroupImages["abs_obliques"] = listOf(MuscleGroupImage(R.drawable.muscle_group_front_abs_obliques, 0))
        // A combined key lists the overlays of its parts, so it lights up the same images as
        // naming each part separately.
        muscleGroupImages["abs_all"] = listOf(MuscleGroupImage(R.drawable.muscle_group_front_abs_straight, 0), MuscleGroupImage(R.drawable.muscle_group_front_abs_obliques, 0))
        muscleGroupImages["arms_biceps"] = listOf(MuscleGroupImage(R.drawable.muscle_group_front_arms_biceps, 0))
        muscleGroupImages["cardiovascular_all"] = listOf(MuscleGroupImage(cardioImageRes, 0))
        muscleGroupImages["chest_all"] = listOf(MuscleGroupImage(R.drawable.muscle_group_front_chest, 0))
        muscleGroupImages["chest_lower"] = listOf(MuscleGroupImage(R.drawable.muscle_group_front_chest, 0))
        muscleGroupImages["chest_upper"] = listOf(MuscleGroupImage(R.drawable.muscle_group_front_chest, 0))
        muscleGroupImages["legs_adductor"] = listOf(MuscleGroupImage(R.drawable.muscle_group_front_legs_adductor, 0))
        muscleGroupImages["legs_quads"] = listOf(MuscleGroupImage(R.drawable.muscle_group_front_legs_quads, 0))
        muscleGroupImages["legs_shins"] = listOf(MuscleGroupImage(R.drawable.muscle_group_front_legs_shins, 0))
        muscleGroupImages["back_all"] = listOf(MuscleGroupImage(R.drawable.muscle_group_back_back_upper, secondaryType), MuscleGroupImage(R.drawable.muscle_group_back_back_lats, secondaryType), MuscleGroupImage(R.drawable.muscle_group_back_back_lower, secondaryType))
        muscleGroupImages["arms_all"] = listOf(MuscleGroupImage(R.drawable.muscle_group_front_arms_forearms, 0), MuscleGroupImage(R.drawable.muscle_group_front_arms_biceps, 0), MuscleGroupImage(R.drawable.muscle_group_back_arms_forearms, secondaryType), MuscleGroupImage(R.drawable.muscle_group_back_arms_triceps, secondaryType))
        muscleGroupImages["legs_all"] = listOf(MuscleGroupImage(R.drawable.muscle_group_front_legs_abductor, 0), MuscleGroupImage(R.drawable.muscle_group_front_legs_adductor, 0), MuscleGroupImage(R.drawable.muscle_group_front_legs_calves, 0), MuscleGroupImage(R.drawable.muscle_group_front_legs_quads, 0), MuscleGroupImage(R.drawable.muscle_group_front_legs_shins, 0), MuscleGroupImage(R.drawable.muscle_group_back_legs_glutes, secondaryType), MuscleGroupImage(R.drawable.muscle_group_back_legs_abductor, secondaryType), MuscleGroupImage(R.drawable.muscle_group_back_legs_calves, secondaryType), MuscleGroupImage(R.drawable.muscle_group_back_legs_hamstrings, secondaryType))
        // This entry holds the two whole-figure overlays, one per container. isCountedImage
        // excludes them from scaling, and showUsedMuscleGroups gives them a fixed opacity.
        muscleGroupImages["fullbody_all"] = listOf(MuscleGroupImage(fullBodyImageRes, secondaryType), MuscleGroupImage(wholeBodyImageRes, 0))

        // Only after this assignment can the presenter call back into highlightMuscleGroup and
        // clearImages.
        presenter.view = this
    }

    /**
     * Adds overlays on top of any already shown, at opacity weight. An unknown key draws nothing.
     */
    override fun highlightMuscleGroup(weight: Float, muscleGroup: String) {
        muscleGroupImages[muscleGroup]?.forEach { image ->
            addImage(image, weight)
        }
    }

    /**
     * Removes only the overlays; the base figures set by resetImages stay.
     */
    override fun clearImages() {
        binding.frontContainer.removeAllViews()
        binding.backContainer.removeAllViews()
    }

    /**
     * Each call adds a new ImageView. An image whose slot is neither 0 nor secondaryType is
     * created but never attached.
     */
    fun addImage(image: MuscleGroupImage, alpha: Float) {
        val imageView = ImageView(activity)
        imageView.alpha = alpha

        // SRC_ATOP keeps the drawable's shape and alpha but paints its visible pixels in the tint.
        // A later setColor affects only images added after it.
        imageView.setColorFilter(color ?: primaryColor.resolveColor(), PorterDuff.Mode.SRC_ATOP)

        imageView.setImageResource(image.resourceId)
        // This works as a branch only because secondaryType is 1, which is distinct from 0.
        when (image.slot) {
            0 -> binding.frontContainer.addView(imageView)
            secondaryType -> binding.backContainer.addView(imageView)
        }
    }

    /**
     * Weighs the used muscle groups:
     * - a primary group receives 3 units of effort per unit of weight
     * - a secondary group receives 1 unit of effort per unit of weight
     * - a group that is both primary and secondary receives the summed effort
     */
    fun showUsedMuscleGroups(muscleGroups: List<MuscleGroupItem>) {
        // Example: one item with weight 10, primary chest_all and secondary arms_triceps, scores
        // chest_all 30 and arms_triceps 10.
        val primaryWeight = 3
        val map = hashMapOf<String, Int>()

        muscleGroups.forEach { usedMuscleGroup ->
            val duration = usedMuscleGroup.weight

            // Repeated keys, within one item or across items, accumulate instead of overwriting.
            usedMuscleGroup.primaryMuscleGroupKeys.forEach { primaryKey ->
                val actualDuration = duration * primaryWeight + (map[primaryKey] ?: 0)
                map[primaryKey] = actualDuration
            }

            usedMuscleGroup.secondaryMuscleGroupKeys.forEach { secondaryKey ->
                val currentWeight = map[secondaryKey]
                // A key listed as both primary and secondary gets 3w plus w, that is 4w.
                val actualDuration = if (currentWeight != null) currentWeight + duration else duration
                map[secondaryKey] = actualDuration
            }
        }

        // Keyed by drawable id so keys sharing an image sum into one entry. The first image seen
        // for an id is kept. Drawing order follows the iteration order of the HashMap above.
        val weightedMuscleImages = linkedMapOf<Int, MuscleGroupWeightedImage>()
        for (entry in map) {
            // Keys without a table entry contribute nothing.
            val muscleGroupImages = this.muscleGroupImages[entry.key] ?: listOf()
            muscleGroupImages.forEach { muscleGroupImage ->
                val currentWeightedImage = weightedMuscleImages[muscleGroupImage.resourceId]
                val weightedMuscleGroupImage = if (currentWeightedImage != null) {
                    currentWeightedImage.weight += entry.value
                    currentWeightedImage
                } else {
                    MuscleGroupWeightedImage(muscleGroupImage, entry.value)
                }
                weightedMuscleImages[muscleGroupImage.resourceId] = weightedMuscleGroupImage
            }
        }

        // The selector scores uncounted images as 0, but the returned value is the real weight of
        // the chosen entry. If only uncounted images are present, the first entry is chosen, so a
        // lone cardio overlay gets alpha 1. With an empty map the loop below never runs.
        val highestWeight = weightedMuscleImages.maxByOrNull {
            if (isCountedImage(it.value.image)) it.value.weight else 0
        }?.value?.weight ?: 0

        // In the example above, both chest and triceps are counted, so this is 2. Their opacities
        // become 30/30 = 1.0 and 10/30 ≈ 0.33.
        val countedImages = weightedMuscleImages.count { isCountedImage(it.value.image) }

        weightedMuscleImages.forEach { image ->
            var alpha = image.value.weight / highestWeight.toFloat()
            val resourceId = image.value.image.resourceId
            // Whole-figure overlays fade as more specific overlays appear: 0 counted gives 1, 2
            // counted gives 0.4, 3 counted gives 0.3, and 4 or more give the floor of 0.2. Because
            // of that floor they always pass the check below.
            if (resourceId == wholeBodyImageRes || resourceId == fullBodyImageRes) {
                alpha = if (countedImages > 0) max(0.2f, 0.6f - (countedImages * 0.1f)) else 1f
            }
            // Overlays below a fifth of the top score are dropped. For example, cardio weighted 5
            // against chest at 30 gives 0.17 and is not shown.
            if (alpha >= 0.2f) {
                addImage(image.value.image, alpha)
            }
        }
    }

    /**
     * These three overlays cover broad areas, so they are kept out of both the maximum and the
     * count that scale the other overlays.
     */
    fun isCountedImage(image: MuscleGroupImage): Boolean {
        return image.resourceId != wholeBodyImageRes && image.resourceId != fullBodyImageRes && image.resourceId != cardioImageRes
    }

    /**
     * Restores the base front and back figure drawables, which sit apart from the overlay
     * containers.
     */
    fun resetImages() {
        binding.backImage.setImageResource(R.drawable.muscle_group_back_figure)
        binding.frontImage.setImageResource(R.drawable.muscle_group_front_figure)
    }

    /**
     * Stored for addImage calls made afterwards; overlays already shown keep their earlier tint.
     */
    fun setColor(color: Int) {
        this.color = color
    }

    /**
     * The slot is compared against 0 and secondaryType in addImage to pick the container.
     */
    inner class MuscleGroupImage(val resourceId: Int, val slot: Int)

    /**
     * The weight is mutable because showUsedMuscleGroups adds to it in place when a second key
     * maps to the same drawable.
     */
    inner class MuscleGroupWeightedImage(val image: MuscleGroupImage, var weight: Int)

    /**
     * One exercise's contribution. The weight is multiplied by 3 for each primary key and added
     * once for each secondary key.
     */
    class MuscleGroupItem(val primaryMuscleGroupKeys: List<String>, val secondaryMuscleGroupKeys: List<String>, val weight: Int)
}
