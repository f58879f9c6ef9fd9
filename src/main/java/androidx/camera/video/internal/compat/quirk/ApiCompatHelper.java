/*
 * Holds thin static wrappers around platform calls for view translation, foreground-service start
 * errors, expedited jobs and render effects. Callers can reach these types through one place
 * instead of naming them directly. Several methods only test or cast an Object to a platform type.
 * Two methods read and write the same "android:text" translation key.
 */
package androidx.camera.video.internal.compat.quirk;

import android.app.ForegroundServiceStartNotAllowedException;
import android.app.job.JobInfo;
import android.graphics.RenderEffect;
import android.graphics.RenderNode;
import android.os.OutcomeReceiver;
import android.view.autofill.AutofillId;
import android.view.translation.TranslationRequestValue;
import android.view.translation.TranslationResponseValue;
import android.view.translation.ViewTranslationCallback;
import android.view.translation.ViewTranslationRequest;
import android.view.translation.ViewTranslationResponse;

public final class ApiCompatHelper {
    public static void setTranslationText(ViewTranslationRequest.Builder builder, TranslationRequestValue textValue) {
        // Uses the same "android:text" key that getTranslationText reads, so the response value is
        // looked up under the key the request was built with; changing one key without the other
        // breaks that pairing.
        builder.setValue("android:text", textValue);
    }

    public static boolean isForegroundServiceStartNotAllowed(Object obj) {
        // Returns false for null, since instanceof is never true for null.
        return obj instanceof ForegroundServiceStartNotAllowedException;
    }

    public static ForegroundServiceStartNotAllowedException asForegroundServiceStartNotAllowedException(Object obj) {
        // A null argument is returned as null; any other non-matching type throws
        // ClassCastException.
        return (ForegroundServiceStartNotAllowedException) obj;
    }

    public static OutcomeReceiver asOutcomeReceiver(Object obj) {
        return (OutcomeReceiver) obj;
    }

    public static TranslationResponseValue getTranslationText(ViewTranslationResponse response) {
        return response.getValue("android:text");
    }

    public static ViewTranslationCallback asViewTranslationCallback(Object obj) {
        return (ViewTranslationCallback) obj;
    }

    public static ViewTranslationRequest.Builder createTranslationRequestBuilder(AutofillId id, long i) {
        return new ViewTranslationRequest.Builder(id, i);
    }

    public static String getExceptionMessage(ForegroundServiceStartNotAllowedException ex) {
        return ex.getMessage();
    }

    public static void doNothing() {
    }

    public static void setExpeditedJob(JobInfo.Builder builder) {
        builder.setExpedited(true);
    }

    public static void applyRenderEffect(RenderNode view, RenderEffect renderEffect) {
        view.setRenderEffect(renderEffect);
    }
}
