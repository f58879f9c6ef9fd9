/* Stand-in for Google Play services Fitness (com.google.android.gms:play-services-fitness), which no
 * registry here serves. Only the members the app calls; Google Fit itself is a Google service that
 * these machines cannot reach, so it holds no data. */
package com.google.android.gms.fitness.data;

import java.util.List;

/** The data of one time span (an activity session). */
public class Bucket {

    private final List<DataSet> dataSets;

    public Bucket(List<DataSet> dataSets) {
        this.dataSets = dataSets;
    }

    public List<DataSet> getDataSets() {
        return dataSets;
    }
}
