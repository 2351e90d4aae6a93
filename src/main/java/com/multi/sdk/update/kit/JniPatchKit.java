/*
 * Declares one native method that takes three path strings and returns an int.
 */
package com.multi.sdk.update.kit;

/**
 * Jni工具类
 */
public class JniPatchKit {

    public native int updatePatch(String oldApkPath, String newApkPath, String patchPath);

}
