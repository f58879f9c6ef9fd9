/*
 * Provides an injectable RxBus subclass whose companion holds two PublishSubjects shared by every
 * instance; subscribers receive only the items emitted after they subscribe.
 */
package velrato.android.ui.activity.presentation.widget.video.activity.presenter

import androidx.compose.runtime.internal.StabilityInferred
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.data.RxBus
import javax.inject.Inject
import rx.subjects.PublishSubject

@StabilityInferred(parameters = 1)
class ActivityPlayerViewBus
    @Inject
    constructor() : RxBus() {
        companion object {
            @JvmField
            val activityInfoSubject: PublishSubject<ActivityInfo> = PublishSubject.create()

            /**
             * Typed as Void, so it carries bare signals with no data.
             */
            @JvmField
            val voidSubject: PublishSubject<Void> = PublishSubject.create()
        }
    }
