/*
 * Holds one group row for the search list; its avatar resource is always the group placeholder
 * drawable.
 */
package velrato.android.virtuagym.presentation.screen.groupsearch.model

class SearchGroupsItem(
    val id: Int,
    val name: String,
    val subtitle: String?,
    val count: Int?,
    val avatarUrl: String? = null,
    val clubId: Int? = null,
) {
    val placeholderResId = R.drawable.image_group_placeholder

    val avatarRes: Int get() = placeholderResId
}
