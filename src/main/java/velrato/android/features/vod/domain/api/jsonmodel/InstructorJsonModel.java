package velrato.android.features.vod.domain.api.jsonmodel;

import com.squareup.moshi.Json;

/** An instructor of the on-demand videos; the last name may be missing. */
public class InstructorJsonModel implements IdentifiableJsonModel {

    private int id;
    @Json(name = "first_name")
    private String firstName;
    @Json(name = "last_name")
    private String lastName;

    @Override
    public int getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
