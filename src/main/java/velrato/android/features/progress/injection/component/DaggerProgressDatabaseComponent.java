/*
 * Dagger component that fills the fields of the body metric database operations, drawing the app
 * context and resource retriever from an ApplicationComponent it must be given. The Builder
 * collects that component and build() creates the implementation, which keeps it for later calls.
 * injectMetrics wires a chain of new objects into its target and injectDefinitions gives its
 * target one new mapper; nothing is cached, so each call builds fresh instances.
 */
package velrato.android.features.progress.injection.component;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

import velrato.android.common.domain.UserDetails;
import velrato.android.common.injection.component.ApplicationComponent;
import velrato.android.features.progress.domain.db.bodymetric.operation.InsertBodyMetrics;
import velrato.android.features.progress.domain.db.bodymetricdefinition.operation.InsertBodyMetricDefinitions;
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricMapper;
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricUnitSystemConverter;
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinitionMapper;
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinitionRepository;

@DaggerGenerated
public final class DaggerProgressDatabaseComponent {
    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public ApplicationComponent applicationComponent;

        public final Builder applicationComponent(ApplicationComponent applicationComponent) {
            // Rejects null at once, so a null argument fails here rather than at build().
            this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
            return this;
        }

        public final ProgressDatabaseComponent build() {
            // Fails if the field is still null, which is the case when applicationComponent(...)
            // was not called before build().
            Preconditions.checkBuilderRequirement(this.applicationComponent, ApplicationComponent.class);
            return new ProgressDatabaseComponentImpl(this.applicationComponent);
        }
    }

    public static final class ProgressDatabaseComponentImpl implements ProgressDatabaseComponent {
        public final ApplicationComponent applicationComponent;

        public ProgressDatabaseComponentImpl(ApplicationComponent applicationComponent) {
            this.applicationComponent = applicationComponent;
        }

        @Override
        public final void injectMetrics(InsertBodyMetrics db) {
            // Builds the graph from the leaves up: the definition mapper goes into the repository,
            // the repository and user details into the unit converter, the converter into the
            // metric mapper, and that mapper finally into the target.
            BodyMetricMapper bodyMetricMapper = new BodyMetricMapper();
            BodyMetricUnitSystemConverter unitSystemConverter = new BodyMetricUnitSystemConverter();
            BodyMetricDefinitionRepository definitionRepository = new BodyMetricDefinitionRepository();
            definitionRepository.bodyMetricDefinitionMapper = new BodyMetricDefinitionMapper();
            unitSystemConverter.bodyMetricDefinitionRepository = definitionRepository;
            UserDetails userDetails = new UserDetails();
            ApplicationComponent applicationComponent = this.applicationComponent;
            Context context = applicationComponent.getDefaultContext();
            // Throws if the application component returns a null context, so UserDetails never
            // receives a null context.
            Preconditions.checkNotNullFromComponent(context);
            userDetails.context = context;
            userDetails.resourceRetriever = applicationComponent.getResourceRetriever();
            unitSystemConverter.userDetails = userDetails;
            bodyMetricMapper.unitSystemConverter = unitSystemConverter;
            db.bodyMetricMapper = bodyMetricMapper;
        }

        @Override
        public final void injectDefinitions(InsertBodyMetricDefinitions db) {
            // A separate mapper from the one injectMetrics builds; the two calls share no objects.
            db.mapper = new BodyMetricDefinitionMapper();
        }
    }
}
