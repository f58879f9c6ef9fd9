/*
 * Supplies a bottom sheet for acting on a user with three options. Each option exposes its label
 * string, icon drawable and warning flag through the BottomSheetOptions overrides, which return
 * the private constructor values unchanged.
 */
package velrato.android.virtuagym.presentation.screen.profile.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import velrato.android.compose.components.BottomSheetOptions
import velrato.android.virtuagym.R

enum class ReportUserBottomSheetOptions(
    @StringRes private val nameResId: Int,
    @DrawableRes private val imageResId: Int,
    private val warning: Boolean
) : BottomSheetOptions {
    REPORT(
        nameResId = R.string.report_user,
        imageResId = R.drawable.ic_report_solid,
        warning = true
    ),
    BLOCK(
        nameResId = R.string.block_user,
        imageResId = R.drawable.ic_block,
        warning = true
    ),
    /**
     * This is the only entry whose warning flag is false; REPORT and BLOCK both set it to true.
     */
    UNBLOCK(
        nameResId = R.string.unblock_user,
        imageResId = R.drawable.ic_arrow_redo,
        warning = false
    );

    override fun optionNameResId(): Int = nameResId
    override fun optionImageResId(): Int = imageResId
    override fun isWarning(): Boolean = warning
}
