package velrato.android.features.vod.domain.api.jsonmodel;

/**
 * A category option of the on-demand videos. Java, so that the plain Moshi that VideoWorkoutVodItemMapper
 * builds can read it back from the stored options.
 */
public class CategoryJsonModel implements IdentifiableJsonModel {

    private int id;
    private String code;
    private String name;

    @Override
    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
