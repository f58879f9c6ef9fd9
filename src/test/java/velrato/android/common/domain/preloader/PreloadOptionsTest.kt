/*
 * Checks that each PreloadOptions entry, given a Robolectric application as its Context, resolves
 * to its own JSON file inside the preload folder.
 */
package velrato.android.common.domain.preloader

import android.content.Context
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.common.domain.model.club.ClubFeaturesTestApp

@RunWith(RobolectricTestRunner::class)
@Config(application = ClubFeaturesTestApp::class)
class PreloadOptionsTest {

    @Test
    fun eachOptionFillsItsFileIntoTheSharedRoute() {
        // getFilePath needs a Context, so the test takes the Robolectric application built from
        // ClubFeaturesTestApp.
        val context = RuntimeEnvironment.getApplication()
        assertEquals("preload/plans.json", PreloadOptions.PLATFORM_PLAN_DEFINITIONS.getFilePath(context))
        assertEquals("preload/act-definitions.json", PreloadOptions.ACTIVITY_DEFINITIONS.getFilePath(context))
    }
}
