/*
 * Checks that PrimaryColor.resolveGradientStartColor falls back to a color resource until an int
 * is stored under the club's gradient-start pref key, and then returns the stored value as an
 * opaque color.
 */
package velrato.android.common.domain.branding

import android.content.Context
import androidx.core.content.res.ResourcesCompat
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.common.R
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.club.ClubFeaturesTestApp

@RunWith(RobolectricTestRunner::class)
@Config(application = ClubFeaturesTestApp::class)
class PrimaryColorTest {

    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun gradientStartUsesTheDefaultColorUntilTheClubStoresOne() {
        // Removing the key first means the fallback is checked whatever earlier state the prefs
        // hold, since they are not reset here.
        VelratoAppBase.prefs.remove("primary_club.gradient_start")
        val default = ResourcesCompat.getColor(context.resources, R.color.design_default_primary_color_gradient_start, null)
        assertEquals(default, PrimaryColor.resolveGradientStartColor(context))

        // The stored RGB value is read as an opaque color.
        VelratoAppBase.prefs.setInt(0x123456, "primary_club.gradient_start")
        // 0x123456 has a zero alpha byte; the expected value has 0xFF there, which is negative as
        // a signed Int, hence the Long literal with toInt().
        assertEquals(0xFF123456.toInt(), PrimaryColor.resolveGradientStartColor(context))
    }
}
