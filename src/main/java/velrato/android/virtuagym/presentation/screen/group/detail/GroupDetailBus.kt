/*
 * Dependency-injected RxBus subclass whose companion-level PublishSubject is shared by every
 * instance and carries nullable Boolean follow-click events.
 */
package velrato.android.virtuagym.presentation.screen.group.detail

import velrato.android.common.data.RxBus
import rx.subjects.PublishSubject
import javax.inject.Inject

class GroupDetailBus @Inject constructor() : RxBus() {
    companion object {
        val onFollowClick: PublishSubject<Boolean?> = PublishSubject.create()
    }
}
