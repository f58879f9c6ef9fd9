/*
 * Checks, against the shared prefs store, which heart-rate device kinds a user may use and how a
 * pairing and a stored Onyx level read back. Each test changes prefs between calls on the same
 * device objects, so the results come from prefs read at call time. setUp clears the prefs first,
 * so no club, flag or pairing carries over from another test.
 */
package velrato.android.features.devices.domain.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.features.devices.domain.model.beat.NeoHealthBeat
import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyx
import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyxActivityLevel
import velrato.android.features.devices.domain.model.thirdparty.other.OtherOpenBluetoothDevice
import velrato.android.features.devices.domain.model.thirdparty.polar.PolarDevice

class DevicesTestApp : VelratoAppBase()

/** Who may use which device, and what a paired device stores. */
@RunWith(RobolectricTestRunner::class)
@Config(application = DevicesTestApp::class)
class BluetoothDeviceRulesTest {

    /**
     * One UserDetails is shared by all three devices, so a change to the member id or the guest
     * key reaches them together.
     */
    private val userDetails = UserDetails()
    private val polar = PolarDevice().also { it.userDetails = userDetails }
    private val other = OtherOpenBluetoothDevice().also { it.userDetails = userDetails }
    private val beat = NeoHealthBeat().also { it.userDetails = userDetails }

    @Before
    fun setUp() {
        VelratoAppBase.prefs.reset()
    }

    private fun joinClub() = VelratoAppBase.prefs.setLong(12L, UserDetails.KEY_MEMBER_ID)

    @Test
    fun polarIsOpenOutsideClubsAndNeedsTheClubFlagInside() {
        assertTrue(polar.isEnabledForUser())
        joinClub()
        assertFalse(polar.isEnabledForUser())
        VelratoAppBase.prefs.putBoolean("feature.enable_polar_heartrate_trackers", true)
        assertTrue(polar.isEnabledForUser())
    }

    @Test
    fun otherSensorsNeedAClubAndRestrictedUsersGetNone() {
        assertFalse(other.isEnabledForUser())
        joinClub()
        VelratoAppBase.prefs.putBoolean("feature.enable_other_heartrate_trackers", true)
        assertTrue(other.isEnabledForUser())
        // The guest key turns off the other-sensor device even though its club flag is still set;
        // polar was already off here, since its club flag was never set in this test.
        VelratoAppBase.prefs.putBoolean(UserDetails.KEY_GUEST, true)
        assertFalse(other.isEnabledForUser())
        assertFalse(polar.isEnabledForUser())
    }

    @Test
    fun aPairedBeatStaysEnabledForAClubWithoutTheFlag() {
        joinClub()
        assertFalse(beat.isEnabled())
        assertFalse(beat.isPaired())
        // Pairing is nothing but a stored MAC address under this key; once it is present, the beat
        // counts as enabled in a club even without a feature flag.
        VelratoAppBase.prefs.putString("device.neo_health_beat.mac_address", "00:11:22:33:44:55")
        assertTrue(beat.isPaired())
        assertTrue(beat.isEnabled())
        assertTrue(beat.isHeartRateCapable())
    }

    @Test
    fun anUnknownOnyxActivityLevelFallsBackToLevelTwoAndIsStored() {
        // 9 matches no activity level id, so getActivityLevel falls back to LEVEL_TWO and writes
        // that id over the stored value; the default of -1 in the check would show up if nothing
        // were stored.
        VelratoAppBase.prefs.saveInt(9, "device.neo_health_onyx.daily_target")
        assertEquals(NeoHealthOnyxActivityLevel.LEVEL_TWO, NeoHealthOnyx().getActivityLevel())
        assertEquals(NeoHealthOnyxActivityLevel.LEVEL_TWO.id, VelratoAppBase.prefs.getInt("device.neo_health_onyx.daily_target", -1))
    }
}
