/*
 * Supplies the mapper that each of five database operations needs before it runs. A caller passes
 * the ApplicationComponent to Builder.applicationComponent, calls build(), and then hands an
 * operation to the matching inject overload. That overload constructs a mapper with no arguments
 * and writes it into the operation's field.
 */
package velrato.android.common.injection.component;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

import velrato.android.common.domain.db.clubgoal.operation.ReplaceClubGoalsForClub;
import velrato.android.common.domain.db.clubmember.operation.InsertClubMembers;
import velrato.android.common.domain.db.clubsubscribedcontent.operation.ReplaceSubscribedContentForClubs;
import velrato.android.common.domain.db.foodinstance.operation.InsertOrUpdateFoodInstances;
import velrato.android.common.domain.db.foodplan.operation.InsertFoodPlans;
import velrato.android.common.domain.model.club.member.ClubMemberMapper;
import velrato.android.common.domain.model.clubgoal.ClubGoalMapper;
import velrato.android.common.domain.model.clubsubscribedcontent.ClubSubscribedContentMapper;
import velrato.android.common.domain.model.foodinstance.FoodInstanceMapper;
import velrato.android.common.domain.model.foodplan.FoodPlanMapper;

/**
 * Database-operation component: each injection gets fresh mappers; the database itself is the
 * one the operations read from AsyncDatabaseOperation.
 */
@DaggerGenerated
public final class DaggerDatabaseComponent {

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public ApplicationComponent applicationComponent;

        public Builder() {
        }

        public final Builder applicationComponent(ApplicationComponent applicationComponent) {
            // A null argument fails here with a NullPointerException, before build() is reached.
            this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
            return this;
        }

        public final DatabaseComponent build() {
            // If applicationComponent(...) was never called, the field is still null, and build()
            // throws IllegalStateException naming ApplicationComponent instead of returning a
            // half-built component.
            Preconditions.checkBuilderRequirement(this.applicationComponent, ApplicationComponent.class);
            return new DatabaseComponentImpl(this.applicationComponent);
        }
    }

    public static final class DatabaseComponentImpl implements DatabaseComponent {
        public final ApplicationComponent applicationComponent;

        public DatabaseComponentImpl(ApplicationComponent applicationComponent) {
            // Kept as a final field for the component's lifetime; build() has already ensured it
            // is not null.
            this.applicationComponent = applicationComponent;
        }

        @Override
        public final void inject(InsertOrUpdateFoodInstances operation) {
            // Overwrites whatever mapper the operation held, so injecting the same operation twice
            // leaves it with the second, newly built mapper.
            operation.mapper = new FoodInstanceMapper();
        }

        @Override
        public final void inject(ReplaceSubscribedContentForClubs operation) {
            operation.mapper = new ClubSubscribedContentMapper();
        }

        @Override
        public final void inject(ReplaceClubGoalsForClub operation) {
            // This operation's field is clubGoalMapper, unlike the mapper field that the other
            // operations use.
            operation.clubGoalMapper = new ClubGoalMapper();
        }

        @Override
        public final void inject(InsertClubMembers operation) {
            operation.mapper = new ClubMemberMapper();
        }

        @Override
        public final void inject(InsertFoodPlans operation) {
            operation.mapper = new FoodPlanMapper();
        }
    }
}
