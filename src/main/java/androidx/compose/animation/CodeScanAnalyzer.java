package androidx.compose.animation;

import android.content.ContentValues;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import com.google.mlkit.vision.barcode.BarcodeScanner;

import velrato.android.common.presentation.scanner.CodeScanner;

import java.util.concurrent.ExecutorService;

import kotlin.jvm.functions.Function1;

/**
 * Hands each camera frame to the barcode scanner (CodeScanner.processImageProxy). The compiled
 * class under this name also carried a piece of the Compose animation library (an enter/exit
 * graphics-layer block); that piece is the library's own and is not built here.
 */
public final class CodeScanAnalyzer implements ImageAnalysis.Analyzer {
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
    public CodeScanAnalyzer(CodeScanner source2, BarcodeScanner barcodeScanner2, ExecutorService sharedState2, Function1 callback2) {
        this.source = source2;
        this.barcodeScanner = barcodeScanner2;
        this.sharedState = sharedState2;
        this.extra = null;
        this.callback = callback2;
        this.exitTransition = null;
    }

    @Override // androidx.camera.core.ImageAnalysis.Analyzer
    public final void analyze(ImageProxy imageProxy) {
        CodeScanner.processImageProxy((CodeScanner) this.source, (BarcodeScanner) this.barcodeScanner, (ExecutorService) this.sharedState, (ContentValues) this.extra, (Function1) this.callback, (Function1) this.exitTransition, imageProxy);
    }
}
