/*
 * Fills the @Inject fields of the two insert operations.
 */
package velrato.android.features.progress.injection.component

import velrato.android.features.progress.domain.db.bodymetric.operation.InsertBodyMetrics
import velrato.android.features.progress.domain.db.bodymetricdefinition.operation.InsertBodyMetricDefinitions

/** Injects the progress database operations; DaggerProgressDatabaseComponent builds it. */
interface ProgressDatabaseComponent {
    /**
     * The methods have different names instead of one overloaded inject.
     */
    fun injectMetrics(db: InsertBodyMetrics)
    fun injectDefinitions(db: InsertBodyMetricDefinitions)
}
