/* Stand-in for Google Play services Fitness (com.google.android.gms:play-services-fitness), which no
 * registry here serves. Only the members the app calls; Google Fit itself is a Google service that
 * these machines cannot reach, so it holds no data. */
package com.google.android.gms.fitness.data;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/** One reading of a data source at a moment, with a value per field. */
public class DataPoint {

    private final DataSource dataSource;
    private final long timestampNanos;
    private final Map<Field, Value> values;

    public DataPoint(DataSource dataSource, long timestampNanos, Map<Field, Value> values) {
        this.dataSource = dataSource;
        this.timestampNanos = timestampNanos;
        this.values = values;
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public Value getValue(Field field) {
        Value value = values.get(field);
        return value != null ? value : new Value(0f);
    }

    public long getTimestamp(TimeUnit timeUnit) {
        return timeUnit.convert(timestampNanos, TimeUnit.NANOSECONDS);
    }
}
