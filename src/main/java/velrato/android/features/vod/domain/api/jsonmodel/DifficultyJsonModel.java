package velrato.android.features.vod.domain.api.jsonmodel;

/**
 * A difficulty level of the on-demand videos. Java, so that the plain Moshi that
 * VideoWorkoutVodItemMapper builds can read it back from the stored options.
 */
public class DifficultyJsonModel implements IdentifiableJsonModel {

    private int id;
    private String name;

    @Override
    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
