/*
 * Three run modes; ConfigInterface.mode() reports the mode as a String, not as this enum.
 */
package com.multi.sdk.platform.api.code;

public enum Mode {

    RELEASE, TEST, DEVELOP

}
