/*
 * Drives BodyMetricCompositionViewModel over an in-memory database holding the body metric and
 * definition tables, with metric rows written directly through ContentValues. viewModel builds the
 * model with real repositories and mappers, strings from the Robolectric application's resources
 * and a navigator whose methods do nothing. Each test calls one or all of the loaders and reads
 * the card lists from state. Setup and teardown swap AsyncDatabaseOperation.appDatabase in and out
 * around each test.
 */
package velrato.android.features.progress.presentation.screen.bodymetriccomposition

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.bodymetric.BodyMetricTable
import velrato.android.common.domain.db.bodymetricdefinition.BodyMetricDefinitionTable
import velrato.android.common.presentation.navigation.IProgressNavigator
import velrato.android.common.presentation.resource.ResourceRetrieverImpl
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricRepository
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricMapper
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinitionMapper
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinitionRepository
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.BodyMetricCompositionState
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.BodyMetricCompositionViewModel
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.MeasurementBodyPart
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.MeasurementDataMapper

/** The app under test: VelratoAppBase's own onCreate sets up the prefs that UserDetails reads. */
class BodyCompositionTestApp : VelratoAppBase()

/** The body composition screen's cards: one a body part or label, valued from the latest logged metric. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BodyCompositionTestApp::class)
class BodyMetricCompositionViewModelTest {

    private lateinit var db: SQLiteDatabase

    @Before
    fun setUp() {
        db = SQLiteDatabase.create(null)
        BodyMetricTable().onCreate(db)
        BodyMetricDefinitionTable().onCreate(db)
        AsyncDatabaseOperation.appDatabase = db
    }

    @After
    fun tearDown() {
        AsyncDatabaseOperation.appDatabase = null
        db.close()
    }

    /**
     * Every logged row is stored with unit kg and no remote id, whatever the type.
     */
    private fun log(type: String, value: Float, millis: Long) {
        db.insertOrThrow(BodyMetricTable.TABLE, null, ContentValues().apply {
            put(BodyMetricTable.TYPE, type)
            put(BodyMetricTable.VALUE, value)
            put(BodyMetricTable.UNIT, "kg")
            put(BodyMetricTable.DATE, millis)
        })
    }

    private fun viewModel(): BodyMetricCompositionViewModel {
        val definitions = BodyMetricDefinitionRepository().apply { bodyMetricDefinitionMapper = BodyMetricDefinitionMapper() }
        // Every navigation call is ignored; these tests only read state.
        val navigator = object : IProgressNavigator {
            override fun openProgress() {}
            override fun openProgressForDate(dateTimestamp: Timestamp?) {}
            override fun openProgressDetails(trackerId: String, dateTimestamp: Timestamp?) {}
            override fun openProgressWebView(title: String, viewingDate: Timestamp?) {}
            override fun openLogScreen(trackerId: String, dateTimestamp: Timestamp?) {}
        }
        return BodyMetricCompositionViewModel(
            BodyMetricCompositionState.DEFAULT,
            BodyMetricRepository().apply { bodyMetricMapper = BodyMetricMapper() },
            definitions,
            MeasurementDataMapper().apply { resourceRetriever = ResourceRetrieverImpl(RuntimeEnvironment.getApplication()) },
            UserDetails(),
            navigator
        )
    }

    @Test
    fun fatCardsTakeTheLatestValuesWithPercentSuffixAndPremiumFlags() = runBlocking {
        // Only fat gets a definition, and it is marked premium.
        db.insertOrThrow(BodyMetricDefinitionTable.TABLE, null, BodyMetricDefinitionMapper()
            .toContentValues(BodyMetricDefinition("fat", "Body fat", BodyMetricDefinition.Unit("%"), isPremium = true)))
        log("fat", 25f, 1_600_000_000_000L)
        // Two fat values: 25 at the earlier time and 22.5 at the later one, so the total card must
        // show 22.5.
        log("fat", 22.5f, 1_700_000_000_000L)
        // Only one region is logged, so every other region's card must come out empty.
        log("fat_perc_arm_l", 18f, 1_700_000_000_000L)
        val model = viewModel()

        model.loadAllMetrics()

        val fat = model.state.value.fatPercentage
        // Six fat percentage cards, with TOTAL first.
        assertEquals(6, fat.size)
        assertEquals(MeasurementBodyPart.TOTAL, fat[0].bodyPart)
        assertEquals(22.5f, fat[0].rawValue!!, 0.001f)
        // The row was logged with unit kg, but the card shows % from the fat definition.
        assertEquals("%", fat[0].unit)
        assertTrue(fat[0].isPremium)
        val leftArm = fat.single { it.bodyMetricType == "fat_perc_arm_l" }
        assertEquals(MeasurementBodyPart.LEFT_ARM, leftArm.bodyPart)
        assertEquals(18f, leftArm.rawValue!!, 0.001f)
        // The left arm type has no definition, so it is not premium, unlike the total.
        assertFalse(leftArm.isPremium)
        // A region never logged gives a card without a value.
        assertNull(fat.single { it.bodyMetricType == "fat_perc_trunk" }.rawValue)
        // Each loader keeps what the others stored.
        assertEquals(6, model.state.value.fatMass.size)
        // Six fat mass cards, three water and one bone, counted after loadAllMetrics ran every
        // loader.
        assertEquals(3, model.state.value.water.size)
        assertEquals(1, model.state.value.boneMass.size)
    }

    @Test
    fun waterCardsCarryTheirWaterNames() = runBlocking {
        // No rows or definitions are stored, so only the titles are tested here.
        val model = viewModel()

        model.loadWaterMetrics()

        assertEquals(listOf("Total body water", "Intracellular water", "Extracellular water"),
            model.state.value.water.map { it.title })
    }

    @Test
    fun theBoneCardIsNotNamedForWater() = runBlocking {
        val model = viewModel()

        model.loadBoneMetrics()

        // Exactly one bone card, and its title is Total rather than a water name.
        assertEquals("Total", model.state.value.boneMass.single().title)
    }
}
