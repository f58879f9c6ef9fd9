/*
 * Describes one food as a syncable object. It holds local and remote ids, name, kcal and nutrient
 * values, ownership and permission flags, optional catalogue fields, barcodes, portions, image
 * data, an edit timestamp, and dirty and deleted flags. Several fields are var (ids, image, urlId,
 * imageBitmap, dirty, timestampEdit, portions), so an instance can be changed in place. equals,
 * hashCode and toString each walk all fields in the same order.
 */
package velrato.android.common.domain.model.fooddefinition

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.foodbarcode.FoodBarcode
import velrato.android.common.domain.model.foodportion.FoodPortion
import velrato.android.common.domain.model.nutrient.NutrientValue
import velrato.android.common.domain.sync.movetolibrary.SyncableObject

public class FoodDefinition(
    public var localId: Long?,
    public var remoteId: String?,
    public val name: String,
    public var image: String?,
    public val kcal: Double,
    public val userIdOwner: Int,
    public val clubId: Int,
    public val nutritionValues: List<NutrientValue>,
    public val verified: Boolean,
    public val allowedToAddOrEdit: Boolean,
    public val type: Int,
    public val mealProducts: String?,
    public val groupCode: Int?,
    public val dbId: Int?,
    public val brand: String?,
    public val description: String?,
    public val searchField: String?,
    public var urlId: String?,
    public val barcodes: List<FoodBarcode>,
    public var imageBitmap: ByteArray?,
    public var dirty: Boolean,
    public val deleted: Boolean,
    public var timestampEdit: Timestamp,
    public var portions: List<FoodPortion>,
) : SyncableObject() {
    /**
     * Fixed at false for every instance, so it never makes two definitions unequal, yet it still
     * feeds hashCode and toString.
     */
    public val reported: Boolean = false

    /**
     * Mutable fields such as localId, remoteId and dirty take part in equality and hashing, so
     * assigning them changes the hash; a definition must not be mutated while it is a key in a
     * hashed collection.
     */
    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FoodDefinition) return false

        if (localId != other.localId) return false
        if (remoteId != other.remoteId) return false
        if (name != other.name) return false
        if (image != other.image) return false
        // Unlike the == operator, compareTo treats NaN as equal to NaN and 0.0 as different from
        // -0.0, which matches Double.hashCode below.
        if (kcal.compareTo(other.kcal) != 0) return false
        if (userIdOwner != other.userIdOwner) return false
        if (clubId != other.clubId) return false
        // List equality is element-wise and ordered, so the same nutrients, barcodes or portions
        // in another order make definitions unequal.
        if (nutritionValues != other.nutritionValues) return false
        if (verified != other.verified) return false
        if (allowedToAddOrEdit != other.allowedToAddOrEdit) return false
        if (type != other.type) return false
        if (mealProducts != other.mealProducts) return false
        if (groupCode != other.groupCode) return false
        if (dbId != other.dbId) return false
        if (brand != other.brand) return false
        if (description != other.description) return false
        if (searchField != other.searchField) return false
        if (urlId != other.urlId) return false
        if (barcodes != other.barcodes) return false
        if (imageBitmap != other.imageBitmap) return false
        if (dirty != other.dirty) return false
        if (deleted != other.deleted) return false
        if (timestampEdit != other.timestampEdit) return false
        if (reported != other.reported) return false
        if (portions != other.portions) return false

        return true
    }

    public override fun hashCode(): Int {
        // Each step multiplies the running value by 31 and adds the next field's hash, with null
        // fields adding 0 and Int overflow wrapping. For example, a null localId starts at 0, so
        // after the next step the result is just remoteId's hash, or 0 if that is null too.
        var result = localId?.hashCode() ?: 0
        result = result * 31 + (remoteId?.hashCode() ?: 0)
        result = result * 31 + name.hashCode()
        result = result * 31 + (image?.hashCode() ?: 0)
        result = result * 31 + kcal.hashCode()
        // Int fields are added directly, since an Int's hash is its own value.
        result = result * 31 + userIdOwner
        result = result * 31 + clubId
        result = result * 31 + nutritionValues.hashCode()
        result = result * 31 + verified.hashCode()
        result = result * 31 + allowedToAddOrEdit.hashCode()
        result = result * 31 + type
        result = result * 31 + (mealProducts?.hashCode() ?: 0)
        result = result * 31 + (groupCode?.hashCode() ?: 0)
        result = result * 31 + (dbId?.hashCode() ?: 0)
        result = result * 31 + (brand?.hashCode() ?: 0)
        result = result * 31 + (description?.hashCode() ?: 0)
        result = result * 31 + (searchField?.hashCode() ?: 0)
        result = result * 31 + (urlId?.hashCode() ?: 0)
        result = result * 31 + barcodes.hashCode()
        result = result * 31 + (imageBitmap?.contentHashCode() ?: 0)
        result = result * 31 + dirty.hashCode()
        result = result * 31 + deleted.hashCode()
        result = result * 31 + timestampEdit.hashCode()
        result = result * 31 + reported.hashCode()
        result = result * 31 + portions.hashCode()
        return result
    }

    /**
     * imageBitmap goes through contentToString, so its bytes appear, or "null" when absent,
     * instead of the array's identity string.
     */
    public override fun toString(): String =
        "FoodDefinition(localId=$localId, remoteId=$remoteId, name=$name, image=$image, kcal=$kcal, userIdOwner=$userIdOwner, clubId=$clubId, nutritionValues=$nutritionValues, isVerified=$verified, isAllowedToAddOrEdit=$allowedToAddOrEdit, type=$type, mealProducts=$mealProducts, groupCode=$groupCode, dbId=$dbId, brand=$brand, description=$description, searchField=$searchField, urlId=$urlId, barcodes=$barcodes, imageBitmap=${imageBitmap.contentToString()}, isDirty=$dirty, isDeleted=$deleted, timestampEdit=$timestampEdit, isReported=$reported, portions=$portions)"

    public companion object
}
