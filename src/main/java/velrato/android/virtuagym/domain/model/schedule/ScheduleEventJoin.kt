/*
 * Mutable serializable join record: a booked flag, day, reason code, optional staff guid, and
 * string start and end timestamps.
 */
package velrato.android.virtuagym.domain.model.schedule

import java.io.Serializable

data class ScheduleEventJoin(
    var booked: Boolean,
    var day: String,
    var reason: Int,
    var staffGuid: String?,
    var endTimestamp: String,
    var startTimestamp: String
) : Serializable
