/* Stand-in for Google Play services Fitness (com.google.android.gms:play-services-fitness), which no
 * registry here serves. Only the members the app calls; Google Fit itself is a Google service that
 * these machines cannot reach, so it holds no data. */
package com.google.android.gms.fitness.data;

import java.util.List;

/** A kind of data, such as "com.google.calories.expended", and the fields it carries. */
public class DataType {

    public static final DataType TYPE_ACTIVITY_SEGMENT = new DataType("com.google.activity.segment",
            java.util.Collections.singletonList(Field.FIELD_ACTIVITY));

    public static final DataType TYPE_CALORIES_EXPENDED = new DataType("com.google.calories.expended",
            java.util.Collections.singletonList(new Field("calories")));

    public static final DataType TYPE_DISTANCE_DELTA = new DataType("com.google.distance.delta",
            java.util.Collections.singletonList(new Field("distance")));

    private final String name;
    private final List<Field> fields;

    public DataType(String name, List<Field> fields) {
        this.name = name;
        this.fields = fields;
    }

    public String getName() {
        return name;
    }

    public List<Field> getFields() {
        return fields;
    }
}
