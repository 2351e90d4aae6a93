/*
 * Copies an image file into a folder named after the app under the public DCIM directory, then
 * broadcasts a media-scan request for the copy. It can also insert the copy into MediaStore.
 * appName reads the app's label resource, which names the folder and serves as the MediaStore
 * description. The source file is never deleted.
 */
package com.multi.sdk.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImgUtils {

    /**
     * Copies the image into the DCIM folder and asks the media scanner to index it.
     */
    public static boolean moveImageToGallery(Context ctx, String srcFileAbsDir) {
        return moveImageToGallery(ctx, srcFileAbsDir, false);
    }

    /**
     * Copies the image into the DCIM folder; when independent is true it is also
     * inserted into the system media database.
     */
    public static boolean moveImageToGallery(Context ctx, String srcFileAbsDir, boolean independent) {
        File file = new File(srcFileAbsDir);
        if (!file.exists()) {
            Log.e(ImgUtils.class.getName(), "Img File Not Exists");
            return false;
        }
        // Takes everything after the last separator. A path with no separator gives lastIndexOf
        // -1, so the index becomes 0 and the whole string is kept.
        String fileName = srcFileAbsDir.substring(srcFileAbsDir.lastIndexOf(File.separator) + 1);
        //ret image file
        File retFile;
        try {
            //save img to local
            File sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            retFile = new File(sdCard, appName(ctx) + File.separator + fileName);
            copyFile(file, retFile);
            if (independent) {
                //save img to system database
                MediaStore.Images.Media.insertImage(ctx.getContentResolver(),
                        retFile.getPath(), fileName, appName(ctx));
            }
            // The scan broadcast is sent whether or not independent is set, so the copy is indexed
            // either way.
            Uri uri = Uri.fromFile(retFile);
            ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    private static void copyFile(File src, File des) throws IOException {
        // mkdir creates only the last directory level and its result is ignored. If the folder
        // cannot be made, opening the output stream throws IOException. An existing target file is
        // overwritten.
        if (!des.exists()) des.getParentFile().mkdir();
        try (InputStream in = new FileInputStream(src.getPath());
             OutputStream out = new FileOutputStream(des.getPath())) {
            byte[] b = new byte[1024];
            int read;
            // Copies in 1 KB chunks until read signals end of stream.
            while ((read = in.read(b)) > 0) {
                out.write(b, 0, read);
            }
        }
    }

    /**
     * When the app label is a literal string rather than a resource, labelRes is 0. getString(0)
     * then throws, and the method returns "".
     */
    public synchronized static String appName(Context context) {
        try {
            int labRid = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).applicationInfo.labelRes;
            return context.getResources().getString(labRid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
