/*
 * Sets up an in-memory database holding one body metric definition, for type fat with a
 * one-decimal format, and runs PieChartItemMapper over two metrics. The mapper is wired by hand to
 * the application context, the definition repository and a unit converter that shares that
 * repository. Only the defined metric yields a slice, labelled with the definition's name and
 * valued at the format's precision.
 */
package velrato.android.features.progress.presentation.bodycomposition

import android.database.sqlite.SQLiteDatabase
import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.db.bodymetricdefinition.BodyMetricDefinitionTable
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricUnitSystemConverter
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinitionMapper
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinitionRepository
import velrato.android.features.progress.presentation.bodycomposition.presenter.PieChartItemMapper

/** The slices of the body composition chart: one a defined metric, at the precision it shows with. */
@RunWith(RobolectricTestRunner::class)
class PieChartItemMapperTest {

    private lateinit var db: SQLiteDatabase

    @Before
    fun setUp() {
        db = SQLiteDatabase.create(null)
        BodyMetricDefinitionTable().onCreate(db)
        AsyncDatabaseOperation.appDatabase = db
        val mapper = BodyMetricDefinitionMapper()
        // Written through the mapper's toContentValues, so the row has the layout the repository
        // reads back.
        db.insertOrThrow(BodyMetricDefinitionTable.TABLE, null,
            mapper.toContentValues(BodyMetricDefinition("fat", "Body fat", BodyMetricDefinition.Unit("%", "%.1f"))))
    }

    @After
    fun tearDown() {
        // Cleared before closing, so no operation keeps a closed database.
        AsyncDatabaseOperation.appDatabase = null
        db.close()
    }

    @Test
    fun metricsWithoutADefinitionGetNoSliceAndValuesAreRoundedAsShown() = runBlocking {
        val repository = BodyMetricDefinitionRepository().apply { bodyMetricDefinitionMapper = BodyMetricDefinitionMapper() }
        val mapper = PieChartItemMapper().apply {
            context = RuntimeEnvironment.getApplication()
            this.repository = repository
            // The converter reads definitions through the same repository as the mapper.
            bodyMetricUnitSystemConverter = BodyMetricUnitSystemConverter().apply { bodyMetricDefinitionRepository = repository }
        }
        val now = Timestamp.now()

        val items = mapper.fromBodyMetrics(listOf(
            BodyMetric(null, "fat", 21.46f, now, "%", false),
            BodyMetric(null, "unknown_type", 3f, now, null, false)
        ))

        assertEquals(1, items.size)
        assertEquals("Body fat", items[0].label)
        // 21.46 formatted with "%.1f" gives 21.5, so the slice holds the rounded value, not the
        // raw one.
        assertEquals(21.5f, items[0].value, 0.0001f)
    }
}
