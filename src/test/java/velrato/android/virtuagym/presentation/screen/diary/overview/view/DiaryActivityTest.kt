/*
 * Stores two activity definitions and two activities at noon today, one done and one not. It then
 * opens the diary through a Navigator and builds DiaryActivity from the intent that Navigator
 * started. The Navigator needs its host activity set before openDiary, because the intent is read
 * back from that host's shadow. After TrainingData.settle, the test reads the texts in the diary's
 * recycler view and expects the done count shown against the total.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.view

import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.testdata.TrainingData

/** The diary as the program's screens open it (Navigator.openDiary): the day's logged activities show as a row. */
@RunWith(RobolectricTestRunner::class)
class DiaryActivityTest {

    @Test
    fun openDiaryShowsTheDaysActivitiesWithHowManyAreDone() {
        TrainingData.logIn()
        TrainingData.storeDefinition(5L, "Bench press")
        TrainingData.storeDefinition(6L, "Rowing", type = 0)
        // Both activities share this timestamp, so they fall on the same day the diary is opened
        // at.
        val noon = Timestamp.now().withTime(12, 0, 0)
        TrainingData.storeActivity(TrainingData.activity(5L, noon, done = true, order = 0))
        TrainingData.storeActivity(TrainingData.activity(6L, noon, done = false, order = 1))

        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        Navigator().apply { activity = host }.openDiary(noon)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(DiaryActivity::class.java.name, intent.component?.className)

        val diary = Robolectric.buildActivity(DiaryActivity::class.java, intent).setup().get()
        TrainingData.settle()
        val texts = TrainingData.texts(diary.binding.diaryRecyclerView)
        // The collected texts are the failure message, so a miss shows what was on screen. The
        // expected count is 1/2 because only the bench press is stored as done.
        assertTrue(texts.toString(), "1/2 activities done" in texts)
    }
}
