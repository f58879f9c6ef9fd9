/*
 * Holds one row of the account navigation card: an icon, a title and subtitle given as string
 * resource ids or as custom strings, and a type key that the presenter switches on. Equality,
 * hashing and toString are written by hand over all six fields, so two items built from the same
 * arguments compare equal.
 */
package velrato.android.virtuagym.presentation.widget.card.accountnavigation.model

/**
 * Neither title field is required, so a row may have a null titleResId and rely on customTitle
 * instead.
 */
class NavigationCardItem(
    val iconResId: Int,
    val titleResId: Int?,
    val subtitleResId: Int? = null,
    val customTitle: String? = null,
    val customSubtitle: String? = null,
    val type: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is NavigationCardItem) {
            return false
        }

        return iconResId == other.iconResId
                && titleResId == other.titleResId
                && subtitleResId == other.subtitleResId
                && customTitle == other.customTitle
                && customSubtitle == other.customSubtitle
                && type == other.type
    }

    /**
     * Combines the fields in the same order as equals, multiplying by 31 at each step; a null
     * field adds 0, so equal items always hash alike.
     */
    override fun hashCode(): Int {
        var result = iconResId.hashCode()
        result = 31 * result + (titleResId?.hashCode() ?: 0)
        result = 31 * result + (subtitleResId?.hashCode() ?: 0)
        result = 31 * result + (customTitle?.hashCode() ?: 0)
        result = 31 * result + (customSubtitle?.hashCode() ?: 0)
        result = 31 * result + type.hashCode()
        return result
    }

    override fun toString(): String {
        return "NavigationCardItem(iconResId=$iconResId, titleResId=$titleResId, subtitleResId=$subtitleResId, " +
                "customTitle=$customTitle, customSubtitle=$customSubtitle, type=$type)"
    }
}
