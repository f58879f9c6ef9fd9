/*
 * Implements the achievements application component: the nested Builder declares nothing, and
 * injectAchievementSyncWorker builds a NetworkDetector, then executes throw null, which in Java
 * raises a NullPointerException, so no call returns normally.
 */
package velrato.android.features.achievements.injection.component;

import dagger.internal.DaggerGenerated;

import velrato.android.common.data.network.NetworkDetector;
import velrato.android.features.achievements.domain.sync.AchievementSyncWorker;

@DaggerGenerated
public final class DaggerAchievementsApplicationComponent {
  public static final class Builder {
  }

  public static final class AchievementsApplicationComponentImpl implements AchievementsApplicationComponent {
    @Override
    public final void injectAchievementSyncWorker(AchievementSyncWorker achievementSyncWorker) {
      new NetworkDetector();
      throw null;
    }
  }
}
