package com.midalio.android.fate_it.utils;

import com.midalio.android.fate_it.h.request.ResponseListener;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** ApiRequest parses a response's data into the type argument that this rule reads off the listener. */
public class GenericTypeUtilTest {

    abstract static class Named<T> implements ResponseListener<T> {
    }

    @Test
    public void readsTheListenersTypeArgument() {
        ResponseListener<Integer> direct = new ResponseListener<Integer>() {
            public void onResponse(Integer response) { }
            public void onAsyncResponse(Integer response) { }
            public void onFailure(String code, String message) { }
        };
        assertEquals(Integer.class, GenericTypeUtil.resolveTypeArgument(direct.getClass(), ResponseListener.class));
        // Through an abstract superclass, the argument stands on the anonymous class's superclass.
        Named<String> inherited = new Named<String>() {
            public void onResponse(String response) { }
            public void onAsyncResponse(String response) { }
            public void onFailure(String code, String message) { }
        };
        assertEquals(String.class, GenericTypeUtil.resolveTypeArgument(inherited.getClass(), Named.class));
        assertNull(GenericTypeUtil.resolveTypeArgument(String.class, ResponseListener.class));
    }
}
