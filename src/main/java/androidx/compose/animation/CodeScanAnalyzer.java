package androidx.compose.animation;

import android.content.ContentValues;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.compose.animation.core.Transition;

import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.internal.BarcodeScannerImpl;

import velrato.android.common.presentation.scanner.CodeScanner;

import java.util.concurrent.ExecutorService;

import kotlin.jvm.functions.Function1;

/**
 * One class for two unrelated roles. The constructor used decides the field types, so only
 * analyze() or only init() is valid on a given instance; calling the other throws
 * ClassCastException.
 */
public final class CodeScanAnalyzer implements GraphicsLayerBlockForEnterExit, ImageAnalysis.Analyzer {
    public final Object source;
    public final Object barcodeScanner;
    public final Object extra;
    public final Object callback;
    public final Object exitTransition;
    public final Object sharedState;

    /**
     * Scanner form. extra and exitTransition stay null and are passed through as null to
     * processImageProxy.
     */
    public CodeScanAnalyzer(CodeScanner source2, BarcodeScannerImpl barcodeScanner2, ExecutorService sharedState2, Function1 callback2) {
        this.source = source2;
        this.barcodeScanner = barcodeScanner2;
        this.sharedState = sharedState2;
        this.extra = null;
        this.callback = callback2;
        this.exitTransition = null;
    }

    /**
     * Animation form. All six fields are set, and init() casts each one back to the type it was
     * given here.
     */
    public CodeScanAnalyzer(Transition.DeferredAnimation fade, Transition.DeferredAnimation barcodeScanner2, Transition extra2, EnterTransition slide, ExitTransition callback2, Transition.DeferredAnimation sharedState2) {
        this.source = fade;
        this.barcodeScanner = barcodeScanner2;
        this.extra = extra2;
        this.callback = slide;
        this.exitTransition = callback2;
        this.sharedState = sharedState2;
    }

    @Override // androidx.camera.core.ImageAnalysis.Analyzer
    public final void analyze(ImageProxy imageProxy) {
        CodeScanner.processImageProxy((CodeScanner) this.source, (BarcodeScanner) this.barcodeScanner, (ExecutorService) this.sharedState, (ContentValues) this.extra, (Function1) this.callback, (Function1) this.exitTransition, imageProxy);
    }

    @Override // androidx.compose.animation.GraphicsLayerBlockForEnterExit
    public final Function1 init() {
        return EnterExitTransitionKt.a((Transition.DeferredAnimation) this.source, (Transition.DeferredAnimation) this.barcodeScanner, (Transition) this.extra, (EnterTransition) this.callback, (ExitTransition) this.exitTransition, (Transition.DeferredAnimation) this.sharedState);
    }
}
