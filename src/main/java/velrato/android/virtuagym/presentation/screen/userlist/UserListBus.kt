/*
 * Holds one PublishSubject shared by every UserListBus. The adapter pushes tapped rows into it,
 * and subscribers see only later emissions.
 */
package velrato.android.virtuagym.presentation.screen.userlist

import velrato.android.common.data.RxBus
import velrato.android.virtuagym.presentation.screen.userlist.model.UserListItem
import javax.inject.Inject
import rx.subjects.PublishSubject

class UserListBus @Inject constructor() : RxBus() {

    companion object {
        val subject = PublishSubject.create<UserListItem>()
    }
}
