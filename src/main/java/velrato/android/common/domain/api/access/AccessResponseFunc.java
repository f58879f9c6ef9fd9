/*
 * Adapts a Kotlin function to an RxJava 1 Func1; an integer selector decides which AccessRequester
 * helper applies the function to each emitted value.
 */
package velrato.android.common.domain.api.access;

import kotlin.jvm.functions.Function1;

import rx.functions.Func1;

public final class AccessResponseFunc implements Func1 {
    public final int selector;
    public final Function1 mapper;

    public AccessResponseFunc(Function1 mapper, int selector) {
        this.selector = selector;
        this.mapper = mapper;
    }

    @Override
    public final Object call(Object o) {
        int selector = this.selector;
        Function1 mapper = this.mapper;
        // Selector 0 goes to ConstructAuthenticationResponse; every other value, negatives
        // included, falls through to invokeSingleFunction.
        switch (selector) {
            case 0:
                return AccessRequester.ConstructAuthenticationResponse.invokeAccessResponseFunction(o, mapper);
            default:
                return AccessRequester.invokeSingleFunction(o, mapper);
        }
    }
}
