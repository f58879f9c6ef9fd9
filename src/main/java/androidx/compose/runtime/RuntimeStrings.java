/*
 * Adds an object and a character to a builder and returns the builder's whole text, not just the
 * added part, or reports a runtime error through composeRuntimeError.
 */
package androidx.compose.runtime;

import kotlin.KotlinNothingValueException;

public final class RuntimeStrings {
    public static String appendWithChar(StringBuilder sb, Object obj, char c) {
        sb.append(obj);
        sb.append(c);
        return sb.toString();
    }

    public static KotlinNothingValueException throwComposeRuntimeError(String str) {
        ComposerKt.composeRuntimeError(str.toString());
        return new KotlinNothingValueException();
    }
}
