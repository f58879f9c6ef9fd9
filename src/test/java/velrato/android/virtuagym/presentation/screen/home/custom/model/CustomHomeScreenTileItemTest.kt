package velrato.android.virtuagym.presentation.screen.home.custom.model

import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.common.VelratoAppBase

/** The app under test: VelratoAppBase's own onCreate sets up the prefs. */
class CustomHomeScreenTestApp : VelratoAppBase()

/** A tile's border follows the club's stored colour only while the custom home screen is on. */
@RunWith(RobolectricTestRunner::class)
@Config(application = CustomHomeScreenTestApp::class)
class CustomHomeScreenTileItemTest {

    @Test
    fun borderColorFollowsTheClubColourOnlyWithTheFeatureOn() {
        val prefs = VelratoAppBase.prefs
        prefs.putString("primary_club.homescreen_tile_border_color", "ff0000")
        val tile = CustomHomeScreenTileItem(title = null)

        prefs.putBoolean("feature.enable_custom_homescreen", false)
        assertEquals(Color.WHITE, tile.borderColor)

        // Read on each access: switching the feature on changes the same tile's border.
        prefs.putBoolean("feature.enable_custom_homescreen", true)
        assertEquals(Color.RED, tile.borderColor)

        // A colour that doesn't parse gives a transparent border, not white.
        prefs.putString("primary_club.homescreen_tile_border_color", "")
        assertEquals(0, tile.borderColor)
        assertEquals("", tile.title)
    }
}
