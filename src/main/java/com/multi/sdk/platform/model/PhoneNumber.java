/*
 * Decides whether a string is an 11-character phone number, using one process-wide instance. If
 * init has supplied any prefixes, a number passes when it starts with one of them. Otherwise a
 * fixed regular expression of allowed leading digits decides.
 */
package com.multi.sdk.platform.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneNumber {

    private static PhoneNumber phoneNumber = new PhoneNumber();

    private final List<String> mobileArrays = new ArrayList<String>();

    public static PhoneNumber me() {
        return phoneNumber;
    }

    private PhoneNumber() {

    }

    /**
     * Appends rather than replaces, so repeated calls add more prefixes, duplicates included. Null
     * lists are skipped.
     */
    public void init(List<String> mobile,List<String> telecom,List<String> unicom){
        if(mobile!=null){
            mobileArrays.addAll(mobile);
        }
        if(telecom!=null){
            mobileArrays.addAll(telecom);
        }
        if(unicom!=null){
            mobileArrays.addAll(unicom);
        }
    }

    public boolean isPhone(String phone){
        if(TextUtils.isEmpty(phone)){
            return false;
        }

        if(phone.length()!=11){
            return false;
        }

        // No init call, or only null or empty lists, leaves this empty and falls back to the
        // regex. The regex also requires the last 8 characters to be digits.
        if(mobileArrays.isEmpty()){
            Pattern p = Pattern.compile("^((13[0-9])|(14[5,7,9])|(15([0-3]|[5-9]))|(17[0,1,3,5,6,7,8])|(18[0-9])|(19[8|9]))\\d{8}$");
            Matcher m = p.matcher(phone);
            return  m.matches();
        }else {
           // The first matching prefix wins. Only the start of the string is compared here.
           for(String s:mobileArrays){
               if(phone.startsWith(s)){
                   return true;
               }
           }
           return false;
        }
    }
}
