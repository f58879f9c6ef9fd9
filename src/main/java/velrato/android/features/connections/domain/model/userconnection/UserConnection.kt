package velrato.android.features.connections.domain.model.userconnection

data class UserConnection(
        val app: App,
        var isActive: Boolean,
        val activationRedirectUri: String
) {
    /**
     * List of apps a user can connect to, each with its technical name.
     */
    enum class App(val technicalName: String) {
        /**
         * The technical name is the lowercase identifier kept beside each app.
         */
        FITBIT("fitbit"),
        LIFE_FITNESS("lifefitness");

        companion object
    }

}
