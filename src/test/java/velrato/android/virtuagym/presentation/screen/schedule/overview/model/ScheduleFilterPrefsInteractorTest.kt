package velrato.android.virtuagym.presentation.screen.schedule.overview.model

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.common.VelratoAppBase

/** The app under test: VelratoAppBase's own onCreate sets up the prefs. */
class ScheduleFilterTestApp : VelratoAppBase()

/** Schedule filters are stored per club and per filter key. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ScheduleFilterTestApp::class)
class ScheduleFilterPrefsInteractorTest {

    @Test
    fun savedIdsComeBackOnlyForTheSameClubAndKey() {
        ScheduleFilterPrefsInteractor.saveFilterIds(12L, "activity", listOf(3L, 4L, 3L))

        val loaded = ScheduleFilterPrefsInteractor.loadFilterIds(12L, "activity")
        assertEquals(2, loaded.size)
        assertEquals(setOf(3L, 4L), loaded.toSet())
        assertEquals(emptyList<Long>(), ScheduleFilterPrefsInteractor.loadFilterIds(13L, "activity"))
        assertEquals(emptyList<Long>(), ScheduleFilterPrefsInteractor.loadFilterIds(12L, "instructor"))
    }
}
