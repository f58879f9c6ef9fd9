/*
 * Inflates the navigation title layout into this container, with no further behavior.
 */
package velrato.android.virtuagym.presentation.widget.navigationfab

import android.content.Context
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout

class NavigationTitleView(context: Context) : ConstraintLayout(context) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_navigation_title, this, true)
    }
}
