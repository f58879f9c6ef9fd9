/*
 * Holds one process-wide PublishSubject of permission results; a subscriber gets only results
 * emitted after it subscribes.
 */
package velrato.android.common.presentation.permission

import velrato.android.common.data.RxBus
import rx.subjects.PublishSubject

class PermissionBus : RxBus() {

    companion object {

        @JvmField
        val permissionResults: PublishSubject<PermissionResult> = PublishSubject.create<PermissionResult>()
    }
}
