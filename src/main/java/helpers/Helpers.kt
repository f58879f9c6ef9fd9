package helpers

import velrato.android.common.data.unit.Timestamp
import java.util.Calendar

/** The calendar's moment as a Timestamp made by the factory. */
fun timestampFromCalendar(calendar: Calendar, factory: Timestamp.Factory): Timestamp = factory.fromMillis(calendar.timeInMillis)

@JvmName("timestampFromCalendarOf")
fun Calendar.timestampFromCalendar(factory: Timestamp.Factory): Timestamp = timestampFromCalendar(this, factory)
