package velrato.android.common.injection.component

import dagger.Component
import velrato.android.common.domain.sync.worker.IABPaymentSyncWorker

/**
 * Injects the sync workers of the common package, which build their own graph from the
 * application component.
 */
@Component(dependencies = [ApplicationComponent::class])
interface SyncComponent {
    fun inject(worker: IABPaymentSyncWorker)
}
