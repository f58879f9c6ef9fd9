/*
 * Turns an AppBarLayout's vertical scroll offset into fade and scale effects for one of two detail
 * screens. On each offset change, the listener casts its stored activity to the screen type chosen
 * by kind and writes alpha or scale values into that screen's binding views. The challenge path
 * cross-fades the header and the toolbar title. The training path fades the header, dims an
 * overlay once the bar is fully collapsed, and scales the play FAB while headerFabsAtRest is true.
 */
package velrato.android.virtuagym.presentation.screen.challenge.detail.view

import com.google.android.material.appbar.AppBarLayout

import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.presentation.screen.diary.detail.view.TrainingDetailsActivity

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class AppBarOffsetListener(private val activity: BaseActivity, private val kind: Int = 0) : AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // kind 0 belongs to the challenge detail screen, any other value to the training details screen
        when (kind) {
            // kind must match the real activity type, because a mismatched cast throws
            // ClassCastException.
            0 -> onOffsetChangedChallengeDetailActivity(activity as ChallengeDetailActivity, verticalOffset)
            else -> onOffsetChangedTrainingDetailsActivity(activity as TrainingDetailsActivity, verticalOffset)
        }
    }

    private fun onOffsetChangedChallengeDetailActivity(challengeDetailActivity: ChallengeDetailActivity, verticalOffset: Int) {
        postTransitionOpacityMode(challengeDetailActivity, verticalOffset)
    }

    private fun onOffsetChangedTrainingDetailsActivity(trainingDetailsActivity: TrainingDetailsActivity, verticalOffset: Int) {
        val absVerticalOffset = abs(verticalOffset)

        // For example, with a 200 px header, offset -50 gives 1 - 50/200 = 0.75, and offset -250
        // gives -0.25, which the next line clamps to 0.
        val toolbarOpacity = (1 - absVerticalOffset.toFloat() / trainingDetailsActivity.binding.header.height)
        trainingDetailsActivity.binding.header.alpha = max(0f, toolbarOpacity)
        // The overlay shows only when the offset equals the full scroll range exactly, meaning the
        // bar is completely collapsed.
        trainingDetailsActivity.binding.collapsedOverlay.alpha = if (absVerticalOffset == trainingDetailsActivity.binding.appBarLayout.totalScrollRange) 0.5f else 0f

        if (trainingDetailsActivity.headerFabsAtRest) {
            val scaleFactor = trainingDetailsActivity.calculateFabScale(absVerticalOffset)
            trainingDetailsActivity.binding.playFab.scaleX = scaleFactor
            trainingDetailsActivity.binding.playFab.scaleY = scaleFactor
        }
        // The tag is updated on every change, even when scaling is skipped.
        trainingDetailsActivity.binding.playFab.tag = absVerticalOffset
    }

    private fun postTransitionOpacityMode(challengeDetailActivity: ChallengeDetailActivity, verticalOffset: Int) {
        // For example, with a 200 px header, offset -100 gives 0.5, so both views sit at half
        // opacity; offset -300 gives 1.5, which clamps the title to 1 and the header to 0.
        val appBar = abs(verticalOffset).toFloat() / challengeDetailActivity.binding.header.height

        challengeDetailActivity.binding.toolbarTitle.alpha = min(1f, appBar)
        challengeDetailActivity.binding.header.alpha = max(0f, 1f - appBar)
    }
}
