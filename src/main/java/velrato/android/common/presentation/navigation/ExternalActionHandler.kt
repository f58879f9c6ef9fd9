/*
 * Starts screens outside the app from an injected Context: email clients, the Play Store, app
 * settings, other installed apps, urls, the dialer and Custom Tabs. Each method builds an Intent,
 * adds FLAG_ACTIVITY_NEW_TASK and calls startActivity on that Context, so callers need no
 * Activity. The package check in the companion decides between launching an installed app and
 * opening its store page. openUrl hands intent: urls on to openWebUrl or openPlayStore as
 * fallbacks. Both injected fields must be set before any method runs.
 */
package velrato.android.common.presentation.navigation

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.provider.Settings
import android.widget.Toast
import androidx.browser.customtabs.CustomTabsIntent
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.logging.Logger
import java.net.URISyntaxException
import java.util.Locale
import javax.inject.Inject

class ExternalActionHandler @Inject constructor() {

    /**
     * Filled by field injection after construction; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var context: Context

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    companion object {
        @JvmStatic
        fun isPackageInstalled(context: Context, packageName: String): Boolean {
            val packageManager: PackageManager = context.packageManager
            return try {
                @Suppress("DEPRECATION")
                packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }
    }

    @JvmOverloads
    fun sendEmail(
        emailAddress: String,
        subject: String? = null,
        text: String? = null
    ) {
        // EXTRA_EMAIL must be a String array, even for a single recipient.
        val emailIntent = Intent(Intent.ACTION_SEND)
        emailIntent.putExtra(
            Intent.EXTRA_EMAIL, arrayOf(emailAddress)
        )
        // The injected Context may not be an Activity, and starting an activity from a
        // non-Activity context without this flag throws.
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The rfc822 type narrows the matching activities to email clients.
        emailIntent.type = "message/rfc822"
        if (subject != null) {
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
        }
        if (text != null) {
            emailIntent.putExtra(Intent.EXTRA_TEXT, text)
        }

        // When a Gmail (or Inbox) app can handle the intent, launch it explicitly.
        val packageManager: PackageManager = context.getPackageManager()
        val activities: List<ResolveInfo> = packageManager.queryIntentActivities(emailIntent, 0)

        var gmailResolveInfo: ResolveInfo? = null
        // No break, so when several activities match, the last one in the query result wins.
        for (resolveInfo in activities) {
            if (resolveInfo.activityInfo.packageName.endsWith(".gm")
                || resolveInfo.activityInfo.name.lowercase(Locale.ENGLISH).contains("gmail")
                || resolveInfo.activityInfo.packageName.contains("inbox")
            ) {
                gmailResolveInfo = resolveInfo
            }
        }

        // A class name makes the intent explicit, so that app opens without a chooser; without a
        // match the system resolves the send as usual.
        if (gmailResolveInfo != null) {
            // We found Gmail
            emailIntent.setClassName(
                gmailResolveInfo.activityInfo.packageName,
                gmailResolveInfo.activityInfo.name
            )
        }

        // An ActivityNotFoundException or any other launch failure ends in a short toast instead
        // of a crash.
        try {
            context.startActivity(emailIntent)
        } catch (e: Exception) {
            // No email application is available.
            Toast.makeText(context, "No email application found", Toast.LENGTH_SHORT).show()
        }
    }

    fun openPlayStore(packageName: String) {

        val intent = Intent(Intent.ACTION_VIEW)
        val marketLink: String = if (isPackageInstalled(context, "com.google.vending")) {
            "market://details?id="
        } else {
            "https://play.google.com/store/apps/details?id="
        }

        val uri = Uri.parse("$marketLink$packageName")

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.setData(uri)

        context.startActivity(intent)

        isPackageInstalled(context, "com.google.vending")
    }

    /**
     * Opens the system details page for this app's own package, taken from the application
     * instance.
     */
    fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val uri = Uri.fromParts("package", VelratoAppBase.getInstance().packageName, null)
        intent.setData(uri)
        context.startActivity(intent)
    }

    fun openApp(appId: String) {
        // A missing app sends the user to its store page; an installed app without a launch intent
        // opens nothing.
        if (!isPackageInstalled(context, appId)) {
            openPlayStore(appId)
        } else if (isPackageInstalled(context, appId)) {
            val packageManager = context.packageManager
            val launchIntent = packageManager.getLaunchIntentForPackage(appId)
            if (launchIntent != null) {
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(launchIntent)
            }
        }
    }

    /**
     * Opens a help page with the user's support info (and a subject, when given) as query
     * parameters, so the page can fill in its contact form.
     */
    fun openUrlWithSupportInfo(url: String, subject: String?, supportInfo: String) {
        // A club domain comes without a scheme.
        val builder = Uri.parse(if (url.contains("://")) url else "https://$url").buildUpon()
        // A null subject adds no parameter; appendQueryParameter encodes each value, so spaces or
        // ampersands in the support info stay in one parameter.
        if (subject != null) builder.appendQueryParameter("subject", subject)
        openUrl(builder.appendQueryParameter("support_info", supportInfo).build().toString())
    }

    /**
     * Opens the url with an app that handles it, or parses it as an `intent:` url otherwise.
     */
    fun openUrl(url: String) {
        val uri = Uri.parse(url)
        val packageManager = context.packageManager
        val browserIntent = Intent(Intent.ACTION_VIEW).setData(uri)
        // Checking for a handler first avoids ActivityNotFoundException; urls with no handler that
        // are not intent: urls open nothing.
        if (browserIntent.resolveActivity(packageManager) != null) {
            // Assigning flags replaces any existing ones rather than adding to them.
            browserIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(browserIntent)
        } else if (url.startsWith("intent:")) {
            // No activity handles this url directly, so parse it as an intent url
            try {
                // Reads the action, package, extras and other parts encoded in the intent: url.
                val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                // Limits the launch to activities that accept browsable intents and drops any
                // explicit component or selector the url named.
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.component = null
                intent.selector = null
                // Replaces whatever flags the url carried.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                val packageName = intent.getPackage()
                // Tries in order: the named package if installed, the browser_fallback_url, then
                // the Play Store page for that package; with neither package nor fallback nothing
                // opens.
                if (packageName != null && isPackageInstalled(context, packageName)) {
                    context.startActivity(intent)
                } else if (intent.getStringExtra("browser_fallback_url") != null) {
                    // let's try web fallback if available
                    openWebUrl(intent.getStringExtra("browser_fallback_url")!!)
                } else if (intent.getPackage() != null) {
                    // try the play store fallback
                    openPlayStore(intent.getPackage()!!)
                }
            } catch (use: URISyntaxException) {
                // A malformed intent url is only logged; nothing opens.
                Logger.logException(use)
            }
        }
    }

    fun dialNumber(number: String?) {
        val localUri = Uri.parse(String.format("tel: %s", number))
        // ACTION_DIAL only fills in the dialer, so no call permission is needed.
        val callIntent = Intent(Intent.ACTION_DIAL).setData(localUri)
        callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(callIntent)
    }

    fun openWebUrl(url: String) {
        var uri = Uri.parse(url)
        val browserIntent = Intent(Intent.ACTION_VIEW)
        if (uri.scheme == null) {
            uri = Uri.parse("http://$url")
        }
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // A failed launch is logged with the url; unlike sendEmail, no toast is shown.
        try {
            context.startActivity(browserIntent.setData(uri))
        } catch (e: Exception) {
            Logger.logException(Exception("Invalid url is passed : $url"))
        }
    }

    fun openCustomTab(url: String) {
        val builder = CustomTabsIntent.Builder()
            .apply {
                // Tracking runs while the builder is set up, so the url is counted even when the
                // launch later fails.
                analyticsInteractor.trackUrl(url)
                setShowTitle(true)
                enableUrlBarHiding()
                setStartAnimations(
                    context,
                    ActivityTransition.PUSH_IN_FROM_RIGHT.enterAnim,
                    ActivityTransition.PUSH_IN_FROM_RIGHT.exitAnim,
                )
                setExitAnimations(
                    context,
                    ActivityTransition.PUSH_OUT_FROM_RIGHT.enterAnim,
                    ActivityTransition.PUSH_OUT_FROM_RIGHT.exitAnim,
                )
            }
        val customTabsIntent = builder.build()
        // The flag goes on the inner intent because launchUrl starts that intent from the possibly
        // non-Activity context.
        customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        customTabsIntent.launchUrl(
            context,
            Uri.parse(url),
        )
    }
}
