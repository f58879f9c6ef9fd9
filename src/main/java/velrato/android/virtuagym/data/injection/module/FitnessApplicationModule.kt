/*
 * Supplies the fitness app's own implementations of the services declared by the shared
 * application module. Each overridden member builds a new Fitness object, has the application
 * component inject its dependencies, and hands it back. Because these are computed getters, every
 * read returns a separately injected instance rather than a shared one. The application component
 * therefore has to be available before any of them is read.
 */
package velrato.android.virtuagym.data.injection.module

import velrato.android.common.data.AppPackage
import velrato.android.common.data.session.SessionHandler
import velrato.android.common.domain.api.access.requester.IAccessRequester
import velrato.android.common.domain.api.club.IClubRequester
import velrato.android.common.domain.api.user.requester.IUserRequester
import velrato.android.common.domain.cleaner.Cleaner
import velrato.android.common.domain.prefs.IClubPrefsDataMapper
import velrato.android.common.injection.module.ApplicationModule
import velrato.android.virtuagym.Virtuagym
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.access.FitnessSessionHandler
import velrato.android.virtuagym.domain.api.access.requester.FitnessAccessRequester
import velrato.android.virtuagym.domain.api.club.FitnessClubRequester
import velrato.android.virtuagym.domain.api.user.requester.FitnessUserRequester
import velrato.android.virtuagym.domain.cleaner.FitnessCleaner
import velrato.android.virtuagym.domain.prefs.FitnessClubPrefsDataMapper

class FitnessApplicationModule(virtuagym: Virtuagym) : ApplicationModule(virtuagym) {

    /**
     * This is a custom getter, not a stored value, so the requester is constructed and
     * field-injected again on every access.
     */
    override val clubRequester: IClubRequester? get() {
        val clubRequester = FitnessClubRequester()
        Injector.getApplicationComponent().inject(clubRequester)
        return clubRequester
    }

    override fun getCleaner(): Cleaner {
        val cleaner = FitnessCleaner()
        Injector.getApplicationComponent().inject(cleaner)
        return cleaner
    }

    override val clubPrefsDataMapper: IClubPrefsDataMapper? get() {
        val clubPrefsDataMapper = FitnessClubPrefsDataMapper()
        Injector.getApplicationComponent().inject(clubPrefsDataMapper)
        return clubPrefsDataMapper
    }

    override val accessRequester: IAccessRequester? get() {
        val accessRequester = FitnessAccessRequester()
        Injector.getApplicationComponent().inject(accessRequester)
        return accessRequester
    }

    override val userRequester: IUserRequester? get() {
        val userRequester = FitnessUserRequester()
        Injector.getApplicationComponent().inject(userRequester)
        return userRequester
    }

    override val sessionHandler: SessionHandler get() {
        val sessionHandler = FitnessSessionHandler()
        Injector.getApplicationComponent().inject(sessionHandler)
        return sessionHandler
    }

    /**
     * The package wrapper is built from the singleton application's package name, not from the
     * constructor's virtuagym argument.
     */
    override val appPackage: AppPackage get() = AppPackage(Virtuagym.getInstance().packageName)
}
