/*
 * Inserts one Activity through the interactor's data mapper, blocks until the insert's Single
 * emits, and returns that number as a Long.
 */
package velrato.android.features.devices.domain.model.jstyle.common.service

import velrato.android.activity_core.domain.model.activity.Activity
import rx.functions.Func1

class ActivityDataMapFunc(val interactor: JStyleActivityInteractor) : Func1<Activity, Long> {

    override fun call(activity: Activity?): Long {
        return interactor.activityDataMapper.insertActivities(listOf(activity!!)).toBlocking().value().toLong()
    }
}
