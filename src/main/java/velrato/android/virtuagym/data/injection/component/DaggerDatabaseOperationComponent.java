/*
 * Builds a database-operation component from an application component and fills the mapper fields
 * of six database operation types. A caller gets a Builder, sets the application component, and
 * calls build(), which wraps it in DatabaseOperationComponentImpl. Each inject call then assigns a
 * newly created mapper to the operation passed in. The two recent-search operations also get user
 * details whose context and resource retriever come from the application component.
 */
package velrato.android.virtuagym.data.injection.component;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

import velrato.android.common.domain.UserDetails;
import velrato.android.common.domain.model.group.GroupMapper;
import velrato.android.common.domain.model.socialupdate.SocialUpdateMapper;
import velrato.android.common.injection.component.ApplicationComponent;
import velrato.android.virtuagym.domain.db.clubevent.operation.ReplaceClubEvents;
import velrato.android.virtuagym.domain.db.group.operation.ReplaceGroups;
import velrato.android.virtuagym.domain.db.notification.operation.ReplaceNotifications;
import velrato.android.virtuagym.domain.db.recentsearch.operation.InsertRecentSearches;
import velrato.android.virtuagym.domain.db.recentsearch.operation.UpdateRecentSearch;
import velrato.android.virtuagym.domain.db.socialupdate.operation.ReplaceSocialUpdates;
import velrato.android.virtuagym.domain.model.clubevent.ClubEventMapper;
import velrato.android.virtuagym.domain.model.notification.NotificationMapper;
import velrato.android.virtuagym.domain.model.recentsearch.RecentSearchMapper;

@DaggerGenerated
public final class DaggerDatabaseOperationComponent {

    /**
     * Returns a fresh Builder; build() on it throws unless applicationComponent was set first.
     */
    public static Builder builder() {
        return new Builder();
    }

    public static final class DatabaseOperationComponentImpl implements DatabaseOperationComponent {
        public final ApplicationComponent applicationComponent;

        @Override
        public final void inject(ReplaceClubEvents t) {
            // A new mapper on every call, so two injected operations never share a mapper
            // instance.
            t.clubEventMapper = new ClubEventMapper();
        }

        @Override
        public final void inject(ReplaceNotifications t) {
            t.notificationMapper = new NotificationMapper();
        }

        @Override
        public final void inject(ReplaceSocialUpdates t) {
            t.socialUpdateMapper = new SocialUpdateMapper();
        }

        @Override
        public final void inject(InsertRecentSearches t) {
            // Both recent-search operations go through the same factory, but each injection still
            // gets its own mapper and UserDetails object.
            t.recentSearchMapper = getRecentSearchMapper();
        }

        @Override
        public final void inject(UpdateRecentSearch t) {
            t.recentSearchMapper = getRecentSearchMapper();
        }

        @Override
        public final void inject(ReplaceGroups t) {
            t.groupMapper = new GroupMapper();
        }

        /**
         * Builds the mapper in three steps: a new UserDetails, then its context and resource
         * retriever read from the application component, then the mapper's userDetails field.
         */
        public final RecentSearchMapper getRecentSearchMapper() {
            RecentSearchMapper mapper = new RecentSearchMapper();
            UserDetails details = new UserDetails();
            ApplicationComponent component = this.applicationComponent;
            Context context = component.getDefaultContext();
            // Throws if the application component yields a null context, before any field of the
            // details object is assigned.
            Preconditions.checkNotNullFromComponent(context);
            details.context = context;
            // Unlike the context, the resource retriever is stored without a null check.
            details.resourceRetriever = component.getResourceRetriever();
            mapper.userDetails = details;
            return mapper;
        }

        /**
         * Keeps the application component so the context and resource retriever are read at each
         * injection rather than once at construction.
         */
        public DatabaseOperationComponentImpl(ApplicationComponent applicationComponentParam) {
            this.applicationComponent = applicationComponentParam;
        }
    }

    public static final class Builder {
        public ApplicationComponent applicationComponent;

        public final Builder applicationComponent(ApplicationComponent applicationComponent) {
            // A null argument fails here at once, rather than later at build().
            this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
            return this;
        }

        public final DatabaseOperationComponent build() {
            // Throws IllegalStateException if applicationComponent was never set, so the component
            // always has one.
            Preconditions.checkBuilderRequirement(this.applicationComponent, ApplicationComponent.class);
            return new DatabaseOperationComponentImpl(this.applicationComponent);
        }
    }
}
