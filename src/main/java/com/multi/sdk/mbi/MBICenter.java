/*
 * Gives callers the MBI to use, taken from MbiImpl.getInstance.
 */
package com.multi.sdk.mbi;

import com.multi.sdk.mbi.impl.MbiImpl;

/**
 * BI 统计入口
 */
public class MBICenter {

    public static MBI mbi() {
        return MbiImpl.getInstance();
    }
}
