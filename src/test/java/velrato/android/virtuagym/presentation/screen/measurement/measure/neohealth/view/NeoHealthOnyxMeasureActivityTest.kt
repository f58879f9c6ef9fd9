package velrato.android.virtuagym.presentation.screen.measurement.measure.neohealth.view

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import velrato.android.features.progress.domain.db.bodymetricdefinition.BodyMetricDefinitionDataMapper
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinition
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import velrato.android.common.VelratoAppBase
import velrato.android.virtuagym.testdata.TrainingData
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.gender.Gender
import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyxMeasurementBus
import velrato.android.features.devices.domain.model.onyx.response.NeoHealthOnyxMeasurement
import velrato.android.features.devices.domain.model.scale.ScaleMeasurementUserInfo
import velrato.android.virtuagym.presentation.screen.measurement.measure.inbody.result.view.BodyScanMeasurementActivity

/** Job 95: weighing on the paired Onyx SE: the scale's reading opens the body scan result with its values. */
@RunWith(RobolectricTestRunner::class)
class NeoHealthOnyxMeasureActivityTest {

    @Test
    fun theScalesReadingOpensTheBodyScanResult() {
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        VelratoAppBase.prefs.setString("device.neo_health_onyx_se.mac_address", "AA:BB:CC:DD:EE:06")
        // The body metric types as the sync stores them.
        runBlocking { BodyMetricDefinitionDataMapper().insertDefinitions(listOf(BodyMetricDefinition("weight", "Weight", BodyMetricDefinition.Unit("kg")))) }
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        shadowOf((app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter).setEnabled(true)

        val intent = Intent(app, NeoHealthOnyxMeasureActivity::class.java)
            .putExtra("extra_measurement_user_info", ScaleMeasurementUserInfo(Gender.FEMALE, 34, 170f, 1))
        val measure = Robolectric.buildActivity(NeoHealthOnyxMeasureActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        // What the scale's SDK hands the bus once the user stepped off.
        val kg = { value: Float -> Weight(value, WeightUnit.KG) }
        val reading = NeoHealthOnyxMeasurement(kg(70.4f), 22.5f, kg(15.8f), kg(54.6f), 4f, kg(2.8f), 41f, kg(28.9f), 7f, 55f, 2100f)
        assertTrue(NeoHealthOnyxMeasurementBus.seMeasurementChannel.trySend(reading).isSuccess)
        TrainingData.settle()

        val result = shadowOf(measure).nextStartedActivity
        assertEquals(BodyScanMeasurementActivity::class.java.name, result.component?.className)
        // Of the reading, the types that the app knows go on to the result.
        val metrics = JSONArray(result.getStringExtra("extra_measurement"))
        assertEquals(1, metrics.length())
        assertEquals(70.4, metrics.getJSONObject(0).getDouble("value"), 0.01)
        assertTrue(measure.isFinishing)
    }
}
