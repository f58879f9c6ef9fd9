package velrato.android.features.devices.domain.model.jstyle.common.response.model

import velrato.android.common.data.unit.Timestamp

/**
 * One day's sleep as the band reports it: the restful light sleep of the evening and the deep
 * sleep after midnight, which belongs to the night before. Days sort by their date.
 */
class DetailedActivityForDay(
    val timestampToFloat: Timestamp?,
    val lightSleepRestfulMin: Int,
    val deepSleepDurationInMinutes: Int
) : Comparable<DetailedActivityForDay> {

    override fun compareTo(other: DetailedActivityForDay): Int =
        compareValues(timestampToFloat?.getMillis(), other.timestampToFloat?.getMillis())

    override fun toString(): String =
        "DetailedActivityForDay(day=${timestampToFloat?.getMillis()}, light=$lightSleepRestfulMin, " +
            "deep=$deepSleepDurationInMinutes)"
}
