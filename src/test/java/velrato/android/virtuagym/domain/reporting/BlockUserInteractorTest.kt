package velrato.android.virtuagym.domain.reporting

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.common.VelratoAppBase

/** The app under test: VelratoAppBase's own onCreate sets up the prefs. */
class BlockUserTestApp : VelratoAppBase()

@RunWith(RobolectricTestRunner::class)
@Config(application = BlockUserTestApp::class)
class BlockUserInteractorTest {

    @Before
    fun setUp() {
        VelratoAppBase.prefs.reset()
    }

    @Test
    fun blockedUsersAreStoredOnceAndSurviveANewInteractor() {
        val interactor = BlockUserInteractor()
        interactor.blockUser(7)
        interactor.blockUser(7)
        interactor.blockUser(9)

        assertEquals(2, interactor.blockedUserCount)
        // A new interactor (a new screen) starts from what is stored.
        assertEquals(2, BlockUserInteractor().blockedUserCount)
        assertEquals(linkedSetOf("7", "9"), BlockUserInteractor.getBlockedUserIds())
    }

    @Test
    fun unblockingRemovesOnlyThatUser() {
        val interactor = BlockUserInteractor()
        interactor.blockUser(7)
        interactor.blockUser(9)
        interactor.unblockUser(7)
        // Unblocking a user that isn't blocked changes nothing.
        interactor.unblockUser(3)

        assertEquals(1, interactor.blockedUserCount)
        assertEquals(linkedSetOf("9"), BlockUserInteractor.getBlockedUserIds())
    }
}
