package com.multi.sdk.update.provider;

import android.support.v4.content.FileProvider;

/**
 * 安装包与分享图片的文件共享（authority: ${package}.provider.ApkUpdateProvider）
 */
public class ApkUpdateProvider extends FileProvider {
}
