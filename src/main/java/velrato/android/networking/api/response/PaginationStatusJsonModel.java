package velrato.android.networking.api.response;

import velrato.android.common.data.api.jsonModel.JsonModel;

/** The status part of a v1 list response: how many results are left and the parameter of the next page. */
public class PaginationStatusJsonModel implements JsonModel {
    public Integer results_remaining;
    public String next_page;
}
