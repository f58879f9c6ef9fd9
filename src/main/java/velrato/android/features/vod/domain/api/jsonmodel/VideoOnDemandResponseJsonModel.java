/*
 * Holds the parsed library as the requester returns it and as VideoOnDemandDataMapper.replaceAll
 * stores it.
 */
package velrato.android.features.vod.domain.api.jsonmodel;

import java.util.Collections;
import java.util.List;

/** The on-demand library: its videos and the filter options that they refer to by id. */
public class VideoOnDemandResponseJsonModel {

    /**
     * Each list starts empty, so a list the JSON leaves out, or the empty model the requester
     * falls back to, reads as no entries rather than null.
     */
    private List<VideoOnDemandVideoJsonModel> videos = Collections.emptyList();
    private List<CategoryJsonModel> categories = Collections.emptyList();
    private List<DifficultyJsonModel> difficulties = Collections.emptyList();
    private List<EquipmentJsonModel> equipment = Collections.emptyList();
    private List<InstructorJsonModel> instructors = Collections.emptyList();

    public List<VideoOnDemandVideoJsonModel> getVideos() { return videos; }

    public List<CategoryJsonModel> getCategories() { return categories; }

    public List<DifficultyJsonModel> getDifficulties() { return difficulties; }

    public List<EquipmentJsonModel> getEquipment() { return equipment; }

    public List<InstructorJsonModel> getInstructors() { return instructors; }
}
