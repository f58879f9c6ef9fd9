package velrato.android.networking.api.pagination;

import velrato.android.common.data.api.jsonModel.JsonModel;

/** The paging part of a list response: the page given, its size and how many results there are in all. */
public class PaginationMetaJsonModel implements JsonModel {
    public int page;
    public int per_page;
    public int total_results;
}
