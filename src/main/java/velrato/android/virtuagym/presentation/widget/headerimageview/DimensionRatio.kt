/*
 * Header aspect ratios kept as "W:H" strings. ratioValue parses each once, so "4:3" gives about
 * 1.333.
 */
package velrato.android.virtuagym.presentation.widget.headerimageview

enum class DimensionRatio(val ratio: String) {
    FOUR_BY_THREE("4:3"),
    TWO_BY_ONE("2:1"),
    ONE_BY_ONE("1:1");

    val ratioValue: Float by lazy {
        val splits = ratio.split(":")
        Math.abs(splits[0].toFloat() / splits[1].toFloat())
    }
}
