/* Stand-in for Google Play services Fitness (com.google.android.gms:play-services-fitness), which no
 * registry here serves. Only the members the app calls; Google Fit itself is a Google service that
 * these machines cannot reach, so it holds no data. */
package com.google.android.gms.fitness.data;

/** A named field of a data type. */
public final class Field {

    public static final Field FIELD_ACTIVITY = new Field("activity");

    public static final Field FIELD_DURATION = new Field("duration");

    private final String name;

    public Field(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
