/*
 * Parses a query-style filter string such as "activity_ids=3,5&event_types=a,b" once, in the
 * constructor, into typed filter lists and an optional day; the public fields are then plain
 * mutable state that callers reassign.
 */
package velrato.android.virtuagym.presentation.screen.schedule.overview.model

import velrato.android.common.data.unit.Timestamp
import velrato.android.logging.Logger

import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class ScheduleFilterModel(filter: String? = null) : Serializable {

    var activityIds: List<Long> = listOf()
    var instructorMemberIds: List<Long> = listOf()
    var locationIds: List<Long> = listOf()
    var eventTypes: List<String> = listOf()
    var date: Timestamp? = null

    init {
        if (filter?.isNotEmpty() == true) {
            try {
                // Parameters are applied in the order they appear
                val paramsWithValues = filter.split("&")
                val paramsToValues = mutableMapOf<String, List<String>>()
                for (paramWithValues in paramsWithValues) {
                    val param = paramWithValues.split("=")
                    // A pair without '=' throws here, before any field is set, and the outer catch
                    // logs it; a repeated key overwrites earlier values but keeps its first
                    // position.
                    paramsToValues[param[0]] = param[1].split(",")
                }
                for ((param, values) in paramsToValues) {
                    // Non-numeric entries are dropped, so "3,x,5" gives [3, 5]; event_types keeps
                    // raw strings, and keys other than the four below are ignored.
                    val longValues = values.mapNotNull { it.toLongOrNull() }
                    when (param) {
                        "activity_ids" -> this.activityIds = longValues
                        "instructor_member_ids" -> this.instructorMemberIds = longValues
                        "date" -> {
                            val format = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                            try {
                                // Only the first value is read; a ParseException is logged and
                                // leaves date null.
                                val valueDate = format.parse(values.first())!!
                                this.date = Timestamp.Factory.fromMillis(valueDate.time)
                            } catch (e: ParseException) {
                                Logger.logException(e)
                            }
                        }
                        "event_types" -> this.eventTypes = values
                        else -> {}
                    }
                }
            } catch (t: Throwable) {
                Logger.logException(Exception("Incorrect schedule filter parameters : $filter"))
            }
        }
    }

    /**
     * The date is not counted; only the four lists decide.
     */
    fun hasFilters(): Boolean {
        return eventTypes.isNotEmpty()
            || activityIds.isNotEmpty()
            || instructorMemberIds.isNotEmpty()
            || locationIds.isNotEmpty()
    }
}
