package velrato.android.features.vod.domain.api.jsonmodel;

/** An option of the on-demand library (category, difficulty, equipment, instructor) that has an id. */
public interface IdentifiableJsonModel {

    int getId();
}
