/*
 * Wires several activities (developer settings, admin settings, web page, pro features and pro
 * pricing) by filling their public fields. A caller builds the component from an ActivityModule
 * and an ApplicationComponent, with AccessModule optional, then calls inject with the activity.
 * The Lifecycle, Activity and BillingClient.Builder come from cached providers and are shared by
 * everything injected through one component. Every other object, including UserDetails,
 * AnalyticsInteractor and the network clients, is built anew on each provide call, and each
 * context read from the ApplicationComponent is null-checked before use.
 */
package velrato.android.common.injection.component;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.Lifecycle;

import com.android.billingclient.api.BillingClient;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import velrato.android.common.data.analytics.AnalyticsInteractor;
import velrato.android.common.data.api.ActAsOtherAccountProvider;
import velrato.android.common.data.api.AppInformationProvider;
import velrato.android.common.data.api.CertificateTransparencyProvider;
import velrato.android.common.data.api.MicroservicesNetworkingFactory;
import velrato.android.common.data.api.MonolithRetrofitFactory;
import velrato.android.common.data.api.RetrofitApiClient;
import velrato.android.common.data.api.UserCredentialsProvider;
import velrato.android.common.data.iab.IabInteractor;
import velrato.android.common.domain.UserDetails;
import velrato.android.common.domain.access.email.EmailAccessRequester;
import velrato.android.common.domain.api.user.requester.UserRequesterRepository;
import velrato.android.common.domain.api.user.requester.UserRequesterRepository_Factory;
import velrato.android.common.domain.api.user.requester.UserRequesterRepository_MembersInjector;
import velrato.android.common.domain.db.clubgoal.ClubGoalRepository;
import velrato.android.common.domain.db.payment.iab.IABPaymentDataMapper;
import velrato.android.common.domain.model.club.ClubFeatures;
import velrato.android.common.domain.model.clubgoal.ClubGoalMapper;
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor;
import velrato.android.common.domain.model.user.UserMapper;
import velrato.android.common.domain.sync.SyncBus;
import velrato.android.common.domain.sync.worker.SyncWorkerManager;
import velrato.android.common.injection.module.AccessModule;
import velrato.android.common.injection.module.AccessNavigatorFallback;
import velrato.android.common.injection.module.ActivityModule;
import velrato.android.common.injection.module.ActivityModule_ProvideBillingClientBuilderFactory;
import velrato.android.common.injection.module.ActivityModule_ProvidesActivityFactory;
import velrato.android.common.injection.module.ActivityModule_ProvidesLifecycleFactory;
import velrato.android.common.presentation.keyboard.AdjustResizeKeyboardHelper;
import velrato.android.common.presentation.navigation.ExternalActionHandler;
import velrato.android.common.presentation.permission.PermissionRequester;
import velrato.android.common.presentation.screen.adminsettings.AdminSettingsActivity;
import velrato.android.common.presentation.screen.devsettings.model.DevSettingsModel;
import velrato.android.common.presentation.screen.devsettings.presenter.DevSettingsPresenter;
import velrato.android.common.presentation.screen.devsettings.view.DevSettingsActivity;
import velrato.android.common.presentation.screen.pro.features.presenter.ProFeaturesPresenter;
import velrato.android.common.presentation.screen.pro.features.view.ProFeaturesActivity;
import velrato.android.common.presentation.screen.pro.pricing.model.BecomeProInteractor;
import velrato.android.common.presentation.screen.pro.pricing.model.ProIabInteractor;
import velrato.android.common.presentation.screen.pro.pricing.presenter.ProPricingPresenter;
import velrato.android.common.presentation.screen.pro.pricing.view.ProPricingActivity;
import velrato.android.common.presentation.screen.webpage.presenter.WebPagePresenter;
import velrato.android.common.presentation.screen.webpage.view.WebPageActivity;
import velrato.android.common.presentation.widget.dialog.DialogFactory;

@DaggerGenerated
public final class DaggerActivityComponent {

    /**
     * Each call starts a separate Builder with no modules set.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * ActivityModule and ApplicationComponent are required; AccessModule may be left unset.
     */
    public static final class Builder {
        public ActivityModule activityModule;
        public AccessModule accessModule;
        public ApplicationComponent applicationComponent;

        /**
         * Each setter rejects null at once through Preconditions.checkNotNull and returns the
         * builder for chaining; calling it again replaces the earlier module.
         */
        public final Builder activityModule(ActivityModule activityModule) {
            this.activityModule = Preconditions.checkNotNull(activityModule);
            return this;
        }

        public final Builder accessModule(AccessModule accessModule) {
            this.accessModule = Preconditions.checkNotNull(accessModule);
            return this;
        }

        public final Builder applicationComponent(ApplicationComponent applicationComponent) {
            this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
            return this;
        }

        /**
         * Checks run in a fixed order: a missing ActivityModule fails first, then AccessModule
         * gets its default, then a missing ApplicationComponent fails. The default is stored in
         * the builder, so a second build() reuses that same AccessModule object.
         */
        public final ActivityComponent build() {
            Preconditions.checkBuilderRequirement(this.activityModule, ActivityModule.class);
            if (this.accessModule == null) {
                this.accessModule = new AccessModule();
            }
            Preconditions.checkBuilderRequirement(this.applicationComponent, ApplicationComponent.class);
            return new ActivityComponentImpl(this.activityModule, this.accessModule, this.applicationComponent);
        }
    }

    /**
     * Holds the component's shared state: the ApplicationComponent, the AccessModule and three
     * providers whose values live as long as this component.
     */
    public static final class ActivityComponentImpl implements ActivityComponent {
        public final ApplicationComponent applicationComponent;
        public final AccessModule accessModule;
        public final Provider<Lifecycle> providesLifecycleProvider;
        public final Provider<BillingClient.Builder> provideBillingClientBuilderProvider;
        public final Provider<Activity> providesActivityProvider;

        public ActivityComponentImpl(ActivityModule activityModule, AccessModule accessModule, ApplicationComponent applicationComponent) {
            this.applicationComponent = applicationComponent;
            this.accessModule = accessModule;
            // DoubleCheck wraps each module factory so the first get() creates the value and every
            // later get() returns that same object; as a result, all injections through this
            // component share one Lifecycle, one BillingClient.Builder and one Activity.
            this.providesLifecycleProvider = DoubleCheck.provider(new ActivityModule_ProvidesLifecycleFactory(activityModule));
            this.provideBillingClientBuilderProvider = DoubleCheck.provider(new ActivityModule_ProvideBillingClientBuilderFactory(activityModule));
            this.providesActivityProvider = DoubleCheck.provider(new ActivityModule_ProvidesActivityFactory(activityModule));
        }

        @Override
        public final void inject(DevSettingsActivity devSettingsActivity) {
            // The presenter gets a new DevSettingsModel and UserDetails that no other injected
            // object shares.
            DevSettingsPresenter devSettingsPresenter = new DevSettingsPresenter();
            devSettingsPresenter.model = new DevSettingsModel();
            devSettingsPresenter.userDetails = this.provideUserDetails();
            devSettingsActivity.presenter = devSettingsPresenter;
        }

        @Override
        public final void inject(AdminSettingsActivity adminSettingsActivity) {
            // The session handler and, below, the access requester are taken straight from the
            // ApplicationComponent, while the dialog factory, email access requester and sync
            // worker manager are built here.
            ApplicationComponent applicationComponent = this.applicationComponent;
            adminSettingsActivity.sessionHandler = applicationComponent.getSessionHandler();
            adminSettingsActivity.dialogFactory = this.provideDialogFactory();
            adminSettingsActivity.userDetails = this.provideUserDetails();
            // EmailAccessRequester pairs the component's access requester with a full
            // UserRequesterRepository graph from provideUserRequesterRepository.
            EmailAccessRequester emailAccessRequester = new EmailAccessRequester();
            emailAccessRequester.accessRequester = applicationComponent.getAccessRequester();
            emailAccessRequester.userRequester = this.provideUserRequesterRepository();
            adminSettingsActivity.emailAccessRequester = emailAccessRequester;
            // The sync worker manager is bound to the default context; a null context throws
            // before the field is set, leaving the activity partly injected.
            SyncWorkerManager syncWorkerManager = new SyncWorkerManager();
            Context defaultContext = applicationComponent.getDefaultContext();
            Preconditions.checkNotNullFromComponent(defaultContext);
            syncWorkerManager.context = defaultContext;
            adminSettingsActivity.syncWorkerManager = syncWorkerManager;
            // SyncBus, DevSettingsModel and the navigator are made with no arguments, so each
            // injection gets its own objects.
            adminSettingsActivity.syncBus = new SyncBus();
            adminSettingsActivity.devSettingsModel = new DevSettingsModel();
            adminSettingsActivity.navigator = new AccessNavigatorFallback();
        }

        @Override
        public final void inject(WebPageActivity webPageActivity) {
            WebPagePresenter webPagePresenter = new WebPagePresenter();
            // The presenter receives the cached Lifecycle.
            webPagePresenter.lifecycle = this.providesLifecycleProvider.get();
            // The presenter and the activity each get a separate ExternalActionHandler on the
            // default context, and each handler builds its own AnalyticsInteractor, so this method
            // calls provideAnalyticsInteractor three times and ends up with three interactors.
            ExternalActionHandler externalActionHandler = new ExternalActionHandler();
            ApplicationComponent applicationComponent = this.applicationComponent;
            Context defaultContext = applicationComponent.getDefaultContext();
            Preconditions.checkNotNullFromComponent(defaultContext);
            externalActionHandler.context = defaultContext;
            applicationComponent.getPrimaryColor();
            externalActionHandler.analyticsInteractor = this.provideAnalyticsInteractor();
            webPagePresenter.externalActionHandler = externalActionHandler;
            webPagePresenter.analyticsInteractor = this.provideAnalyticsInteractor();
            webPagePresenter.userDetails = this.provideUserDetails();
            webPageActivity.presenter = webPagePresenter;
            ExternalActionHandler activityExternalActionHandler = new ExternalActionHandler();
            Context activityContext = applicationComponent.getDefaultContext();
            Preconditions.checkNotNullFromComponent(activityContext);
            activityExternalActionHandler.context = activityContext;
            applicationComponent.getPrimaryColor();
            activityExternalActionHandler.analyticsInteractor = this.provideAnalyticsInteractor();
            webPageActivity.externalActionHandler = activityExternalActionHandler;
            PermissionRequester permissionRequester = new PermissionRequester();
            // PermissionRequester receives the cached Activity, the same object that every
            // DialogFactory from this component holds.
            permissionRequester.activity = this.providesActivityProvider.get();
            webPageActivity.permissionRequester = permissionRequester;
            webPageActivity.keyboardHelper = new AdjustResizeKeyboardHelper();
        }

        /**
         * Builds an AnalyticsInteractor on the application context, passed through the
         * constructor, then sets its UserDetails, its ClubFeatures and a GoalRetrieveInteractor.
         * One call creates five UserDetails and two ClubFeatures, and reads the application
         * context three times, null-checking each read; the first check runs before the interactor
         * is constructed.
         */
        public final AnalyticsInteractor provideAnalyticsInteractor() {
            ApplicationComponent applicationComponent = this.applicationComponent;
            Context applicationContext = applicationComponent.getApplicationContext();
            Preconditions.checkNotNullFromComponent(applicationContext);
            AnalyticsInteractor analyticsInteractor = new AnalyticsInteractor(applicationContext);
            analyticsInteractor.userDetails = this.provideUserDetails();
            ClubFeatures clubFeatures = new ClubFeatures();
            Context clubFeaturesContext = applicationComponent.getApplicationContext();
            Preconditions.checkNotNullFromComponent(clubFeaturesContext);
            clubFeatures.context = clubFeaturesContext;
            clubFeatures.userDetails = this.provideUserDetails();
            analyticsInteractor.clubFeatures = clubFeatures;
            // The GoalRetrieveInteractor combines the resource retriever, a ClubGoalRepository
            // whose mapper and repository hold separate UserDetails, and its own ClubFeatures.
            GoalRetrieveInteractor goalRetrieveInteractor = new GoalRetrieveInteractor();
            goalRetrieveInteractor.resourceRetriever = applicationComponent.getResourceRetriever();
            ClubGoalRepository clubGoalRepository = new ClubGoalRepository();
            ClubGoalMapper clubGoalMapper = new ClubGoalMapper();
            clubGoalMapper.userDetails = this.provideUserDetails();
            clubGoalRepository.mapper = clubGoalMapper;
            clubGoalRepository.userDetails = this.provideUserDetails();
            goalRetrieveInteractor.clubGoalRepository = clubGoalRepository;
            ClubFeatures goalClubFeatures = new ClubFeatures();
            Context goalContext = applicationComponent.getApplicationContext();
            Preconditions.checkNotNullFromComponent(goalContext);
            goalClubFeatures.context = goalContext;
            goalClubFeatures.userDetails = this.provideUserDetails();
            goalRetrieveInteractor.clubFeatures = goalClubFeatures;
            analyticsInteractor.goalRetrieveInteractor = goalRetrieveInteractor;
            return analyticsInteractor;
        }

        @Override
        public final void inject(ProFeaturesActivity proFeaturesActivity) {
            // The pro features presenter shares the component's cached Lifecycle and gets a fresh
            // UserDetails and AnalyticsInteractor.
            ProFeaturesPresenter proFeaturesPresenter = new ProFeaturesPresenter();
            proFeaturesPresenter.lifecycle = this.providesLifecycleProvider.get();
            proFeaturesPresenter.userDetails = this.provideUserDetails();
            proFeaturesPresenter.analyticsInteractor = this.provideAnalyticsInteractor();
            proFeaturesActivity.presenter = proFeaturesPresenter;
        }

        /**
         * Creates a DialogFactory bound to the cached Activity, with the accent color and resource
         * retriever from the ApplicationComponent; because the Activity is cached, every
         * DialogFactory from one component refers to the same Activity.
         */
        public final DialogFactory provideDialogFactory() {
            DialogFactory dialogFactory = new DialogFactory();
            dialogFactory.activity = this.providesActivityProvider.get();
            ApplicationComponent applicationComponent = this.applicationComponent;
            dialogFactory.accentColor = applicationComponent.getAccentColor();
            dialogFactory.resourceRetriever = applicationComponent.getResourceRetriever();
            applicationComponent.getSpeedUnit();
            applicationComponent.getDistanceUnit();
            return dialogFactory;
        }

        /**
         * Called from nearly every method here, so one injection creates many independent
         * UserDetails objects; provideUserRequesterRepository alone creates four, each bound to a
         * null-checked default context.
         */
        public final UserDetails provideUserDetails() {
            UserDetails userDetails = new UserDetails();
            ApplicationComponent applicationComponent = this.applicationComponent;
            Context defaultContext = applicationComponent.getDefaultContext();
            Preconditions.checkNotNullFromComponent(defaultContext);
            userDetails.context = defaultContext;
            userDetails.resourceRetriever = applicationComponent.getResourceRetriever();
            return userDetails;
        }

        @Override
        public final void inject(ProPricingActivity proPricingActivity) {
            // The presenter shares the cached Lifecycle, and its IabInteractor gets the cached
            // BillingClient.Builder, so repeated pro pricing injections through one component
            // reuse a single builder.
            ProPricingPresenter proPricingPresenter = new ProPricingPresenter();
            proPricingPresenter.lifecycle = this.providesLifecycleProvider.get();
            proPricingPresenter.userDetails = this.provideUserDetails();
            ProIabInteractor proIabInteractor = new ProIabInteractor();
            IabInteractor iabInteractor = new IabInteractor();
            iabInteractor.billingClientBuilder = this.provideBillingClientBuilderProvider.get();
            proIabInteractor.iabInteractor = iabInteractor;
            proIabInteractor.userDetails = this.provideUserDetails();
            // The ProIabInteractor's BecomeProInteractor and the presenter's own
            // BecomeProInteractor below are wired identically but built separately, so they hold
            // different payment data mappers, sync worker managers and analytics interactors; this
            // method creates three AnalyticsInteractor objects in total.
            BecomeProInteractor becomeProInteractor = new BecomeProInteractor();
            becomeProInteractor.iabPaymentDataMapper = new IABPaymentDataMapper();
            SyncWorkerManager syncWorkerManager = new SyncWorkerManager();
            ApplicationComponent applicationComponent = this.applicationComponent;
            Context defaultContext = applicationComponent.getDefaultContext();
            Preconditions.checkNotNullFromComponent(defaultContext);
            syncWorkerManager.context = defaultContext;
            becomeProInteractor.syncWorkerManager = syncWorkerManager;
            becomeProInteractor.userDetails = this.provideUserDetails();
            becomeProInteractor.analyticsInteractor = this.provideAnalyticsInteractor();
            proIabInteractor.becomeProInteractor = becomeProInteractor;
            new IABPaymentDataMapper();
            proPricingPresenter.proIabInteractor = proIabInteractor;
            BecomeProInteractor presenterBecomeProInteractor = new BecomeProInteractor();
            presenterBecomeProInteractor.iabPaymentDataMapper = new IABPaymentDataMapper();
            SyncWorkerManager presenterSyncWorkerManager = new SyncWorkerManager();
            Context presenterContext = applicationComponent.getDefaultContext();
            Preconditions.checkNotNullFromComponent(presenterContext);
            presenterSyncWorkerManager.context = presenterContext;
            presenterBecomeProInteractor.syncWorkerManager = presenterSyncWorkerManager;
            presenterBecomeProInteractor.userDetails = this.provideUserDetails();
            presenterBecomeProInteractor.analyticsInteractor = this.provideAnalyticsInteractor();
            proPricingPresenter.becomeProInteractor = presenterBecomeProInteractor;
            proPricingPresenter.analyticsInteractor = this.provideAnalyticsInteractor();
            // The presenter also receives a complete UserRequesterRepository, and the activity a
            // DialogFactory bound to the cached Activity.
            proPricingPresenter.userRequesterRepository = this.provideUserRequesterRepository();
            proPricingActivity.presenter = proPricingPresenter;
            proPricingActivity.dialogFactory = this.provideDialogFactory();
        }

        /**
         * Creates the repository through its factory and fills it with member injector calls: a
         * UserMapper, the app package and a RetrofitApiClient. The client holds two networking
         * factories, one for microservices and one for the monolith, and each gets its own
         * UserCredentialsProvider, ActAsOtherAccountProvider, CertificateTransparencyProvider and
         * AppInformationProvider. One call reads the default context four times, null-checking
         * every read.
         */
        public final UserRequesterRepository provideUserRequesterRepository() {
            UserRequesterRepository userRequesterRepository = UserRequesterRepository_Factory.newInstance();
            UserMapper userMapper = new UserMapper();
            userMapper.userDetails = this.provideUserDetails();
            UserRequesterRepository_MembersInjector.injectUserMapper(userRequesterRepository, userMapper);
            ApplicationComponent applicationComponent = this.applicationComponent;
            UserRequesterRepository_MembersInjector.injectAppPackage(userRequesterRepository, applicationComponent.getAppPackage());
            RetrofitApiClient retrofitApiClient = new RetrofitApiClient();
            MicroservicesNetworkingFactory microservicesNetworkingFactory = new MicroservicesNetworkingFactory();
            microservicesNetworkingFactory.userDetails = this.provideUserDetails();
            Context defaultContext = applicationComponent.getDefaultContext();
            Preconditions.checkNotNullFromComponent(defaultContext);
            microservicesNetworkingFactory.context = defaultContext;
            UserCredentialsProvider userCredentialsProvider = new UserCredentialsProvider();
            userCredentialsProvider.userDetails = this.provideUserDetails();
            Context credentialsContext = applicationComponent.getDefaultContext();
            Preconditions.checkNotNullFromComponent(credentialsContext);
            userCredentialsProvider.context = credentialsContext;
            microservicesNetworkingFactory.userCredentialsProvider = userCredentialsProvider;
            microservicesNetworkingFactory.certificateTransparencyProvider = new CertificateTransparencyProvider();
            microservicesNetworkingFactory.appInformationProvider = new AppInformationProvider();
            ActAsOtherAccountProvider actAsOtherAccountProvider = new ActAsOtherAccountProvider();
            actAsOtherAccountProvider.resourceRetriever = applicationComponent.getResourceRetriever();
            actAsOtherAccountProvider.devSettingsModel = new DevSettingsModel();
            microservicesNetworkingFactory.actAsOtherAccountProvider = actAsOtherAccountProvider;
            retrofitApiClient.microServicesNetworkingFactory = microservicesNetworkingFactory;
            // Unlike the microservices factory, the monolith factory takes the platform URL from
            // the ApplicationComponent; both hold the default context.
            MonolithRetrofitFactory monolithRetrofitFactory = new MonolithRetrofitFactory();
            monolithRetrofitFactory.platformUrl = applicationComponent.getPlatformUrl();
            UserCredentialsProvider monolithCredentialsProvider = new UserCredentialsProvider();
            monolithCredentialsProvider.userDetails = this.provideUserDetails();
            Context monolithCredentialsContext = applicationComponent.getDefaultContext();
            Preconditions.checkNotNullFromComponent(monolithCredentialsContext);
            monolithCredentialsProvider.context = monolithCredentialsContext;
            monolithRetrofitFactory.userCredentialsProvider = monolithCredentialsProvider;
            ActAsOtherAccountProvider monolithActAsOtherAccountProvider = new ActAsOtherAccountProvider();
            monolithActAsOtherAccountProvider.resourceRetriever = applicationComponent.getResourceRetriever();
            monolithActAsOtherAccountProvider.devSettingsModel = new DevSettingsModel();
            monolithRetrofitFactory.actAsOtherAccountProvider = monolithActAsOtherAccountProvider;
            monolithRetrofitFactory.certificateTransparencyProvider = new CertificateTransparencyProvider();
            monolithRetrofitFactory.appInformationProvider = new AppInformationProvider();
            Context monolithContext = applicationComponent.getDefaultContext();
            Preconditions.checkNotNullFromComponent(monolithContext);
            monolithRetrofitFactory.context = monolithContext;
            retrofitApiClient.monolithRetrofitFactory = monolithRetrofitFactory;
            // The client is handed to the repository only after both of its factories are fully
            // set.
            UserRequesterRepository_MembersInjector.injectRetrofitApiClient(userRequesterRepository, retrofitApiClient);
            return userRequesterRepository;
        }
    }
}
