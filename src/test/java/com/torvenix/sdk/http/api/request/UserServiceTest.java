/*
 * Checks that `SignUtils.sign` skips a "sign" key and keys with null values, while any new
 * non-null key changes the signature.
 */
package com.torvenix.sdk.http.api.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.torvenix.sdk.utils.SignUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class UserServiceTest {

    @Test
    public void signLeavesOutAnOldSignAndNullValues() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", "1");
        params.put("time", "100");
        String sign = SignUtils.sign(params);
        params.put("sign", sign);
        params.put("serviceName", null);
        // Adding the earlier sign and a null-valued key must give the same signature, so neither
        // of them is part of the input.
        assertEquals(sign, SignUtils.sign(params));
        params.put("gameOrderNo", "9");
        assertNotEquals(sign, SignUtils.sign(params));
    }
}
