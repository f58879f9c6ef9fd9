/*
 * Builds the object graph for the habit sync task by hand. The Builder takes the
 * ApplicationComponent, build() wraps it in the Impl, and inject() fills the sync's fields. Each
 * provide method constructs its object with new and sets its fields directly. It reaches into the
 * ApplicationComponent only for the context, the resource retriever and the platform URL.
 */
package velrato.android.features.habits.injection.component;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

import velrato.android.common.data.api.ActAsOtherAccountProvider;
import velrato.android.common.data.api.AppInformationProvider;
import velrato.android.common.data.api.CertificateTransparencyProvider;
import velrato.android.common.data.api.MicroservicesNetworkingFactory;
import velrato.android.common.data.api.MonolithRetrofitFactory;
import velrato.android.common.data.api.RetrofitApiClient;
import velrato.android.common.data.api.UserCredentialsProvider;
import velrato.android.common.domain.UserDetails;
import velrato.android.common.injection.component.ApplicationComponent;
import velrato.android.common.presentation.screen.devsettings.model.DevSettingsModel;
import velrato.android.features.habits.domain.db.habit.HabitDataMapper;
import velrato.android.features.habits.domain.db.habit.HabitRepository;
import velrato.android.features.habits.domain.db.habit.HabitSyncInteractor;
import velrato.android.features.habits.domain.sync.HabitsSync;

/** Dagger component of the habit sync task; every provide method builds a fresh object. */
@DaggerGenerated
public final class DaggerHabitDatabaseOperationComponent {

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public ApplicationComponent applicationComponent;

        /**
         * checkNotNull throws at once on a null component, rather than later at build().
         */
        public final Builder applicationComponent(ApplicationComponent applicationComponent) {
            this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
            return this;
        }

        public final HabitDatabaseOperationComponent build() {
            // Throws IllegalStateException if applicationComponent(...) was never called.
            Preconditions.checkBuilderRequirement(this.applicationComponent, ApplicationComponent.class);
            return new HabitDatabaseOperationComponentImpl(this.applicationComponent);
        }
    }

    /**
     * Keeps the application component as its only state; every graph object is derived from it on
     * demand.
     */
    public static final class HabitDatabaseOperationComponentImpl implements HabitDatabaseOperationComponent {
        public final ApplicationComponent applicationComponent;

        public HabitDatabaseOperationComponentImpl(ApplicationComponent applicationComponent) {
            this.applicationComponent = applicationComponent;
        }

        @Override
        public final void inject(HabitsSync habitsSync) {
            // The sync interactor and data mapper are created with no fields set here.
            habitsSync.syncInteractor = new HabitSyncInteractor();
            habitsSync.habitDataMapper = new HabitDataMapper();
            habitsSync.apiClient = this.provideRetrofitApiClient();
            habitsSync.userDetails = this.provideUserDetails();
            // The repository gets its own UserDetails and HabitDataMapper, separate instances from
            // the ones just put on habitsSync.
            HabitRepository habitRepository = new HabitRepository();
            habitRepository.userDetails = this.provideUserDetails();
            habitRepository.habitDataMapper = new HabitDataMapper();
            habitsSync.habitRepository = habitRepository;
        }

        /**
         * The client holds two factories, microservices and monolith, and each is wired with its
         * own credentials, ActAsOtherAccountProvider and certificate transparency providers. One
         * call therefore creates three UserDetails: one set directly and one inside each
         * credentials provider.
         */
        public final RetrofitApiClient provideRetrofitApiClient() {
            RetrofitApiClient client = new RetrofitApiClient();
            MicroservicesNetworkingFactory microservices = new MicroservicesNetworkingFactory();
            microservices.userDetails = this.provideUserDetails();
            microservices.context = this.provideDefaultContext();
            microservices.userCredentialsProvider = this.provideUserCredentialsProvider();
            microservices.certificateTransparencyProvider = new CertificateTransparencyProvider();
            microservices.appInformationProvider = new AppInformationProvider();
            microservices.actAsOtherAccountProvider = this.provideActAsOtherAccountProvider();
            client.microServicesNetworkingFactory = microservices;
            MonolithRetrofitFactory monolith = new MonolithRetrofitFactory();
            // Only the monolith factory takes the platform URL from the application component.
            monolith.platformUrl = this.applicationComponent.getPlatformUrl();
            monolith.userCredentialsProvider = this.provideUserCredentialsProvider();
            monolith.actAsOtherAccountProvider = this.provideActAsOtherAccountProvider();
            monolith.certificateTransparencyProvider = new CertificateTransparencyProvider();
            monolith.appInformationProvider = new AppInformationProvider();
            monolith.context = this.provideDefaultContext();
            client.monolithRetrofitFactory = monolith;
            return client;
        }

        /**
         * Both factories in provideRetrofitApiClient call this, so each gets a separate provider
         * with its own UserDetails.
         */
        public final UserCredentialsProvider provideUserCredentialsProvider() {
            UserCredentialsProvider provider = new UserCredentialsProvider();
            provider.userDetails = this.provideUserDetails();
            provider.context = this.provideDefaultContext();
            return provider;
        }

        /**
         * The resource retriever comes from the application component; the DevSettingsModel is new
         * on each call.
         */
        public final ActAsOtherAccountProvider provideActAsOtherAccountProvider() {
            ActAsOtherAccountProvider provider = new ActAsOtherAccountProvider();
            provider.resourceRetriever = this.applicationComponent.getResourceRetriever();
            provider.devSettingsModel = new DevSettingsModel();
            return provider;
        }

        /**
         * Needs only the context and the resource retriever, both taken from the application
         * component.
         */
        public final UserDetails provideUserDetails() {
            UserDetails userDetails = new UserDetails();
            userDetails.context = this.provideDefaultContext();
            userDetails.resourceRetriever = this.applicationComponent.getResourceRetriever();
            return userDetails;
        }

        public final Context provideDefaultContext() {
            Context defaultContext = this.applicationComponent.getDefaultContext();
            // Throws NullPointerException if the application component returns a null context, so
            // a missing context fails here rather than inside a dependent object.
            Preconditions.checkNotNullFromComponent(defaultContext);
            return defaultContext;
        }
    }
}
