/*
 * Base activity for toolbar navigation, system bar styling and permission results. setSystemUI
 * maps each SystemUiDisplayOptions value to one private method. That method sets the bar colours
 * and picks light or dark icons, through WindowInsetsController on API 30+ or systemUiVisibility
 * flags below. It also decides whether content draws behind the bars. A gesture-navigation colour
 * override is applied last. Permission results are forwarded to PermissionBus.
 */
package velrato.android.common.presentation.base

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowInsets
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import android.view.WindowInsetsController
import velrato.android.common.R
import velrato.android.common.extensions.isFoodTrackerDarkMode
import velrato.android.common.presentation.permission.PermissionBus
import velrato.android.common.presentation.permission.PermissionResult
import velrato.android.logging.Logger

open class BaseActivity : AppCompatActivity() {

    companion object {

        /**
         * Both helpers ignore the view and only call finish on the given activity;
         * displayBackArrow and displayCancel attach them to toolbar navigation clicks.
         */
        @JvmStatic fun onBackArrowClick(activity: BaseActivity, @Suppress("UNUSED_PARAMETER") view: View) {
            activity.finish()
        }

        @JvmStatic fun onCancelClick(activity: BaseActivity, @Suppress("UNUSED_PARAMETER") view: View) {
            activity.finish()
        }
    }

    /**
     * Each value names the status bar style first and the navigation bar style second.
     */
    enum class SystemUiDisplayOptions {
        WHITE_STATUSBAR_REGULAR_NAV,
        WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV,
        TRANSPARENT_STATUSBAR_REGULAR_NAV,
        LIGHT_TRANSPARENT_STATUSBAR_LIGHT_TRANSPARENT_NAV,
        LIGHT_TRANSPARENT_STATUSBAR_DARK_TRANSPARENT_NAV,
        DARK_TRANSPARENT_STATUSBAR_LIGHT_TRANSPARENT_NAV
    }

    /**
     * Runs at the end of every setSystemUI call. On API 29+, when the framework integer
     * config_navBarInteractionMode equals 2, it replaces the chosen option's navigation colour
     * with the transparent background colour.
     */
    private fun setGestureNavigationBackgroundTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val resourceId = resources.getIdentifier("config_navBarInteractionMode", "integer", "android")
            if (resources.getInteger(resourceId) == 2) {
                window.navigationBarColor = ContextCompat.getColor(this, R.color.velrato_common_background_transparent)
            }
        }
    }

    private fun setStatusBarColorWhite() {
        window.statusBarColor = Color.WHITE
    }

    /**
     * Both bars get transparent colours, and content draws behind them.
     * setSystemBarsAppearance(value, mask) changes only the bits in mask, so passing the flag as
     * both value and mask sets it. Here that makes status and navigation icons dark. With no
     * controller, the calls are skipped.
     */
    @SuppressLint("InlinedApi")
    private fun showDarkTransparentStatusBarWithLightTransparentNavigationBar() {
        window.statusBarColor = ContextCompat.getColor(this, R.color.velrato_common_background_transparent)
        window.navigationBarColor = ContextCompat.getColor(this, R.color.velrato_common_background_pure_white_transparent)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val controller = window.decorView.windowInsetsController
            if (controller != null) controller.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS)
            if (controller != null) controller.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS)
        } else {
            // Assigning systemUiVisibility replaces every earlier flag, so any flag not listed is
            // cleared.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }
        // false lets content draw under the system bars so the transparent colours show it;
        // layouts must then apply insets themselves.
        WindowCompat.setDecorFitsSystemWindows(window, false)
    }

    private fun showLightTransparentStatusBarWithDarkTransparentNavigationBar() {
        window.statusBarColor = ContextCompat.getColor(this, R.color.velrato_common_background_transparent)
        window.navigationBarColor = ContextCompat.getColor(this, R.color.velrato_common_background_99999_transparent)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val controller = window.decorView.windowInsetsController
            // A value of 0 under the light-status mask clears that bit, so status icons draw
            // light; the navigation appearance keeps whatever an earlier call set.
            if (controller != null) controller.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS)
            if (controller != null) controller.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS)
        } else {
            // With only LAYOUT_HIDE_NAVIGATION left, both light flags are cleared, so below API 30
            // both bars get light icons.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        }
        WindowCompat.setDecorFitsSystemWindows(window, false)
    }

    @SuppressLint("InlinedApi")
    @Suppress("Deprecation")
    private fun showLightTransparentStatusBarWithLightTransparentNavigationBar() {
        window.statusBarColor = ContextCompat.getColor(this, R.color.velrato_common_background_transparent)
        window.navigationBarColor = ContextCompat.getColor(this, R.color.velrato_common_background_pure_white_transparent)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val controller = window.decorView.windowInsetsController
            // In food tracker dark mode the status icon appearance is left as it was; otherwise
            // the bit is cleared, giving light status icons.
            if (!isFoodTrackerDarkMode && controller != null) controller.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS)
            if (controller != null) controller.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS)
        } else {
            // Below API 30 isFoodTrackerDarkMode is not checked. LIGHT_STATUS_BAR is absent, so
            // status icons are light and navigation icons are dark.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }
        WindowCompat.setDecorFitsSystemWindows(window, false)
    }

    /**
     * Passing true makes content fit between the bars again, undoing an edge-to-edge option
     * applied earlier to the same window. It never sets the status colour, which its two callers
     * set before calling it.
     */
    @SuppressLint("InlinedApi")
    @Suppress("Deprecation")
    private fun showRegularNavigationBar() {
        WindowCompat.setDecorFitsSystemWindows(window, true)
        window.navigationBarColor = ContextCompat.getColor(this, R.color.velrato_common_background_pure_white)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val controller = window.decorView.windowInsetsController
            // Dark status icons unless isFoodTrackerDarkMode, in which case the bit keeps its
            // previous value.
            if (!isFoodTrackerDarkMode && controller != null) controller.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS)
            if (controller != null) controller.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS)
        } else {
            // Sets dark icons on both bars even in dark mode, and drops any layout flags left by
            // transparent options.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }
    }

    private fun showTransparentStatusBarWithRegularNavigationBar() {
        window.statusBarColor = ContextCompat.getColor(this, R.color.velrato_common_background_transparent)
        showRegularNavigationBar()
    }

    private fun showWhiteStatusBarWithRegularNavigationBar() {
        window.statusBarColor = ContextCompat.getColor(this, R.color.velrato_common_background_pure_white)
        showRegularNavigationBar()
    }

    @SuppressLint("InlinedApi")
    @Suppress("Deprecation")
    private fun showWhiteStatusBarWithTransparentNavigationBar() {
        window.statusBarColor = ContextCompat.getColor(this, R.color.velrato_common_background_pure_white)
        window.navigationBarColor = ContextCompat.getColor(this, R.color.velrato_common_background_pure_white_transparent)
        // On API 30+ content draws behind the bars here; the legacy branch instead uses
        // LAYOUT_HIDE_NAVIGATION and LAYOUT_STABLE to lay content out behind the navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false)
            WindowCompat.setDecorFitsSystemWindows(window, false)
            val controller = window.decorView.windowInsetsController
            if (!isFoodTrackerDarkMode && controller != null) controller.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS)
            if (controller != null) controller.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS)
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
    }

    /**
     * Shows the up indicator on the support action bar when there is one, using ic_back_blue for
     * useLight and ic_back_white otherwise. With a null toolbar, no click handler is attached.
     */
    open fun displayBackArrow(toolbar: Toolbar?, useLight: Boolean = false) {
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            if (useLight) {
                actionBar.setHomeAsUpIndicator(R.drawable.ic_back_blue)
            } else {
                actionBar.setHomeAsUpIndicator(R.drawable.ic_back_white)
            }
        }

        toolbar?.setNavigationOnClickListener { view -> onBackArrowClick(this, view) }
    }

    /**
     * Unlike displayBackArrow, this disables the home button and never calls
     * setDisplayShowHomeEnabled, yet it still shows the up indicator: ic_cancel for useLight,
     * otherwise ic_cancel_red.
     */
    open fun displayCancel(toolbar: Toolbar?, useLight: Boolean = false) {
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(false)
            actionBar.setDisplayHomeAsUpEnabled(true)
            if (useLight) {
                actionBar.setHomeAsUpIndicator(R.drawable.ic_cancel)
            } else {
                actionBar.setHomeAsUpIndicator(R.drawable.ic_cancel_red)
            }
        }

        toolbar?.setNavigationOnClickListener { view -> onCancelClick(this, view) }
    }

    /**
     * Returns the framework status_bar_height dimension in pixels; getIdentifier returns 0 when
     * the resource is absent, and the method then returns 0.
     */
    fun getStatusBarHeight(): Int {
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
    }

    /**
     * On API 30+ only the status bar is hidden, and a null insetsController makes this do nothing.
     * Older APIs replace all flags with FULLSCREEN and HIDE_NAVIGATION, which also hides the
     * navigation bar and clears the light-icon flags.
     */
    @Suppress("Deprecation")
    fun hideStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.hide(WindowInsets.Type.statusBars())
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        }
    }

    /**
     * After super, every result is published on PermissionBus.permissionResults without its
     * requestCode, so subscribers can tell requests apart only by permissions and grant results.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val result = PermissionResult(grantResults, permissions)
        Logger.log("onRequestPermissionsResult : granted : ${result.isGranted()}")
        PermissionBus.permissionResults.onNext(result)
    }

    /**
     * The override at the end wins over the option's own colour. For example, with
     * WHITE_STATUSBAR_REGULAR_NAV on API 29+ and config_navBarInteractionMode equal to 2, the pure
     * white navigation colour becomes transparent.
     */
    fun setSystemUI(systemUiDisplayOption: SystemUiDisplayOptions) {
        when (systemUiDisplayOption) {
            SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV -> showWhiteStatusBarWithRegularNavigationBar()
            SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV -> showWhiteStatusBarWithTransparentNavigationBar()
            SystemUiDisplayOptions.TRANSPARENT_STATUSBAR_REGULAR_NAV -> showTransparentStatusBarWithRegularNavigationBar()
            SystemUiDisplayOptions.LIGHT_TRANSPARENT_STATUSBAR_LIGHT_TRANSPARENT_NAV -> showLightTransparentStatusBarWithLightTransparentNavigationBar()
            SystemUiDisplayOptions.LIGHT_TRANSPARENT_STATUSBAR_DARK_TRANSPARENT_NAV -> showLightTransparentStatusBarWithDarkTransparentNavigationBar()
            SystemUiDisplayOptions.DARK_TRANSPARENT_STATUSBAR_LIGHT_TRANSPARENT_NAV -> showDarkTransparentStatusBarWithLightTransparentNavigationBar()
        }
        setGestureNavigationBackgroundTransparent()
    }
}
