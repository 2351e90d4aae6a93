/*
 * Maps each of three carriers to the number prefixes that identify its phones and the SMS address
 * used for it. parserJson builds one PhoneBean per carrier, and the constructor merges all their
 * prefixes into one set, which isPhone checks. smsTargetPhone instead walks each carrier's own
 * prefixes in a fixed order to pick an address.
 */
package com.multi.sdk.platform.model.bean.launch;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 官包手机
 */
public class OfficialPhone {

    /**
     * One carrier's SMS address plus its prefix set, parsed from an object with an address string
     * and an arrays list of strings, where duplicate prefixes collapse.
     */
    public static class PhoneBean {

        /**
         * 短信目标号码
         */
        private final String address;

        /**
         * 号段
         */
        private final HashSet<String> arrays;

        public PhoneBean(String address, HashSet<String> arrays) {
            this.address = address;
            this.arrays = arrays;
        }

        public String getAddress() {
            return address;
        }

        public HashSet<String> getArrays() {
            return arrays;
        }

        @Override
        public String toString() {
            return "PhoneBean{" +
                    "address='" + address + '\'' +
                    ", arrays=" + arrays +
                    '}';
        }

        public static PhoneBean parser(JSONObject object) throws JSONException {
            HashSet<String> number = new HashSet<>();
            JSONArray array = object.getJSONArray("arrays");
            for (int i = 0; i < array.length(); i++) {
                number.add(array.getString(i));
            }
            return new PhoneBean(
                    object.getString("address"),
                    number
            );
        }
    }

    /**
     * 移动
     */
    private final PhoneBean mobile;

    /**
     * 联通
     */
    private final PhoneBean unicom;

    /**
     * 电信
     */
    private final PhoneBean telecom;

    /**
     * Union of all three carriers' prefixes, filled once by the constructor and read only by
     * isPhone.
     */
    private final Set<String> set = new HashSet<>();

    /**
     * All three beans must be non-null, because their prefix sets are read here directly.
     */
    public OfficialPhone(PhoneBean mobile, PhoneBean unicom, PhoneBean telecom){
        this.mobile = mobile;
        this.unicom = unicom;
        this.telecom = telecom;
        set.addAll(mobile.arrays);
        set.addAll(unicom.arrays);
        set.addAll(telecom.arrays);
    }

    public PhoneBean getMobile() {
        return mobile;
    }

    public PhoneBean getUnicom() {
        return unicom;
    }

    public PhoneBean getTelecom() {
        return telecom;
    }

    @Override
    public String toString() {
        return "Phone{" +
                "mobile=" + mobile +
                ", unicom=" + unicom +
                ", telecom=" + telecom +
                '}';
    }

    public static OfficialPhone parserJson(JSONObject object) throws JSONException {

        return new OfficialPhone(
                PhoneBean.parser(object.getJSONObject("mobile")),
                PhoneBean.parser(object.getJSONObject("unicom")),
                PhoneBean.parser(object.getJSONObject("telecom"))
        );
    }

    /**
     * Accepts only 11-character names whose first three or first four characters are a known
     * prefix. With prefix set {123}, the name 12345678901 matches on 123, while a 10-character
     * name fails before any lookup. Prefixes of other lengths never match here.
     */
    public boolean isPhone(String userName) {
        if (TextUtils.isEmpty(userName)) {
            return false;
        } else if (userName.length() != 11) {
            return false;
        } else {
            String first = userName.substring(0, 3);
            String second = userName.substring(0, 4);
            return set.contains(first) || set.contains(second);
        }
    }

    /**
     * Scans the set passed in, not the field of the same name, and matches a prefix of any length.
     */
    private boolean startOfNumber(HashSet<String> set, String phone) {
        for (String str : set) {
            if (phone.startsWith(str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Carriers are tried mobile, then unicom, then telecom, so a prefix shared by two carriers
     * returns the earlier carrier's address. Unlike isPhone there is no length check, and null
     * means no carrier matched.
     */
    public String smsTargetPhone(String userName) {
        if (TextUtils.isEmpty(userName)) {
            return null;
        }
        if (startOfNumber(mobile.getArrays(), userName)){
            return mobile.getAddress();
        } else if (startOfNumber(unicom.getArrays(), userName)){
            return unicom.getAddress();
        } else if (startOfNumber(telecom.getArrays(), userName)){
            return telecom.getAddress();
        } else {
            return null;
        }
    }
}
