/*
 * Sets up a member whose primary club has a custom home screen, then checks the first tab of the
 * home. The club's settings, navigation tiles and banner are stored the way the sync stores them.
 * Preferences and stored rows must all be written before StartActivity is built, because the home
 * reads them while it sets up. The main looper is then advanced by hand, with short real sleeps so
 * background loads can finish. After that the tab's views are measured, read and clicked. tearDown
 * calls closeWindows after each test.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.banner.operation.InsertBanners
import velrato.android.common.domain.db.customhomescreensettings.CustomHomeScreenSettingsDataMapper
import velrato.android.common.domain.db.navigationitem.NavigationItemDataMapper
import velrato.android.common.domain.model.banner.Banner
import velrato.android.common.domain.model.club.appsettings.ClubAppSettings
import velrato.android.common.domain.model.club.navigationitem.ClubNavigationItem
import velrato.android.common.domain.prefs.ClubPrefsDataMapper
import velrato.android.common.domain.sync.task.club.ReplaceClubAppSettings
import velrato.android.virtuagym.StartActivity
import velrato.android.virtuagym.presentation.screen.club.switcher.view.ClubSwitcherActivity
import velrato.android.virtuagym.presentation.screen.closeWindows
import velrato.android.virtuagym.presentation.screen.settings.FitnessSettingsActivity
import velrato.android.virtuagym.presentation.screen.views
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.virtuagym.client.android.R

/**
 * A club with a custom home screen gets its own home as the first tab of the member home,
 * drawn in the club's colour, with the club's banners and its navigation items as tiles (as the
 * club sync stores them), a tile opening its link; its club switch leads to the club switcher.
 */
@RunWith(RobolectricTestRunner::class)
class CustomHomeScreenFragmentTest {

    @After
    fun tearDown() = closeWindows()

    @Test
    fun theClubsHomeIsTheFirstTabInTheClubsColour() {
        // Pausing the choreographer stops frame callbacks from running on their own. The looper
        // idling below then advances time in fixed steps instead of chasing animation frames.
        ShadowChoreographer.setPaused(true)
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        VelratoAppBase.prefs.putBoolean("feature.enable_custom_homescreen", true)
        VelratoAppBase.prefs.putBoolean("feature.enable_club_picker", true)
        // The colour is stored without a leading hash. The assertion below expects the container
        // background to equal Color.parseColor("#336699").
        VelratoAppBase.prefs.putString("primary_club.homescreen_background_color", "336699")
        // The primary club id 3 matches the club id in the tiles, the club app settings and the
        // banner, so the home picks up these rows.
        VelratoAppBase.prefs.setLong(3L, UserDetails.KEY_PRIMARY_CLUB)
        // The last argument orders the tiles: 0 for the shop link and 1 for the settings deep
        // link, the order that tileTexts expects.
        val tiles = listOf(ClubNavigationItem(3, "url", "Our shop", "https://shop.example.org", 0), ClubNavigationItem(3, "url", "Settings", "virtuagym://app/fitness/settings", 1))
        // The data mappers are set by hand because nothing injects them here. toBlocking().value()
        // waits until the replacement is written.
        ReplaceClubAppSettings().apply {
            customHomeScreenSettingsDataMapper = CustomHomeScreenSettingsDataMapper()
            navigationItemDataMapper = NavigationItemDataMapper()
            clubPrefsDataMapper = ClubPrefsDataMapper()
        }.call(listOf(ClubAppSettings(3, tiles, null))).toBlocking().value()
        // A single banner for club 3 gives the one BANNER row between the header and the tiles.
        InsertBanners(listOf(Banner(21, 3, "summer.png", "virtuagym://app/fitness/settings", 0, false))).execute()

        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(start).nextStartedActivity).setup().get()
        // Ten rounds of a 50 ms real sleep and 100 ms of looper time let asynchronous loads post
        // their results to the main thread before anything is read.
        repeat(10) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }

        assertEquals("Home", home.binding.bottomNavigation.getItem(0).getTitle(home))
        val tab = home.supportFragmentManager.fragments.filterIsInstance<CustomHomeScreenFragment>().single()
        val screen = tab.requireView()
        assertEquals(Color.parseColor("#336699"), (screen.requireViewById<View>(R.id.container).background as ColorDrawable).color)
        val list = screen.requireViewById<RecyclerView>(R.id.recycler_view)
        // Measuring and laying out at a fixed 1080 by 4000 pixels binds the rows, so they can be
        // found by view or by adapter position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        // The view types come from the adapter, not from laid-out views, so the expected order
        // does not depend on what got drawn.
        val rows = (0 until list.adapter!!.itemCount).map { list.adapter!!.getItemViewType(it) }
        assertEquals(listOf(CustomHomeScreenAdapterViewType.HEADER, CustomHomeScreenAdapterViewType.BANNER, CustomHomeScreenAdapterViewType.TILE, CustomHomeScreenAdapterViewType.TILE), rows)
        val tileTexts = views(list).filter { it.id == R.id.tile_text }.map { (it as TextView).text.toString() }
        assertEquals(listOf("Our shop", "Settings"), tileTexts)
        // Position 3 is the second tile, the settings deep link, so its click must start
        // FitnessSettingsActivity.
        list.findViewHolderForAdapterPosition(3)!!.itemView.requireViewById<View>(R.id.touch_view).performClick()
        assertEquals(FitnessSettingsActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)

        screen.requireViewById<View>(R.id.switch_club).performClick()
        assertEquals(ClubSwitcherActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
    }
}
