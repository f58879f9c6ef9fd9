/*
 * Stores one exercise definition (id 401) in the local database, opens its preview through a
 * FitnessBaseActivity's navigator, and checks the texts of the detail and the result that Done
 * sets. The base activity is injected by hand before its navigator is used, and the detail is
 * built from the intent the navigator started.
 */
package velrato.android.virtuagym.presentation.screen.activity.detail.view

import android.app.Activity
import android.view.View
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.activity_core.domain.api.activitydefinition.jsonmodel.ActivityDefinitionJsonModel
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionDataMapper
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinitionMapper
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.testdata.TrainingData
import velrato.virtuagym.client.android.R

/** An exercise's detail as the browser's preview opens it: its name and description; Done hands the new activity back. */
@RunWith(RobolectricTestRunner::class)
class ActivityDetailActivityTest {

    @Test
    fun theDetailShowsTheExerciseAndDoneHandsItsDataBack() {
        TrainingData.logIn()
        val json = ActivityDefinitionJsonModel(
            actdefid = 401, name = "Plank", description = "Hold a straight line", type = 1, content_type = 0, is_addable = 1
        )
        // The definition has to be in the database before the preview opens, because the detail is
        // given only the id 401 to find it by.
        runBlocking { ActivityDefinitionDataMapper().insertDefinitions(listOf(ActivityDefinitionMapper().fromJsonModel(json))) }
        val home = Robolectric.buildActivity(FitnessBaseActivity::class.java).setup().get()
        // Injection gives the bare FitnessBaseActivity the navigator used below; without it,
        // home.navigator is not set up.
        Injector.activityComponent(home).inject(home)
        // The flow config gives the detail the current time and canEdit = true.
        val config = ActivityFlowConfig.Builder().apply { timestamp = Timestamp.Factory.now(); canEdit = true }.build()

        home.navigator.openActivityPreview(401, config)
        val detail = Robolectric.buildActivity(ActivityDetailActivity::class.java, shadowOf(home).nextStartedActivity)
            .setup().get()
        // Lets the detail finish loading the definition before its texts are read; without it, the
        // name and description may not be shown yet.
        TrainingData.settle()
        val texts = TrainingData.texts(detail.window.decorView)
        // containsAll checks that both texts are present, not their order or position.
        assertTrue(texts.toString(), texts.containsAll(listOf("Plank", "Hold a straight line")))

        detail.findViewById<View>(R.id.done_button)!!.performClick()
        // Done both finishes the flow and sets RESULT_OK, read back through the activity's shadow.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).resultCode)
        // The screens that open the detail (request 30) read the data under this key.
        val data = shadowOf(detail).resultIntent.getSerializableExtra("extra_editable_data") as ActivityEditableData
        // The handed-back data holds the definition loaded for id 401, so its name matches the
        // stored "Plank".
        assertEquals("Plank", data.definition.name)
    }
}
