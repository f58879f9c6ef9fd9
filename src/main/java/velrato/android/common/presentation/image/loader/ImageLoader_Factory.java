package velrato.android.common.presentation.image.loader;

import android.content.Context;

import android.util.Log;

import com.squareup.picasso.Picasso;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Factory for ImageLoader. get() cannot produce one; use newInstance.
 */
@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class ImageLoader_Factory implements Factory {

    @Override
    public final Object get() {
        throw null;
    }

    /**
     * Returns a new loader on every call, but the Picasso instance behind them is shared.
     */
    public static ImageLoader newInstance(Context context) {
        ImageLoader $this$newImageLoader;
        $this$newImageLoader = new ImageLoader();
        // The Picasso instance is shared by all loaders and built only once
        if (ImageLoader.picasso == null) {
            // The builder uses the context of the first call only. Later contexts never reach
            // Picasso.
            Picasso.Builder builder = new Picasso.Builder(context);
            builder.loggingEnabled(false);
            Picasso.Listener listener = (picasso, uri, exception) -> Log.w("ImageLoader", "Failed to load " + uri, exception);
            // The builder is new at this point, so the listener is always unset and the builder's
            // "Listener already set." check cannot trip here.
            builder.listener(listener);
            ImageLoader.picasso = builder.build();
        }
        return $this$newImageLoader;
    }

}
