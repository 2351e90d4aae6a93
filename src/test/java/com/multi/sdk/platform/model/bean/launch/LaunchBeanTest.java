/*
 * Checks how LaunchBean.parser turns launch JSON into a bean, and how OfficialPhone matches
 * numbers against per-carrier prefix lists. Each LaunchBean case starts from the object built by
 * required() and adds or removes keys, so each test shows the effect of one change.
 */
package com.multi.sdk.platform.model.bean.launch;

import static org.junit.Assert.*;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchBeanTest {

    /**
     * This is the minimal accepted input: a gateway plus the two boolean flags. A new object is
     * built on each call, so tests can change it freely.
     */
    private static JSONObject required() throws JSONException {
        return new JSONObject("{\"gateway\":{\"prefectureId\":1,\"prefectureName\":\"一区\",\"commonHost\":\"gw.example\","
                + "\"commonPort\":9000,\"resUrl\":\"http://res\",\"maintenance\":false,\"maintenanceMsg\":\"\"},"
                + "\"shareAvailable\":true,\"serviceCenterAvailable\":false}");
    }

    @Test
    public void requiredSectionsOnlyLeaveOptionalOnesUnset() throws Exception {
        LaunchBean bean = LaunchBean.parser(required());
        assertEquals(9000, bean.getGateway().getCommonPort());
        assertTrue(bean.isShareAvailable());
        assertFalse(bean.isServiceCenterAvailable());
        // With no log, update, questionnaire or activity keys, the flag reads false and those
        // sections stay null rather than empty.
        assertFalse(bean.isLog());
        assertNull(bean.getUpdateInfo());
        assertNull(bean.getQuestionnaire());
        assertNull(bean.getActivityMap());
    }

    @Test
    public void optionalSectionsAreRead() throws Exception {
        JSONObject o = required();
        o.put("log", true);
        o.put("update", new JSONObject("{\"updateId\":3,\"updateMsg\":\"m\",\"forceUpdate\":true,\"downloadUrl\":\"https://d/a.apk\"}"));
        // Both entries share the action GAME_START, so the map keeps one key, and the later url,
        // u2, is the one returned.
        o.put("questionnaire", new org.json.JSONArray("[{\"action\":\"GAME_START\",\"url\":\"u1\"},{\"action\":\"GAME_START\",\"url\":\"u2\"}]"));
        LaunchBean bean = LaunchBean.parser(o);
        assertTrue(bean.isLog());
        assertEquals(3, bean.getUpdateInfo().getUpdateId());
        assertEquals("u2", bean.getQuestionnaire().get("GAME_START"));
    }

    @Test
    public void missingRequiredOrBadSectionFailsWholeParse() throws Exception {
        JSONObject noFlag = required();
        noFlag.remove("serviceCenterAvailable");
        assertThrows(JSONException.class, () -> LaunchBean.parser(noFlag));
        JSONObject noGateway = required();
        noGateway.remove("gateway");
        assertThrows(JSONException.class, () -> LaunchBean.parser(noGateway));
        // An optional section that is present but incomplete, here phoneOfficial with only mobile,
        // fails the whole parse instead of being skipped.
        JSONObject badPhone = required();
        badPhone.put("phoneOfficial", new JSONObject("{\"mobile\":{\"address\":\"1\",\"arrays\":[\"134\"]}}"));
        assertThrows(JSONException.class, () -> LaunchBean.parser(badPhone));
    }

    @Test
    public void officialPhoneMatchesPrefixesOfElevenDigitNumbers() throws Exception {
        OfficialPhone phone = OfficialPhone.parserJson(new JSONObject("{"
                + "\"mobile\":{\"address\":\"10086\",\"arrays\":[\"134\"]},"
                + "\"unicom\":{\"address\":\"10010\",\"arrays\":[\"1709\"]},"
                + "\"telecom\":{\"address\":\"10000\",\"arrays\":[\"13\"]}}"));
        assertTrue(phone.isPhone("13400000000"));
        assertTrue(phone.isPhone("17090000000"));
        assertFalse(phone.isPhone("1340000000"));
        // The number starts with telecom's prefix 13, yet isPhone returns false, while
        // smsTargetPhone maps 139 to telecom, so the two methods match differently.
        assertFalse(phone.isPhone("13900000000"));
        // 1340 fits both mobile's 134 and telecom's 13 and resolves to mobile's address. 150 fits
        // no list and yields null.
        assertEquals("10086", phone.smsTargetPhone("1340"));
        assertEquals("10000", phone.smsTargetPhone("139"));
        assertNull(phone.smsTargetPhone("150"));
    }
}
