package velrato.android.common.data.api.response;

import java.util.List;

/** The JSON of a v0 API response: its status and its results. */
public class BaseApiResponse<T> {
    public int statusCode;
    public String statusMessage;
    public List<T> result;

    public List<T> getResults() {
        return result;
    }
}
