/*
 * Fills an IABPaymentSyncWorker's fields. The Builder takes the ApplicationComponent, and build()
 * rejects a missing one. SyncComponentImpl wraps that component in a
 * FitnessApplicationComponentImpl, whose create methods supply the worker's network detector, API
 * client and three sync tasks.
 */
package velrato.android.common.injection.component

import dagger.internal.DaggerGenerated
import dagger.internal.Preconditions
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.worker.IABPaymentSyncWorker
import velrato.android.virtuagym.data.injection.component.DaggerFitnessApplicationComponent

/**
 * The sync component's wiring. The tasks of a worker are built as the fitness application graph
 * builds them, from the same application component, so every injection gets fresh tasks.
 */
@DaggerGenerated
class DaggerSyncComponent private constructor() {

    companion object {
        @JvmStatic
        fun builder(): Builder = Builder()
    }

    class Builder {
        private var applicationComponent: ApplicationComponent? = null

        fun applicationComponent(applicationComponent: ApplicationComponent): Builder = apply {
            this.applicationComponent = Preconditions.checkNotNull(applicationComponent)
        }

        fun build(): SyncComponent {
            Preconditions.checkBuilderRequirement(applicationComponent, ApplicationComponent::class.java)
            // The !! cannot throw here: checkBuilderRequirement has already thrown
            // IllegalStateException when the field is null.
            return SyncComponentImpl(applicationComponent!!)
        }
    }

    private class SyncComponentImpl(applicationComponent: ApplicationComponent) : SyncComponent {
        /**
         * Built once per SyncComponentImpl, so every inject call on this component draws from the
         * same graph instance.
         */
        private val graph = DaggerFitnessApplicationComponent.FitnessApplicationComponentImpl(applicationComponent)

        override fun inject(worker: IABPaymentSyncWorker) {
            worker.networkDetector = graph.createNetworkDetector()
            // SyncBus is constructed here rather than taken from the graph, giving each injected
            // worker its own bus.
            worker.syncBus = SyncBus()
            worker.retrofitApiClient = graph.createRetrofitApiClient()
            worker.iabPaymentSyncTask = graph.createIABPaymentSyncTask()
            worker.userSyncTask = graph.createUserSyncTask()
            worker.clubSyncTask = graph.createClubSyncTask()
        }
    }
}
