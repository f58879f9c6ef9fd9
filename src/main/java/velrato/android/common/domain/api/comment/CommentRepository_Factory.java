package velrato.android.common.domain.api.comment;

import dagger.internal.DaggerGenerated;

/**
 * Dagger factory for CommentRepository, built with no constructor arguments; its members are injected
 * through CommentRepository_MembersInjector.
 */
@DaggerGenerated
public final class CommentRepository_Factory {
  public static CommentRepository newInstance() {
    return new CommentRepository();
  }
}
