/*
 * Entry point for storing body metric definitions. Each suspend function builds a one-shot
 * database operation, runs it and returns the Int that operation yields.
 */
package velrato.android.features.progress.domain.db.bodymetricdefinition

import velrato.android.common.data.db.DataMapper
import velrato.android.common.injection.CommonInjector
import velrato.android.features.progress.domain.db.bodymetricdefinition.operation.DeleteAllBodyMetricDefinitions
import velrato.android.features.progress.domain.db.bodymetricdefinition.operation.InsertBodyMetricDefinitions
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.features.progress.injection.component.DaggerProgressDatabaseComponent

import javax.inject.Inject

class BodyMetricDefinitionDataMapper
@Inject
constructor() : DataMapper() {

    suspend fun insertDefinitions(definitions: List<BodyMetricDefinition>): Int {
        val insertBodyMetricDefinitions = InsertBodyMetricDefinitions(definitions)

        // InsertBodyMetricDefinitions reads a lateinit mapper, so injection must happen before
        // execute. Otherwise performOnItem throws UninitializedPropertyAccessException. A new
        // component is built from the application component on every call.
        DaggerProgressDatabaseComponent.builder().applicationComponent(CommonInjector.applicationComponent()).build().injectDefinitions(insertBodyMetricDefinitions)

        return insertBodyMetricDefinitions.execute()
    }

    /** Removes every stored definition; returns how many. */
    suspend fun deleteAll(): Int = DeleteAllBodyMetricDefinitions().executeAsync()
}
