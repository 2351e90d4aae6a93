/*
 * Deletes directory trees depth first, deletes single files, and reads a channel tag from the
 * app's assets. Both deleteDirectory forms walk the listing, remove plain files through deleteFile
 * and recurse into subdirectories before deleting the directory itself. The callback form also
 * reports through DeleteCallback whether an exception escaped.
 */
package com.ixnevio.gamecenter.utl;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileOperationUtil {

    public static void deleteDirectory(String sPath) {
        //如果sPath不以文件分隔符结尾，自动添加文件分隔符
        if (!sPath.endsWith(File.separator)) {
            sPath = sPath + File.separator;
        }
        File dirFile = new File(sPath);
        //如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return;
        }
        // A failed file delete stops the walk; File.delete removes only empty directories, so the
        // directory then stays in place with its remaining entries.
        boolean flag = true;
        //删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                //删除子文件
                if (files[i].isFile()) {
                    flag = deleteFile(files[i].getAbsolutePath());
                    if (!flag) break;
                } //删除子目录
                else {
                    // The result of the recursive call is not checked, so a subdirectory that
                    // could not be emptied does not stop its siblings.
                    deleteDirectory(files[i].getAbsolutePath());
                }
            }
            //删除当前目录
            dirFile.delete();

        }

    }


    public interface DeleteCallback {
        public void finish(boolean isSuccess);
    }

    public static void deleteDirectory(String sPath, DeleteCallback callback) {
        try {
            //如果sPath不以文件分隔符结尾，自动添加文件分隔符
            if (!sPath.endsWith(File.separator)) {
                sPath = sPath + File.separator;
            }
            File dirFile = new File(sPath);
            //如果dir对应的文件存在，并且是一个目录，则删除
            if (dirFile.exists() && dirFile.isDirectory()) {
                boolean flag = true;
                //删除文件夹下的所有文件(包括子目录)
                File[] files = dirFile.listFiles();
                // listFiles returns null on an I/O error; the exception this raises is caught
                // below and reported as finish(false).
                for (int i = 0; i < files.length; i++) {
                    //删除子文件
                    if (files[i].isFile()) {
                        flag = deleteFile(files[i].getAbsolutePath());
                        if (!flag) break;
                    } //删除子目录
                    else {
                        deleteDirectory(files[i].getAbsolutePath());
                    }
                }
                //删除当前目录
                dirFile.delete();

            }
            // true means no exception was thrown, including when the path is missing or is not a
            // directory, not that every entry was removed.
            callback.finish(true);
        } catch (Exception e) {
            System.out.println("delete directory failed");
            callback.finish(false);
        }
    }

    /**
     * Returns false for a missing path or a directory, since only regular files are deleted here.
     */
    public static boolean deleteFile(String sPath) {
        boolean flag = false;
        File file = new File(sPath);
        // 路径为文件且不为空则进行删除
        if (file.isFile() && file.exists()) {
            flag = file.delete();
        }
        return flag;
    }

    public static String getChannelInfo(Context context) {
        String result = "ixnevio";
        InputStream is = null;
        try {
            is = context.getAssets().open("channel.txt");
            BufferedReader br = new BufferedReader(
                    new InputStreamReader(is));
            String contents = br.readLine();
            // Takes the first space-separated token of the first line, for example the line abc
            // 123 gives abc; a line with no space is used whole after trimming.
            String[] strArrays = contents.trim().split(" ");
            result = strArrays.length > 1 ? strArrays[0] : contents.trim();
        } catch (Exception e) {
            System.out.println("catch...return unknown");
            result = "ixnevio";
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
        System.out.println("value:" + result);
        return result;
    }
}
