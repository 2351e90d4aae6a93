/*
 * File helpers for an update flow: recursive directory copy, two file copies, an HTTP download to
 * a local path, a network-error dialog that closes the activity, and reading or writing a small
 * UTF-8 text file that holds version information. copyDirectory walks the tree and hands each
 * regular file to the path-based copyFile. copyFile and downfile both create missing parent
 * folders and stream in fixed-size chunks. The isDel flag is passed down unchanged through the
 * recursion.
 */
package com.ixnevio.gamecenter.utl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

public class UpdateAppUtl {

    /**
     * 复制整个文件夹内容
     *
     * @param oldPath String 原文件路径 如：c:/fqf
     * @param newPath String 复制后路径 如：f:/fqf/ff
     * @return boolean
     */
    public static boolean copyDirectory(String oldPath, String newPath, boolean isDel) {
        boolean isok = false;
        File oldDir = new File(oldPath);
        if (oldDir.exists() && oldDir.isDirectory()) {
            // 如果目的路径不存在，则新建
            if (!newPath.endsWith(File.separator)) {
                newPath = newPath + File.separator;
            }
            File newpathfile = new File(newPath);
            // With isDel false an existing destination aborts with false; with isDel true, delete
            // removes it only if it is a file or an empty directory, and copying proceeds into
            // that path anyway.
            if (newpathfile.exists()) {
                if (!isDel)
                    return isok;
                newpathfile.delete();
            } else {
                System.out.println("目的目录不存在，准备创建。。。");
                if (!newpathfile.mkdirs()) {
                    System.out.println("复制目录失败：创建目的目录失败！");
                    return isok;
                }
            }

            // Child destinations are newPath plus the entry name, which works because newPath now
            // ends with a separator.
            String[] file = oldDir.list();

            boolean isfinish = true;
            // The first failing file or subdirectory stops the loop and the whole call returns
            // false; an empty source directory returns true.
            for (int i = 0; i < file.length; i++) {
                File temp = new File(oldPath + File.separator + file[i]);
                if (temp.isFile()) {
                    isfinish = copyFile(temp.getAbsolutePath(), newPath + temp.getName(), isDel);
                    if (!isfinish)
                        break;
                } else if (temp.isDirectory()) {// 如果是子文件夹
                    isfinish = copyDirectory(temp.getAbsolutePath(), newPath + temp.getName(), isDel);
                    if (!isfinish)
                        break;
                }
            }
            if (isfinish) {
                isok = true;
            }
            return isok;
        }
        return isok;
    }


    /**
     * @param io 复制文件
     * @return
     * @throws Exception
     */
    public static boolean copyFile(InputStream io, String targetPath, boolean isDel) throws Exception {
        // The given stream is closed by this method on return, whether or not the copy succeeds.
        OutputStream fos = null;
        File file = new File(targetPath);
        // FileOutputStream truncates an existing file, so its content is replaced whether or not
        // isDel asks for an explicit delete first.
        if (file.exists()) {
            if (isDel) {
                file.delete();
            }
        } else {
            if (!file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
                return false;
            }
        }
        try {
            fos = new FileOutputStream(file);
            byte[] buff = new byte[16 * 1024];
            int len = 0;

            // read returns -1 at end of stream, which ends the loop; with a 16 KB buffer it never
            // returns 0 before that.
            while ((len = io.read(buff)) > 0) {
                fos.write(buff, 0, len);
            }
            return true;
        } catch (Exception e) {
            // Any I/O failure is rethrown wrapped in a plain Exception, so callers must catch
            // Exception rather than IOException.
            throw new Exception(e);
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (io != null) {
                    io.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * 复制单个文件
     *
     * @param oldPath String 原文件路径
     * @param newPath String 复制后路径
     * @return boolean
     */
    public static boolean copyFile(String oldPath, String newPath, boolean isDel) {
        boolean isok = false;
        File oldfile = new File(oldPath);
        // A missing source, a directory, or a parent folder that cannot be created all return
        // false without opening any stream.
        if (oldfile.exists()) {
            if (oldfile.isFile()) {// 文件
                File newpathfile = new File(newPath);
                if (newpathfile.exists()) {
                    if (isDel) {
                        newpathfile.delete();
                    }
                } else {
                    if (!newpathfile.getParentFile().exists()) {
                        if (newpathfile.getParentFile().mkdirs())
                            ;
                        else
                            return isok;
                    }
                }
                InputStream inStream = null;
                OutputStream outStream = null;
                try {
                    inStream = new FileInputStream(oldPath); // 读入原文件
                    outStream = new FileOutputStream(newPath);
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = inStream.read(buffer)) != -1) {
                        outStream.write(buffer, 0, length);
                    }
                    isok = true;
                } catch (Exception e) {
                } finally {
                    try {
                        if (outStream != null)
                            outStream.close();
                        if (inStream != null)
                            inStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

            }
        }
        return isok;

    }


    /**
     * 下载更新文件
     *
     * @param activity   上下文环境
     * @param fileUrl   文件下载地址
     * @param localPath   本地文件路径
     * @return 是否下载成功
     * @throws Exception
     */
    public static boolean downfile(Activity activity, String fileUrl, String localPath) throws Exception {
        boolean isextra = false;
        InputStream io = null;
        OutputStream fos = null;
        try {
            File localFile = new File(localPath);
            // An old file at the target is removed first, so a failed download leaves no stale
            // copy, only what was written before the error.
            if (localFile.exists()) {
                localFile.delete();
            } else {
                if (!localFile.getParentFile().exists()) {
                    if (localFile.getParentFile().mkdirs())
                        ;
                    else
                        return isextra;
                }
            }
            URL url = new URL(fileUrl);
            URLConnection conn = url.openConnection();
            // Both timeouts are 10 seconds, so a stalled connect, or a gap of that length between
            // reads, throws SocketTimeoutException, which is rethrown wrapped.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            io = conn.getInputStream();
            fos = new FileOutputStream(localPath);
            byte[] buff = new byte[2048];
            int len = 0;
            while ((len = io.read(buff)) != -1) {
                fos.write(buff, 0, len);
            }
            return true;
        } catch (Exception e) {
            throw new Exception(e);
        } finally {
            if (io != null) {
                io.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
    }

    /**
     * 断网提示界面
     */
    public static void networkError(final Activity context, String content, ErrorInterface errorInterface) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(content);
        builder.setTitle("提示");
        // Both buttons dismiss and finish the activity; touches outside are ignored, but the
        // dialog stays cancelable by the back key, which closes it without finishing.
        builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                context.finish();
            }
        });
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                context.finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 读取版本信息
     *
     * @param path
     * @return
     */
    public static String readSaveVer(String path) {
        File f = new File((path));
        String infor = "";
        try {

            // Only the first line is returned: an empty file gives null, and a missing file or a
            // read error gives an empty string.
            if (f.isFile() && f.exists()) {
                InputStreamReader isr = new InputStreamReader(
                        new FileInputStream(f), "UTF-8");
                BufferedReader br = new BufferedReader(isr);
                infor = br.readLine();
                br.close();
            }


        } catch (Exception e) {
            System.out.println("读取文件内容出错");
        }
        return infor;
    }

    public static void writeSaveUpdata(String path, String information) {
        File f = new File((path));
        try {
            // The file is truncated and rewritten; its parent folder is not created, so a missing
            // folder makes the write fail and only prints a message.
            OutputStreamWriter outWriter = new OutputStreamWriter(new FileOutputStream(f), "UTF-8");
            outWriter.append(information);
            outWriter.flush();
            outWriter.close();
        } catch (Exception e) {
            System.out.println("读取文件内容出错");
        }
    }

    /**
     * 写版本信息
     *
     * @param path
     */
    public static void writeSaveVer(String path, String information) {
        File f = new File((path));
        try {
            // Unlike writeSaveUpdata, missing parent folders and the file are created first, then
            // the new content replaces any earlier text.
            if (!f.getParentFile().exists()) {
                f.getParentFile().mkdirs();
            }
            if (!f.isFile()) {
                f.createNewFile();
            }

            OutputStreamWriter outWriter = new OutputStreamWriter(new FileOutputStream(f), "UTF-8");
            outWriter.append(information);
            outWriter.flush();
            outWriter.close();
        } catch (Exception e) {
            System.out.println(e);
            System.out.println("读取文件内容出错");
        }
    }
}
