package velrato.android.virtuagym.presentation.screen.workout.detail.view.header

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView

/**
 * One cell of the workout header's information row (difficulty, duration, calories): it shows its
 * value, given as text or as a string resource.
 */
class WorkoutInformationView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    fun setValue(@StringRes resId: Int) = setText(resId)

    fun setValue(value: String) {
        text = value
    }
}
