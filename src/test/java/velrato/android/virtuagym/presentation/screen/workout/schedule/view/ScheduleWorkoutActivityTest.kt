/*
 * Tests the schedule screen, started directly by its class with the plan's local id, a start date
 * and the users' weights as extras. The main test stores a plan of three days a week for two
 * weeks. It checks the preselected weekdays and the end date shown, then confirms and counts the
 * planned activities. Other tests confirm with no weights, confirm after a pause and resume, and
 * open without a plan. One more serves the plan's thumbnail from a local server that records each
 * requested path. Every test settles the screen's asynchronous work before reading it and closes
 * any leftover windows.
 */
package velrato.android.virtuagym.presentation.screen.workout.schedule.view

import android.app.Activity
import android.content.Intent
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.virtuagym.presentation.screen.closeWindows
import velrato.android.virtuagym.presentation.screen.serverOn
import velrato.android.virtuagym.testdata.TrainingData
import java.text.DateFormat
import java.util.Calendar

/**
 * Scheduling a workout: the workout's days a week come preselected and its weeks set the last day; confirming plans
 * its exercises on the picked weekdays. Nothing in the program opens the screen but its manifest entry, so the test
 * starts it by its class with the extras that the screen reads.
 */
@RunWith(RobolectricTestRunner::class)
class ScheduleWorkoutActivityTest {

    @Test
    fun aWorkoutOfThreeDaysAWeekForTwoWeeksIsPlannedOnSixDays() {
        TrainingData.logIn()
        TrainingData.storeDefinition(41, "Goblet squat")
        val plan = TrainingData.storePlan(504L, "Leg day", listOf(listOf(41L)), daysPerWeek = 3, weeks = 2)
        // A Monday one week on at 9 o'clock, used as the start date.
        val monday = Calendar.getInstance().apply {
            add(Calendar.WEEK_OF_YEAR, 1)
            set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
            set(Calendar.HOUR_OF_DAY, 9)
        }
        // Passes the extras the screen reads, with the weights as an ArrayList holding one
        // UserWeight for the logged-in user.
        val intent = Intent(RuntimeEnvironment.getApplication(), ScheduleWorkoutActivity::class.java)
            .putExtra("extra_plan_definition_local_id", plan.localId!!)
            .putExtra("extra_workout_start_date", monday.timeInMillis)
            .putExtra("extra_workout_user_weights", arrayListOf(UserWeight(TrainingData.USER.toLong(), 80f, WeightUnit.KG)))
        val schedule = Robolectric.buildActivity(ScheduleWorkoutActivity::class.java, intent).setup().get()
        TrainingData.settle()

        // Three days a week preselect Monday, Wednesday and Friday.
        assertEquals(setOf(Calendar.MONDAY, Calendar.WEDNESDAY, Calendar.FRIDAY), schedule.binding.daySelector.selectedDays.toSet())
        // Two weeks starting on a Monday end on the Sunday 13 days later: day 1 plus 13 is day 14.
        val lastDay = (monday.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, 13) }
        // The end date is shown in the default date format of the test's locale.
        assertEquals(DateFormat.getDateInstance().format(lastDay.time), schedule.binding.toDate.text.toString())

        schedule.binding.planWorkoutButton.performClick()
        TrainingData.settle(40)
        assertEquals(Activity.RESULT_OK, shadowOf(schedule).resultCode)
        // Three weekdays over two weeks plan 6 activities, one for each day of the one-exercise
        // workout.
        assertEquals(6L, TrainingData.plannedActivities())
        closeWindows()
    }

    @Test
    fun aWorkoutConfirmedForNoUserOnAFreshInstallStillCloses() {
        TrainingData.logIn()
        TrainingData.storeDefinition(41, "Goblet squat")
        val plan = TrainingData.storePlan(506L, "Leg day", listOf(listOf(41L)), daysPerWeek = 3, weeks = 2)
        // Passes no start date and an empty weights list; confirming must still set the result to
        // OK.
        val intent = Intent(RuntimeEnvironment.getApplication(), ScheduleWorkoutActivity::class.java)
            .putExtra("extra_plan_definition_local_id", plan.localId!!)
            .putExtra("extra_workout_user_weights", arrayListOf<UserWeight>())
        val schedule = Robolectric.buildActivity(ScheduleWorkoutActivity::class.java, intent).setup().get()
        TrainingData.settle()

        schedule.binding.planWorkoutButton.performClick()
        TrainingData.settle(40)
        assertEquals(Activity.RESULT_OK, shadowOf(schedule).resultCode)
        closeWindows()
    }

    @Test
    fun aWorkoutConfirmedAfterAPauseAndResumeIsStillPlanned() {
        TrainingData.logIn()
        TrainingData.storeDefinition(41, "Goblet squat")
        val plan = TrainingData.storePlan(505L, "Leg day", listOf(listOf(41L)), daysPerWeek = 3, weeks = 2)
        val intent = Intent(RuntimeEnvironment.getApplication(), ScheduleWorkoutActivity::class.java)
            .putExtra("extra_plan_definition_local_id", plan.localId!!)
            .putExtra("extra_workout_user_weights", arrayListOf(UserWeight(TrainingData.USER.toLong(), 80f, WeightUnit.KG)))
        val controller = Robolectric.buildActivity(ScheduleWorkoutActivity::class.java, intent).setup()
        TrainingData.settle()
        // Pausing and resuming after loading must not lose what confirming needs.
        controller.pause().resume()

        controller.get().binding.planWorkoutButton.performClick()
        TrainingData.settle(40)
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).resultCode)
        closeWindows()
    }

    @Test
    fun theWorkoutShowsItsPicture() {
        val asked = java.util.concurrent.CopyOnWriteArrayList<String>()
        // A local server on port 80 records each requested path and answers 404, so only the
        // request itself is checked.
        val server = serverOn(80) { asked.add(it.path!!); MockResponse().setResponseCode(404) }
        TrainingData.logIn()
        TrainingData.storeDefinition(41, "Goblet squat")
        // The plan's thumbnail path; the test expects a request whose path ends with it.
        val plan = TrainingData.storePlan(507L, "Leg day", listOf(listOf(41L)), thumbnail = "/images/leg_day.jpg")
        val intent = Intent(RuntimeEnvironment.getApplication(), ScheduleWorkoutActivity::class.java)
            .putExtra("extra_plan_definition_local_id", plan.localId!!)
        Robolectric.buildActivity(ScheduleWorkoutActivity::class.java, intent).setup()
        // Settles one step at a time, up to 100 times, until the server has seen a request.
        repeat(100) { if (asked.isEmpty()) TrainingData.settle(1) }
        // The server is shut down before the assertion, so it stops whether or not the assertion
        // passes.
        server.shutdown()
        assertTrue(asked.toString(), asked.any { it.endsWith("/images/leg_day.jpg") })
        closeWindows()
    }

    @Test
    fun withoutAPlanTodayIsPreselected() {
        TrainingData.logIn()
        // Built without an intent, so no plan id and no start date reach the screen.
        val schedule = Robolectric.buildActivity(ScheduleWorkoutActivity::class.java).setup().get()
        TrainingData.settle()

        // Only today's weekday is preselected.
        assertEquals(setOf(Calendar.getInstance()[Calendar.DAY_OF_WEEK]), schedule.binding.daySelector.selectedDays.toSet())
        closeWindows()
    }
}
