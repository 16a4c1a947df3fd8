/*
 * Robolectric tests of rules shared across the app: CarloanUtils' checks for empty text, when
 * HttpRequest.isSuccess accepts a code, msg and data envelope parsed by Gson, how
 * CarloanUtils.parseBaseJson reads a status, data and msg envelope, and the lookups both ways
 * between Data's city names and ids after Data.init.
 */
package com.fenronor.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenronor.http.HttpRequest;
import com.fenronor.util.CarloanUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharedRulesTest {

    @Test
    public void textChecksCountNullTheWordNullAndBlankAsEmpty() {
        // Each of null, the literal text null, the empty string and blanks counts as empty for all
        // three checks.
        for (String empty : new String[] {null, "null", "", "   "}) {
            assertFalse(CarloanUtils.isValidText(empty));
            assertFalse(CarloanUtils.isNotEmpty(empty));
            assertTrue(CarloanUtils.isEmpty(empty));
        }
        // Blanks around text don't make it empty, and "0" is text, not empty.
        assertTrue(CarloanUtils.isNotEmpty(" 南京 "));
        assertFalse(CarloanUtils.isEmpty("0"));
    }

    private static JsonObjectInfo<JsonObject> envelope(String json) {
        // The anonymous TypeToken subclass keeps the JsonObject type argument, so Gson parses data
        // into a JsonObject rather than a plain map.
        Type type = new TypeToken<JsonObjectInfo<JsonObject>>() {
        }.getType();
        return new Gson().fromJson(json, type);
    }

    @Test
    public void requestEnvelopeSucceedsOnlyWithCodeOneAndData() {
        JsonObjectInfo<JsonObject> ok = envelope("{\"code\":1,\"msg\":\"ok\",\"data\":{\"consumerHotline\":\"400\"}}");
        assertTrue(HttpRequest.isSuccess(ok));
        assertEquals("400", ok.getData().get("consumerHotline").getAsString());
        // Code 0 fails even with data, code 1 fails without data, and a null envelope gives false
        // rather than an exception.
        assertFalse(HttpRequest.isSuccess(envelope("{\"code\":0,\"msg\":\"失败\",\"data\":{}}")));
        assertFalse(HttpRequest.isSuccess(envelope("{\"code\":1,\"msg\":\"ok\"}")));
        assertFalse(HttpRequest.isSuccess(null));
    }

    @Test
    public void statusEnvelopeReadsStatusDataAndMessageAndFailsOnBadJson() {
        BaseJson ok = CarloanUtils.parseBaseJson("{\"status\":true,\"data\":\"12\",\"msg\":\"已提交\"}");
        assertTrue(ok.isStatus());
        assertEquals("12", ok.getData());
        assertEquals("已提交", ok.getMsg());
        // Text that isn't JSON still gives a BaseJson, with status false.
        assertFalse(CarloanUtils.parseBaseJson("<html>").isStatus());
    }

    @Test
    public void cityTablesMapNamesAndIdsBothWays() {
        // Data.init fills the city tables before any lookup.
        Data.init();
        assertEquals(11, Data.getCityID("南京"));
        assertEquals("南京", Data.getCityName(11));
        // 吉林市 and 吉林 give the same id, and a name that is in no table gives 0.
        assertEquals(Data.getCityID("吉林市"), Data.getCityID("吉林"));
        assertEquals(0, Data.getCityID("不存在的城市"));
    }
}
