/*
 * Robolectric tests of JsonUtil: fromJsonList turns a JSON array into HotSourceInfo beans, and
 * getJsonString reads one key as text.
 */
package com.fenronor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenronor.data.HotSourceInfo;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilTest {

    @Test
    public void hotSourceListParsesIntoTypedBeans() {
        // Keys map onto the bean's snake_case fields; icon_url is missing from the second object,
        // so its getter returns null.
        List<HotSourceInfo> infos = JsonUtil.fromJsonList(
                "[{\"car_source\":\"renrenche\",\"source_name\":\"人人车\",\"icon_url\":\"http://127.0.0.1/i.png\"},"
                        + "{\"car_source\":\"guazi\",\"source_name\":\"瓜子\"}]", HotSourceInfo.class);
        assertEquals(2, infos.size());
        assertEquals("人人车", infos.get(0).getSource_name());
        assertEquals("guazi", infos.get(1).getCar_source());
        assertNull(infos.get(1).getIcon_url());
    }

    @Test
    public void jsonStringIsEmptyWhenAbsentOrUnparsableAndTextOtherwise() {
        // A missing key and text that isn't JSON both give an empty string, and a number comes
        // back as its text.
        assertEquals("", JsonUtil.getJsonString("{\"a\":1}", "b"));
        assertEquals("", JsonUtil.getJsonString("not json", "a"));
        assertEquals("1", JsonUtil.getJsonString("{\"a\":1}", "a"));
    }
}
