package velrato.android.virtuagym.presentation.widget.card.explore.challenge.view

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import velrato.android.common.VelratoAppBase
import velrato.android.features.common.databinding.WidgetCollectionViewBinding

class ExploreCollectionTestApp : VelratoAppBase()

/**
 * The explore cards (workouts, activities, challenges) show their rows in the collection layout:
 * its first-commit binding finds every view it needs, and the challenge card's shimmer is the
 * placeholder itself.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExploreCollectionTestApp::class)
class ExploreCollectionLayoutTest {

    @Test
    fun collectionLayoutInflatesThroughItsBinding() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat_Light)

        val binding = WidgetCollectionViewBinding.inflate(LayoutInflater.from(context))

        assertSame(binding.placeholder.root, binding.placeholder.challengeGridPlaceholder)
        assertSame(binding.root, binding.recyclerView.parent)
        assertEquals(binding.root, binding.titleText.parent)
    }
}
