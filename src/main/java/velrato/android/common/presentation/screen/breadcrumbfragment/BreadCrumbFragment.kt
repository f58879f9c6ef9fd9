/*
 * Hosts subclass content inside a shared scrolling layout with an optional title and subtitle, and
 * tracks whether the fragment is resumed. Subclasses supply an analytics screen, presenter setup
 * and view initialization, and fill the page through setContentView, setTitle and setSubtitle. One
 * inflated binding serves as the root view for the fragment instance, so these setters write into
 * that same layout.
 */
package velrato.android.common.presentation.screen.breadcrumbfragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.extensions.applyWindowInsetsTop
import velrato.android.common.extensions.showView
import velrato.android.features.common.databinding.FragmentBreadCrumbBinding
import kotlin.LazyThreadSafetyMode

abstract class BreadCrumbFragment : Fragment() {

    /**
     * True between onResume and onPause.
     */
    var isFragmentResumed = false

    /**
     * Inflated on first access with the fragment's own layoutInflater, not the one passed to
     * onCreateView, and kept for the instance's lifetime. NONE skips locking, so first access must
     * happen on a single thread.
     */
    private val binding: FragmentBreadCrumbBinding by lazy(LazyThreadSafetyMode.NONE) { FragmentBreadCrumbBinding.inflate(layoutInflater) }

    var listener: Listener? = null

    abstract fun getAnalyticsScreen(): AnalyticsScreen

    open val isNavigationEnabled: Boolean = true

    abstract fun setupPresenter()

    abstract fun initializeViews()

    interface Listener {
        fun onHomeClicked()
        fun onBackClicked()
    }

    /**
     * Final, so subclasses cannot swap out the shared layout; every call returns the same root
     * view.
     */
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.scrollView.applyWindowInsetsTop()
    }

    fun setContentView(contentView: View) {
        // Clearing first keeps exactly one content view in the container, even when this is called
        // repeatedly.
        binding.layout.removeAllViews()
        binding.layout.addView(contentView)
    }

    fun setTitle(@StringRes title: Int) {
        binding.pageTitle.text = resources.getString(title)
        binding.pageTitle.showView()
    }

    fun setSubtitle(@StringRes title: Int) {
        binding.pageSubtitle.text = resources.getString(title)
        binding.pageSubtitle.showView()
    }

    /**
     * Overrides must call super, or the resumed flag never becomes true.
     */
    override fun onResume() {
        super.onResume()
        isFragmentResumed = true
    }

    /**
     * Final so that clearing the resumed flag cannot be skipped by a subclass.
     */
    final override fun onPause() {
        super.onPause()
        isFragmentResumed = false
    }
}
