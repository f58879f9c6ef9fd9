/*
 * Carries one parsed video from the response to its table row; its lists hold the whole option
 * objects, each with its own id.
 */
package velrato.android.features.vod.domain.api.jsonmodel;

import java.util.Collections;
import java.util.List;

/** One on-demand video as the library sends it; VideoWorkoutVodItemMapper.toContentValues stores it. */
public class VideoOnDemandVideoJsonModel {

    private long id;
    private String name;
    private String description;
    /**
     * Duration and calories are boxed, so a missing value stays null, while a missing id reads as
     * 0.
     */
    private Integer duration;
    private Integer calories;
    /**
     * Starts as an empty Images, so getImages() isn't null when the JSON has no images; its thumb
     * is then null.
     */
    private Images images = new Images();
    private List<CategoryJsonModel> focus = Collections.emptyList();
    private List<CategoryJsonModel> category = Collections.emptyList();
    private List<EquipmentJsonModel> equipment = Collections.emptyList();
    private List<InstructorJsonModel> instructors = Collections.emptyList();
    /**
     * A missing difficulty leaves this empty model, whose id is 0 and name null.
     */
    private DifficultyJsonModel difficulty = new DifficultyJsonModel();

    public long getId() { return id; }

    public String getName() { return name; }

    public String getDescription() { return description; }

    public Integer getDuration() { return duration; }

    public Integer getCalories() { return calories; }

    public Images getImages() { return images; }

    public List<CategoryJsonModel> getFocus() { return focus; }

    public List<CategoryJsonModel> getCategory() { return category; }

    public List<EquipmentJsonModel> getEquipment() { return equipment; }

    public List<InstructorJsonModel> getInstructors() { return instructors; }

    public DifficultyJsonModel getDifficulty() { return difficulty; }

    /** The video's pictures; only the thumbnail is stored. */
    public static class Images {

        private String thumb;

        public String getThumb() { return thumb; }
    }
}
