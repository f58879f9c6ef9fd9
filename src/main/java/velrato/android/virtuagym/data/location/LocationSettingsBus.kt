/*
 * Exposes a single PublishSubject of Booleans in a companion object, so every bus instance shares
 * it. Subscribers see only the values emitted after they subscribe.
 */
package velrato.android.virtuagym.data.location

import androidx.compose.runtime.internal.StabilityInferred

import velrato.android.common.data.RxBus

import javax.inject.Inject

import rx.subjects.PublishSubject

@StabilityInferred(parameters = 1)
class LocationSettingsBus @Inject constructor() : RxBus() {

    companion object {

        val locationSettingsSubject: PublishSubject<Boolean> = PublishSubject.create()
    }
}
