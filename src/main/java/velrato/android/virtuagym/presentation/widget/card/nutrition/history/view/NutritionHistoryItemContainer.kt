/*
 * A LinearLayout subclass that adds no behaviour and has only the (Context, AttributeSet)
 * inflation constructor.
 */
package velrato.android.virtuagym.presentation.widget.card.nutrition.history.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class NutritionHistoryItemContainer(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs)
