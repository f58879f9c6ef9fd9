/*
 * Holds four PublishSubjects, one per edit dialog of the scale settings, each typed to the value
 * its dialog picks. They are public, so any holder of the bus can emit to them or subscribe to
 * them.
 */
package velrato.android.virtuagym.presentation.screen.neohealth.setting

import rx.subjects.PublishSubject
import velrato.android.common.data.RxBus
import velrato.android.common.data.unit.Height
import velrato.android.common.domain.model.gender.Gender
import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyxActivityLevel
import java.util.Calendar
import javax.inject.Inject

/** Carries the values picked in the scale settings' edit dialogs to the settings presenter. */
class NeoHealthSettingsBus @Inject constructor() : RxBus() {

    /**
     * A PublishSubject replays nothing. A gender sent while no one is subscribed is lost, and a
     * later subscriber sees only the picks made after it subscribed.
     */
    val onEditGenderOkClickedObservable: PublishSubject<Gender> = PublishSubject.create()

    val onEditHeightOkClickedObservable: PublishSubject<Height> = PublishSubject.create()

    val onEditBirthdayOkClickedObservable: PublishSubject<Calendar> = PublishSubject.create()

    val onEditActivityLevelOkClickedObservable: PublishSubject<NeoHealthOnyxActivityLevel> = PublishSubject.create()
}
