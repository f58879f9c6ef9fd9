package velrato.android.ui.activity.presentation.widget.musclegroup.presenter

import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.resource.ResourceRetriever
import javax.inject.Inject

class SelectMuscleGroupPresenter @Inject constructor() : Presenter() {
    interface MuscleGroupClickedListener {
        /**
         * @param muscleGroupKey A string key corresponding to the selected muscle group.
         * @param muscleGroupValue The user-facing string corresponding to the selected muscle group. The display name
         * of the selected muscle group.
         */
        fun onMuscleGroupClicked(muscleGroupKey: String?, muscleGroupValue: String?)
    }

    interface MuscleGroupView {
        fun showBackView()
        fun showFrontView()
        fun disableInitialAnimation()
        fun getMuscleGroupClickedListener(): MuscleGroupClickedListener?
        fun setBackHighlightDrawable(backHighlightDrawable: Drawable?)
        fun setFrontHighlightDrawable(frontHighlightDrawable: Drawable?)
    }

    /**
     * Holds the last key passed to selectMuscleGroup, including null after a clear.
     */
    var selectedMuscleGroup: String? = null

    lateinit var view: MuscleGroupView

    // Arrays of the actual resource ids corresponding to the highlight drawables for the front and back views
    var frontHighlightIds: TypedArray? = null
    var backHighlightIds: TypedArray? = null

    var pendingKey: String? = null

    @Inject lateinit var resourceRetriever: ResourceRetriever

    /**
     * {key: value} map of muscle groups
     */
    val keyToValue = HashMap<String, String>()

    /**
     * Front keys and values
     */
    val frontValues = HashMap<String, String>()
    val frontKeys = ArrayList<String>()

    /**
     * Back keys and values
     */
    val backValues = HashMap<String, String>()
    val backKeys = ArrayList<String>()

    /**
     * Written by the view's showFrontView and showBackView so selectMuscleGroup knows which side
     * is on screen.
     */
    var frontVisible = true

    /**
     * Each entry is split on commas; index 0 becomes the map key and index 1 is both the map value
     * and the key appended to keys, so an entry with no comma throws. For "a,b", keys gets "b" and
     * values gets a -> b.
     */
    fun loadPairs(resourceId: Int, keys: ArrayList<String>?, values: HashMap<String, String>) {
        for (pair in resourceRetriever.getStringArray(resourceId)) {
            val pairSplit = pair.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            keys?.add(pairSplit[1])
            values[pairSplit[0]] = pairSplit[1]
        }
    }

    /**
     * Highlight the given muscle group on whichever side it is visible. If no matching resource is found
     * or the group is null, no highlight is shown.
     *
     * @param key A key corresponding to the selected muscle group, or null to clear the highlight
     */
    fun selectMuscleGroup(key: String?) {
        selectedMuscleGroup = key

        if (selectedMuscleGroup == null) {
            view.setFrontHighlightDrawable(null)
            view.setBackHighlightDrawable(null)
        } else {
            // The positions in frontKeys and backKeys must line up with the entries of
            // frontHighlightIds and backHighlightIds, since the same index picks the drawable.
            val indexInFront = frontKeys.indexOf(selectedMuscleGroup)
            val indexInBack = backKeys.indexOf(selectedMuscleGroup)
            if (indexInFront >= 0) {
                // The -1 default is passed straight to getDrawable when the typed array is shorter
                // than frontKeys.
                val res = frontHighlightIds!!.getResourceId(indexInFront, -1)
                view.setFrontHighlightDrawable(resourceRetriever.getDrawable(res))
            } else {
                view.setFrontHighlightDrawable(null)
            }
            if (indexInBack >= 0) {
                val res = backHighlightIds!!.getResourceId(indexInBack, -1)
                view.setBackHighlightDrawable(resourceRetriever.getDrawable(res))
            } else {
                view.setBackHighlightDrawable(null)
            }

            // Only display the view that actually has this muscle group
            val isBackOnly = indexInFront < 0 && indexInBack >= 0
            val isFrontOnly = indexInBack < 0 && indexInFront >= 0
            if (isBackOnly && frontVisible) {
                // Initial animation is turned off before switching sides, so the programmatic flip
                // is not animated.
                view.disableInitialAnimation()
                view.showBackView()
            } else if (isFrontOnly && !frontVisible) {
                view.disableInitialAnimation()
                view.showFrontView()
            }
        }
    }

    /** The flip button turns the figure to the side that is not on screen. */
    fun onRotateClicked() {
        if (frontVisible) view.showBackView() else view.showFrontView()
    }
}
