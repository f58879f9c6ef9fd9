/*
 * Gives a CommentRepository its comment mapper and Retrofit client by writing the two lateinit
 * fields directly. Each field throws on read until its inject method has run.
 */
package velrato.android.common.domain.api.comment;

import dagger.internal.DaggerGenerated;
import velrato.android.common.data.api.RetrofitApiClient;
import velrato.android.common.domain.model.comment.CommentMapper;

/**
 * Dagger members injector for CommentRepository: sets each injected field.
 */
@DaggerGenerated
public final class CommentRepository_MembersInjector {
  public static void injectCommentMapper(CommentRepository instance, CommentMapper commentMapper) {
    instance.commentMapper = commentMapper;
  }

  public static void injectRetrofitApiClient(CommentRepository instance, RetrofitApiClient retrofitApiClient) {
    instance.retrofitApiClient = retrofitApiClient;
  }
}
