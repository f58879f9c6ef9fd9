package velrato.android.activity_core.domain.db.activity.operation

/**
 * Marks the step where a plan activity is copied into a user's day (ActivityFactory.createFromPlan);
 * the copy itself is made by the factory.
 */
class CopyActivityToPlan
