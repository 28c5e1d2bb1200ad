package com.midalio.android.fate_it.h.request;

import com.midalio.android.fate_it.bean.Avatar;
import com.midalio.android.fate_it.http.TypedParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The envelope rules every ApiClient call is parsed by. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestEnvelopeTest {

    private final ApiRequest<String> strings = new ApiRequest<String>(1, "http://127.0.0.1/", null);

    @Test
    public void missingCodeCountsAsSuccessAndStringDataKeepsItsJsonText() {
        TypedParam<String> p = strings.parseResponse("{\"data\":{\"k\":\"v\"}}", String.class);
        assertEquals("1", p.code);
        assertEquals("{\"k\":\"v\"}", p.data);
        p = strings.parseResponse("{\"code\":109,\"message\":\"no\",\"data\":\"x\"}", String.class);
        assertEquals("109", p.code);
        assertEquals("no", p.message);
    }

    @Test
    public void nonJsonFailsAndMissingDataParsesTheWholeBody() {
        assertNull(strings.parseResponse("<html>busy</html>", String.class));
        ApiRequest<Avatar> avatars = new ApiRequest<Avatar>(1, "http://127.0.0.1/", null);
        TypedParam<Avatar> p = avatars.parseResponse("{\"code\":\"1\",\"avatar\":\"a.png\"}", Avatar.class);
        assertEquals("1", p.code);
        assertEquals("a.png", p.data.getAvatar());
    }
}
