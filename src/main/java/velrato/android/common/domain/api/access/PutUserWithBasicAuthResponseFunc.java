/*
 * Converts each emitted ApiResponse into an access response; an input of any other type fails with
 * ClassCastException.
 */
package velrato.android.common.domain.api.access;

import velrato.android.common.data.api.response.ApiResponse;

import rx.functions.Func1;

public final class PutUserWithBasicAuthResponseFunc implements Func1 {
    @Override
    public final Object call(Object o) {
        return AccessRequester$putUserWithBasicAuth$1.toAccessResponse((ApiResponse) o);
    }
}
