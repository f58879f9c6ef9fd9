/*
 * Covers the QR scanner in two flows. In the first, a deep link opens the scanner for result with
 * request code 5. Two codes are fed to its presenter, and the result must carry only the first. In
 * the second, a logged-in user with stored Rowing activity and plan data opens the day's training
 * details. The scan helper taps the scan button, feeds codes to the scanner, and hands the
 * scanner's result back to the details through the shadow. The screen that the details then start
 * must be the workout detail for plan 501 or the exercise detail for definition 6. A code that
 * matches nothing must show the error and leave the scanner open.
 */
package velrato.android.virtuagym.presentation.screen.scanner

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import velrato.android.activity_core.domain.db.plandefinition.operation.InsertPlanDefinitions
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.domain.model.plandefinition.Privacy
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.goal.Goal
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.DisplayDensity
import velrato.android.ui.activity.presentation.screen.settings.training.model.TrainingSettingsDisplayDensityInteractor
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.activity.detail.view.ActivityDetailActivity
import velrato.android.virtuagym.presentation.screen.closeWindows
import velrato.android.virtuagym.presentation.screen.diary.detail.view.TrainingDetailsActivity
import velrato.android.virtuagym.presentation.screen.screenTextsAfterFrames
import velrato.android.virtuagym.presentation.screen.workout.detail.view.WorkoutDetailActivity
import velrato.android.virtuagym.testdata.TrainingData
import velrato.virtuagym.client.android.R

/** The QR scanner link opens the camera screen, which closes with the first code it can use, under its kind, and drops the next ones. */
@RunWith(RobolectricTestRunner::class)
class QrCaptureActivityTest {

    /**
     * Runs closeWindows after every test in this class.
     */
    @After
    fun tearDown() = closeWindows()

    @Test
    fun scannerLinkOpensTheScannerThatReturnsTheFirstCode() {
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        // Grants the camera permission before any scanner is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The handler is wired by hand, and its navigator starts from the caller, so the request
        // lands on the caller's shadow.
        DeeplinkHandler().apply {
            navigator = Navigator().apply { activity = caller }
            userDetails = UserDetails()
            context = RuntimeEnvironment.getApplication()
        }.handleDeepLink(Uri.parse("virtuagym://app/fitness/qrscanner"), null)
        // The scanner is started for result, so its answer can come back to the caller.
        val next = shadowOf(caller).nextStartedActivityForResult
        assertEquals(5, next.requestCode)

        val scanner = Robolectric.buildActivity(QrCaptureActivity::class.java, next.intent).setup().get()
        // Two codes arrive before the looper runs. Only the first may decide the result.
        scanner.presenter.onQrCodeScanned("https://club.example/class/3")
        scanner.presenter.onQrCodeScanned("https://club.example/other")
        // Runs the work the scans posted to the main thread.
        ShadowLooper.idleMainLooper()

        assertTrue(scanner.isFinishing)
        // A web address: the caller opens it as a page.
        assertEquals(5, shadowOf(scanner).resultCode)
        // The result extra holds the first code, not the second, which shows that the later scan
        // was dropped.
        assertEquals("https://club.example/class/3", shadowOf(scanner).resultIntent.getStringExtra("extra_qr_content"))
    }

    /** Scanned from the day's training details, a workout code opens that workout (after an unknown one, on the same scanner) and an exercise code the exercise. */
    @Test
    fun scannedFromTheTrainingDetailsAWorkoutCodeOpensTheWorkoutAndAnExerciseCodeTheExercise() {
        // logIn sets the user whose diary and data the details read.
        TrainingData.logIn()
        // Turns on the "feature.enable_qrcodes" flag before the details screen is built.
        VelratoAppBase.prefs.setBoolean("feature.enable_qrcodes", true)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // Saves the default display density before the diary is used.
        TrainingSettingsDisplayDensityInteractor().saveDisplayDensity(DisplayDensity.DEFAULT)
        // Stores definition 6, "Rowing", which the code activity/6 refers to.
        TrainingData.storeDefinition(6L, "Rowing", type = 0)
        // Today at 12:00:00. The same time is used to store the activity and to tap its row.
        val noon = Timestamp.now().withTime(12, 0, 0)
        TrainingData.storeActivity(TrainingData.activity(6L, noon))
        // 501L is the number the workout code must name. The list of one empty list is passed as
        // the last constructor argument.
        val plan = PlanDefinition(
            null, 501L, "Leg day", Timestamp.Factory.now(), 1, null, "Squats and lunges", Difficulty.BEGINNER, 1800,
            Goal(0, "", ""), Privacy.MYSELF, null, null, listOf("Day 1"), false, 0, false, 3, true, false, true, false,
            null, false, false, listOf(emptyList())
        )
        // The plan is inserted before the details open, so code 501 can be matched to it.
        runBlocking { InsertPlanDefinitions(listOf(plan)).executeAsync() }
        // The details screen is built from the intent that tapping the activities row for noon
        // produces.
        val details = Robolectric.buildActivity(TrainingDetailsActivity::class.java, TrainingData.tapActivitiesRowInDiary(noon)).setup().get()
        TrainingData.settle()

        // Code 999 has no stored plan and must only show the error. Code 501 then closes the
        // scanner.
        val workout = scan(details, "https://localhost/qrcontent/workout/999", "https://localhost/qrcontent/workout/501")
        assertEquals(WorkoutDetailActivity::class.java.name, workout.component?.className)
        // The workout screen gets the plan's local id under "extra_plan_definition_local_id". 0 is
        // the fallback if that extra is absent.
        assertEquals(plan.localId, workout.getLongExtra("extra_plan_definition_local_id", 0))
        // Opens a new scanner, and activity/6 names the stored Rowing definition.
        val exercise = scan(details, "https://localhost/qrcontent/activity/6")
        assertEquals(ActivityDetailActivity::class.java.name, exercise.component?.className)
        assertEquals(6L, exercise.getLongExtra(ActivityDetailActivity.EXTRA_ACTIVITY_DEFINITION_REMOTE_ID, 0))
    }

    /** Taps the details' scan button, reads [codes] on the scanner that opens (each but the last shows the error and leaves it open) and hands its result back; gives the screen that then opens. */
    private fun scan(details: TrainingDetailsActivity, vararg codes: String): Intent {
        details.findViewById<View>(R.id.qr_code_button)!!.performClick()
        // The scan button must start the scanner for result.
        val request = shadowOf(details).nextStartedActivityForResult
        assertEquals(QrCaptureActivity::class.java.name, request.intent.component?.className)
        val scanner = Robolectric.buildActivity(QrCaptureActivity::class.java, request.intent).setup().get()
        // Read from the scanner's own resources, so the check follows the resource text.
        val error = scanner.getString(R.string.qrcontent_scanner_error_title)
        // Every code but the last must leave the scanner open with the error shown.
        for (code in codes.dropLast(1)) {
            scanner.presenter.onQrCodeScanned(code)
            // Runs frames until the error title appears, then asserts that it did appear.
            assertTrue(error in screenTextsAfterFrames(scanner) { error in it })
            assertFalse(scanner.isFinishing)
        }
        scanner.presenter.onQrCodeScanned(codes.last())
        // Lets the last scan's work run before the scanner must be finishing.
        TrainingData.settle()
        assertTrue(scanner.isFinishing)
        // Delivers the scanner's result code and intent to the details under the original request,
        // as a returning result would be.
        shadowOf(details).receiveResult(request.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        TrainingData.settle()
        // The details react by starting the next screen, which is returned to the test.
        return shadowOf(details).nextStartedActivity
    }
}
