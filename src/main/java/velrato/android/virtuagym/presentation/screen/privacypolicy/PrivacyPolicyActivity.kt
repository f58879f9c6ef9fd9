/*
 * Builds its layout in code: a web view showing the platform's privacy policy page fills the space
 * above a full-width accept button tinted with the injected primary colour. Injection has to run
 * first, because the button's background reads primaryColor.
 */
package velrato.android.virtuagym.presentation.screen.privacypolicy

import android.os.Bundle
import android.webkit.WebView
import android.widget.Button
import android.widget.LinearLayout
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.virtuagym.client.android.R
import javax.inject.Inject

/**
 * The privacy policy to accept: the policy page, and a button in the club's colour that accepts it
 * (the screen closes with RESULT_OK; back closes it without).
 */
class PrivacyPolicyActivity : BaseActivity() {

    @Inject
    lateinit var primaryColor: PrimaryColor

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before the button is built; reading the lateinit primaryColor before injection
        // would throw UninitializedPropertyAccessException.
        Injector.activityComponent(this).inject(this)
        // The address is the platform base URL joined directly to the string resource path, so any
        // separating slash has to come from one of those two values.
        val webView = WebView(this).apply { loadUrl(Injector.applicationComponent().platformUrl.getPlatformUrl() + getString(R.string.privacy_policy_path)) }
        val accept = Button(this).apply {
            setText(R.string.privacy_policy_accept)
            setBackgroundColor(primaryColor.resolveColor())
            setOnClickListener {
                setResult(RESULT_OK)
                finish()
            }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // A height of 0 with weight 1 gives the web view all the height the button does not
            // use, which keeps the button at the bottom.
            addView(webView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(accept, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        })
    }
}
