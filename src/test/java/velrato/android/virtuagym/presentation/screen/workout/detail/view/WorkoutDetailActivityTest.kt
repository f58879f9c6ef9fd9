/*
 * Opens a workout's detail screen the way the app does. The helper logs in, stores one exercise
 * definition and a one-day plan that uses it, builds an injected home and follows the intent its
 * navigator starts. The first test reads the shown texts and checks that the floating button
 * starts the editor. The second test turns notifications off, taps the action button, accepts the
 * prompt and denies the system permission. It then expects the result OK and exactly one planned
 * activity. Each test closes any windows left open.
 */
package velrato.android.virtuagym.presentation.screen.workout.detail.view

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.pm.PackageManager
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.screen.closeWindows
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorActivity
import velrato.android.virtuagym.testdata.TrainingData
import velrato.virtuagym.client.android.R

/**
 * A workout's detail as the browser opens it: its name, level and length and its exercises as the plan sync stores
 * them; the member's own opens in the editor.
 */
@RunWith(RobolectricTestRunner::class)
class WorkoutDetailActivityTest {

    /** The member's one-exercise workout [remoteId], opened from the browser as the navigator opens it. */
    private fun openDetail(remoteId: Long, notificationsOn: Boolean = true): WorkoutDetailActivity {
        TrainingData.logIn()
        TrainingData.storeDefinition(41, "Goblet squat")
        val plan = TrainingData.storePlan(remoteId, "Leg day", listOf(listOf(41L)))
        val home = Robolectric.buildActivity(FitnessBaseActivity::class.java).setup().get()
        Injector.activityComponent(home).inject(home)
        // Sets whether the system reports notifications as enabled; the second test turns them off
        // before planning.
        shadowOf(home.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(notificationsOn)

        // Opens the plan by its local id, which is filled in when the plan is stored.
        home.navigator.openWorkoutDetail(plan.localId!!, Timestamp.Factory.now(), null)
        val detail = Robolectric.buildActivity(WorkoutDetailActivity::class.java, shadowOf(home).nextStartedActivity)
            .setup().get()
        // Lets the screen's asynchronous loading finish before the caller reads it.
        TrainingData.settle()
        return detail
    }

    @Test
    fun theDetailShowsTheMembersWorkoutWithItsExercisesAndItsButtonOpensTheEditor() {
        val detail = openDetail(501L)
        val texts = TrainingData.texts(detail.window.decorView)
        // The stored name, its level, its length and the exercise's name must all be shown.
        assertTrue(texts.toString(), texts.containsAll(listOf("Leg day", "Beginner", "30 min", "Goblet squat")))

        detail.findViewById<View>(R.id.fab_button)!!.performClick()
        assertEquals(WorkoutEditorActivity::class.java.name, shadowOf(detail).nextStartedActivity.component?.className)
        closeWindows()
    }

    @Test
    fun okOnTheNotificationPromptThenADenialPlansTheWorkoutOnce() {
        val detail = openDetail(502L, notificationsOn = false)
        // With notifications off, planning shows a confirmation dialog before any permission
        // request.
        detail.findViewById<View>(R.id.action_button)!!.performClick()
        TrainingData.settle()
        (ShadowDialog.getLatestDialog() as OkCancelDialog).positiveButton.performClick()
        TrainingData.settle()
        // Accepting the prompt asks the system for the notification permission, and for no other.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(detail).lastRequestedPermission.requestedPermissions.single())
        // Delivers a denial to the screen as the system would; planning still goes on.
        detail.onRequestPermissionsResult(900, arrayOf(Manifest.permission.POST_NOTIFICATIONS), intArrayOf(PackageManager.PERMISSION_DENIED))
        TrainingData.settle(40)

        assertEquals(Activity.RESULT_OK, shadowOf(detail).resultCode)
        // One planned activity for the one-exercise workout, even though the permission was
        // denied.
        assertEquals(1L, TrainingData.plannedActivities())
        closeWindows()
    }
}
