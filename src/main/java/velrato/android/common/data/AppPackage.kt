package velrato.android.common.data

/** The app's package name, which the API also takes as the app's id. */
class AppPackage(val packageName: String) {

    val appId: String
        get() = packageName
}
