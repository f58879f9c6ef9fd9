/*
 * Adapts a Kotlin function of one untyped argument to an RxJava Func1. Every call runs the wrapped
 * function, then casts the result to the type chosen by caseIndex. A result of the wrong type
 * throws ClassCastException when call runs, not when the adapter is built.
 */
package velrato.android.virtuagym.domain.sync.worker

import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.domain.api.scheduleflexible.response.FlexibleScheduleEventCancelDeleteResponse
import velrato.android.common.domain.api.scheduleflexible.response.FlexibleScheduleJoinWaitingListResponse
import velrato.android.virtuagym.presentation.screen.club.detail.model.ClubDetailItem
import velrato.android.virtuagym.presentation.screen.neohealth.onyx.setting.model.NeoHealthOnyxSettings
import rx.Single
import rx.functions.Func1

/**
 * caseIndex fixes the expected result type for the adapter's lifetime, since it is a val and never
 * re-read from elsewhere.
 */
class Func1Adapter(val function: (Any?) -> Any?, val caseIndex: Int) : Func1<Any?, Any?> {
    /**
     * All target types are non-nullable, so a null result from the function throws under every
     * case.
     */
    override fun call(t: Any?): Any? = when (caseIndex) {
        0 -> (function(t) as Single<*>)
        1 -> (function(t) as Single<*>)
        2 -> (function(t) as Single<*>)
        3 -> (function(t) as Single<*>)
        4 -> (function(t) as Single<*>)
        5 -> (function(t) as Single<*>)
        6 -> (function(t) as Single<*>)
        7 -> (function(t) as Boolean)
        8 -> (function(t) as List<*>)
        9 -> (function(t) as ClubDetailItem)
        10 -> (function(t) as List<*>)
        11 -> (function(t) as Single<*>)
        12 -> (function(t) as Single<*>)
        13 -> (function(t) as Boolean)
        14 -> (function(t) as Single<*>)
        15 -> (function(t) as Boolean)
        16 -> (function(t) as CoachClient)
        17 -> (function(t) as Single<*>)
        // Here the function's result must be Unit itself.
        18 -> (function(t) as Unit)
        19 -> (function(t) as List<*>)
        20 -> (function(t) as List<*>)
        21 -> (function(t) as List<*>)
        22 -> (function(t) as NeoHealthOnyxSettings)
        23 -> (function(t) as Single<*>)
        24 -> (function(t) as Boolean)
        25 -> (function(t) as FlexibleScheduleEventCancelDeleteResponse)
        26 -> (function(t) as FlexibleScheduleJoinWaitingListResponse)
        27 -> (function(t) as Single<*>)
        28 -> (function(t) as java.util.LinkedHashMap<*, *>)
        else -> (function(t) as PlanDefinition)
    }
}
