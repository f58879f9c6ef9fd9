/*
 * Holds a single PublishSubject in the companion, shared by every bus instance, on which group
 * overview item clicks are published. Subscribers only see clicks emitted after they subscribe.
 */
package velrato.android.virtuagym.presentation.screen.group.overview

import velrato.android.common.data.RxBus
import velrato.android.virtuagym.presentation.screen.group.overview.model.GroupOverviewItem
import javax.inject.Inject
import rx.subjects.PublishSubject

class GroupOverviewBus @Inject constructor() : RxBus() {

    companion object {
        @JvmField
        val sGroupOverviewItemClickedObservable: PublishSubject<GroupOverviewItem> = PublishSubject.create()
    }

}
