package velrato.android.networking.api.response;

import java.util.List;

import velrato.android.common.data.api.jsonModel.JsonModel;

/** A v2 list response, whose items come under "data". */
public class GetResponseWithDataList<T extends JsonModel> {
    public List<T> data;

    public List<T> getData() {
        return data;
    }
}
