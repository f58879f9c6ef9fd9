package velrato.android.virtuagym.presentation.base

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import velrato.virtuagym.client.android.R

/**
 * A screen that shows the fragment of [createFragment] in the view with id "content" of its
 * layout. The toolbar and the views are set up before the fragment is added, and the fragment is
 * added only on a first start, so a recreated screen keeps the restored one.
 */
abstract class FragmentWrapperActivity : BaseFragmentActivity() {

    /** Set by setupToolbar when the toolbar takes the brand's colours. */
    var useBrandedToolbar = false

    abstract fun createFragment(): Fragment

    abstract fun setupToolbar()

    abstract fun setupViews()

    @LayoutRes
    abstract fun getLayoutResId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
        setupToolbar()
        setupViews()

        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.content, createFragment())
                .commit()
        }
    }
}
