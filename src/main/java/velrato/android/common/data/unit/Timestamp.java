package velrato.android.common.data.unit;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * A point in time, held in milliseconds since the epoch, with the day arithmetic of the user's
 * calendar. Callers reach it from Kotlin and Java in several forms (Timestamp.now(),
 * Timestamp.Factory.now(), timestamp.millis, timestamp.millis(), timestamp.getMillis()).
 */
public class Timestamp implements Serializable, Comparable<Timestamp> {

    private static final long DAY_MILLIS = TimeUnit.DAYS.toMillis(1);

    private final long millis;

    public Timestamp() {
        this(System.currentTimeMillis());
    }

    public Timestamp(long value, TimeUnit unit) {
        this(unit.toMillis(value));
    }

    public Timestamp(long millis) {
        this.millis = millis;
    }

    /** The static creators, also reachable as Timestamp.Factory.x() from Java and Kotlin. */
    public static final class Factory {
        private Factory() {
        }

        public static Timestamp now() { return new Timestamp(); }
        public static Timestamp today() { return now().startOfDay(); }
        public static Timestamp fromMillis(long millis) { return new Timestamp(millis); }
        public static Timestamp fromSeconds(long seconds) { return new Timestamp(seconds, TimeUnit.SECONDS); }
        public static Timestamp create(long millis) { return new Timestamp(millis); }
        public static Timestamp fromLong(long millis) { return new Timestamp(millis); }
        public static Timestamp of(long millis) { return new Timestamp(millis); }
        public static Timestamp getTimestampValue() { return now(); }
        public static Timestamp getCurrentUTCTimestamp() { return now(); }
        /** Days from today, at the start of that day. */
        public static Timestamp a(int days) { return today().plusDays(days); }
        public static Timestamp b(Date date) { return new Timestamp(date.getTime()); }
        public static Timestamp b(long millis) { return new Timestamp(millis); }
        public static Timestamp c(long seconds) { return fromSeconds(seconds); }
    }

    // ---- static creators

    public static Timestamp now() { return Factory.now(); }
    public static Timestamp absoluteNow() { return Factory.now(); }
    public static Timestamp today() { return Factory.today(); }
    public static Timestamp getTimestampValue() { return Factory.now(); }
    public static Timestamp fromMillis(long millis) { return new Timestamp(millis); }
    public static Timestamp fromSeconds(long seconds) { return Factory.fromSeconds(seconds); }
    public static Timestamp fromTimestamp(long seconds) { return Factory.fromSeconds(seconds); }
    public static Timestamp create() { return Factory.now(); }
    public static Timestamp create(long millis) { return new Timestamp(millis); }
    public static Timestamp create(Timestamp other) { return new Timestamp(other.millis); }
    public static Timestamp fromLong(long millis) { return new Timestamp(millis); }
    public static Timestamp from(long millis) { return new Timestamp(millis); }
    public static Timestamp fromValue(long millis) { return new Timestamp(millis); }
    public static Timestamp fromDaysAgo(int days) { return Factory.today().plusDays(-days); }
    public static Timestamp inDays(int days) { return Factory.today().plusDays(days); }
    public static Timestamp getInvalidTimestamp() { return new Timestamp(0L); }
    public static long currentSeconds() { return TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()); }

    // ---- static readers of a given timestamp

    public static Calendar getCalendar(Timestamp timestamp) { return timestamp.toCalendar(); }
    public static Calendar toCalendar(Timestamp timestamp) { return timestamp.toCalendar(); }
    public static Calendar toCalendar(long millis) { return new Timestamp(millis).toCalendar(); }
    public static Date toDate(Timestamp timestamp) { return timestamp.toDate(); }
    public static int getMonth(Timestamp timestamp) { return timestamp.getMonth(); }
    public static int getYear(Timestamp timestamp) { return timestamp.getYear(); }
    public static int yearOf(Timestamp timestamp) { return timestamp.getYear(); }
    /** A key of the day, yyyy-MM-dd, for grouping by date. */
    public static String dateKey(Timestamp timestamp) { return timestamp.getDateKey(); }

    // ---- values

    public long getMillis() { return millis; }
    public long millis() { return millis; }
    public long toMillis() { return millis; }
    public long getTimeInMillis() { return millis; }
    public long getSeconds() { return TimeUnit.MILLISECONDS.toSeconds(millis); }
    public long seconds() { return getSeconds(); }
    public long getUnixTime() { return getSeconds(); }
    public long toUnixTimestamp() { return getSeconds(); }

    public Calendar toCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    public Calendar getCalendar() { return toCalendar(); }
    public Date toDate() { return new Date(millis); }

    public int getYear() { return toCalendar().get(Calendar.YEAR); }
    /** The month, 0 (January) to 11, as Calendar counts it. */
    public int getMonth() { return toCalendar().get(Calendar.MONTH); }
    public int getDayOfMonth() { return toCalendar().get(Calendar.DAY_OF_MONTH); }
    public int getWeek() { return toCalendar().get(Calendar.WEEK_OF_YEAR); }
    public boolean isPm() { return toCalendar().get(Calendar.AM_PM) == Calendar.PM; }

    public String getDateKey() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        format.setTimeZone(TimeZone.getDefault());
        return format.format(toDate());
    }

    // ---- day arithmetic

    public Timestamp withTime(int hour, int minute, int second) {
        Calendar calendar = toCalendar();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, 0);
        return new Timestamp(calendar.getTimeInMillis());
    }

    public Timestamp atTime(int hour, int minute, int second) { return withTime(hour, minute, second); }
    public Timestamp startOfDay() { return withTime(0, 0, 0); }
    public Timestamp toStartOfDay() { return startOfDay(); }
    public Timestamp normalized() { return startOfDay(); }
    public Timestamp truncated() { return startOfDay(); }

    public Timestamp endOfDay() {
        Calendar calendar = toCalendar();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return new Timestamp(calendar.getTimeInMillis());
    }

    public Timestamp toEndOfDay() { return endOfDay(); }
    public Timestamp withLatestTime() { return endOfDay(); }

    public Timestamp plusDays(int days) {
        Calendar calendar = toCalendar();
        calendar.add(Calendar.DAY_OF_YEAR, days);
        return new Timestamp(calendar.getTimeInMillis());
    }

    public Timestamp shift(int days) { return plusDays(days); }
    public Timestamp nextDay() { return plusDays(1); }
    public Timestamp yesterday() { return plusDays(-1); }
    public Timestamp previousWeek() { return plusDays(-7); }

    public Timestamp addMonths(int months) {
        Calendar calendar = toCalendar();
        calendar.add(Calendar.MONTH, months);
        return new Timestamp(calendar.getTimeInMillis());
    }

    public Timestamp plusMonths(int months) { return addMonths(months); }

    public Timestamp startOfWeek() {
        Calendar calendar = startOfDay().toCalendar();
        int offset = (calendar.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek() + 7) % 7;
        calendar.add(Calendar.DAY_OF_YEAR, -offset);
        return new Timestamp(calendar.getTimeInMillis());
    }

    public Timestamp getStartOfWeek() { return startOfWeek(); }
    public Timestamp endOfWeek() { return startOfWeek().plusDays(6).endOfDay(); }
    public Timestamp getEndOfWeek() { return endOfWeek(); }

    public Timestamp startOfMonth() {
        Calendar calendar = startOfDay().toCalendar();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return new Timestamp(calendar.getTimeInMillis());
    }

    public Timestamp getStartOfMonth() { return startOfMonth(); }
    public Timestamp withFirstDayOfMonth() { return startOfMonth(); }
    public Timestamp endOfMonth() { return startOfMonth().addMonths(1).plusDays(-1).endOfDay(); }
    public Timestamp getEndOfMonth() { return endOfMonth(); }

    /** Whole calendar days from this day to the other's day (negative when the other is earlier). */
    public int daysBetween(Timestamp other) {
        long from = startOfDay().millis + startOfDay().toCalendar().get(Calendar.DST_OFFSET);
        long to = other.startOfDay().millis + other.startOfDay().toCalendar().get(Calendar.DST_OFFSET);
        return (int) Math.round((to - from) / (double) DAY_MILLIS);
    }

    // ---- comparisons

    public boolean isBefore(Timestamp other) { return millis < other.millis; }
    public boolean isBefore(long otherMillis) { return millis < otherMillis; }
    public boolean isAfter(Timestamp other) { return millis > other.millis; }
    public boolean isAfter(long otherMillis) { return millis > otherMillis; }
    public boolean isAfterNow(Timestamp now) { return isAfter(now); }
    public boolean isInFuture() { return millis > System.currentTimeMillis(); }
    public boolean isSameAs(Timestamp other) { return other != null && millis == other.millis; }

    public boolean isSameDay(Timestamp other) {
        return other != null && getYear() == other.getYear()
                && toCalendar().get(Calendar.DAY_OF_YEAR) == other.toCalendar().get(Calendar.DAY_OF_YEAR);
    }

    public boolean isSameDay(long otherMillis) { return isSameDay(new Timestamp(otherMillis)); }
    public boolean isSameDay(float otherMillis) { return isSameDay(new Timestamp((long) otherMillis)); }

    public boolean isSameMonth(Timestamp other) {
        return other != null && getYear() == other.getYear() && getMonth() == other.getMonth();
    }

    public boolean isToday() { return isSameDay(now()); }
    public boolean isYesterday() { return isSameDay(now().plusDays(-1)); }
    public boolean isTomorrow() { return isSameDay(now().plusDays(1)); }
    public boolean isCurrentYear() { return getYear() == now().getYear(); }

    @Override
    public int compareTo(Timestamp other) { return Long.compare(millis, other.millis); }

    @Override
    public boolean equals(Object other) { return other instanceof Timestamp && ((Timestamp) other).millis == millis; }

    @Override
    public int hashCode() { return Long.hashCode(millis); }

    @Override
    public String toString() { return String.valueOf(millis); }
}
