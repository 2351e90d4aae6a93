/*
 * Provides the shared file pipeline for analytics tasks, in a folder named bi inside the app's
 * files directory. writeLog appends lines under bi/log. zipLog moves that whole folder to
 * bi/zip/<server timestamp>, zips its files into one archive in bi/zip, and then deletes the moved
 * folder. uploadZip posts every .zip in bi/zip and deletes them once the server answers with code
 * 0. Because the log folder is renamed rather than copied, writes made after zipping start a fresh
 * bi/log folder.
 */
package com.multi.sdk.mbi.task;

import android.content.Context;

import com.multi.sdk.common.utils.NetWorkUtils;
import com.multi.sdk.mbi.core.MBIEntity;
import com.multi.sdk.mbi.utils.MbiLog;
import com.multi.sdk.mbi.utils.date.MbiServerDateUtils;
import com.multi.sdk.mbi.utils.network.HttpPostUtils;
import com.multi.sdk.mbi.utils.storage.MbiFileUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseTask implements Runnable {
    private final static String DIR_LOG = "log"; /** 日志缓存目录 */
    private final static String DIR_ZIP = "zip"; /** ZIP 目录 */
    private final Context context;
    private final File mbiParent; /** mbi 缓存目录*/
    private final MBIEntity entity;

    public BaseTask(Context context, MBIEntity entity) {
        this.context = context;
        this.entity = entity;
        // Creates bi on construction so every task, even one that only uploads, has its base
        // folder.
        this.mbiParent = new File(context.getFilesDir(), "bi");
        if (!mbiParent.exists()) {
            mbiParent.mkdirs();
        }
    }

    /**
     * 将 log 压缩为 zip
     */
    protected void zipLog() {
        File srcDirFile = new File(mbiParent, DIR_LOG);
        // No log folder means nothing has been written since the last zip, so there is nothing to
        // pack.
        if (!srcDirFile.exists()) {
            return;
        }

        // Using server-adjusted time names the folder and the archive by the server clock rather
        // than the device clock.
        long currentServerDate = MbiServerDateUtils.getInstance(getContext()).getServerDate();

        // Millisecond precision in the folder name keeps two zips made a moment apart from
        // colliding.
        File zipDirFile = new File(mbiParent, DIR_ZIP + File.separator + new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(currentServerDate));
        if (!zipDirFile.getParentFile().exists()) {
            zipDirFile.getParentFile().mkdirs();
        }
        // Renaming detaches the current logs in one step, so later LogTask writes go to a new
        // bi/log instead of into the archive being built. If the rename fails, nothing is zipped
        // this time and the logs stay for the next run.
        boolean renameTo = srcDirFile.renameTo(zipDirFile);
        if (renameTo) {
            File[] listFiles = zipDirFile.listFiles();

            if (listFiles != null && listFiles.length > 0) {
                MbiLog.d("start zip log length = " + listFiles.length);
                String fileMark = new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA).format(currentServerDate);
                String version = entity.getVersion();
                int gameId = entity.getGameId();
                int channelId = entity.getChannelId();
                String platform = entity.getPlatform();
                String deviceId = entity.getDeviceId();

                // For example, version 1.0, game 12, channel 3, platform android and device abc
                // give <yyyyMMddHHmm>_1.0_12_3_android_abc.zip.
                String name = fileMark + "_" + version + "_" + gameId + "_" + channelId + "_" + platform + "_" + deviceId + ".zip";

                // The archive sits beside the timestamp folder, directly inside bi/zip, which is
                // the folder uploadZip scans.
                File outFile = new File(zipDirFile.getParent(), name);
                try {
                    MbiFileUtils.zipFiles(listFiles, outFile);
                    // The renamed folder is deleted only once zipping succeeded.
                    MbiFileUtils.deleteFileDir(zipDirFile);
                } catch (IOException e) {
                    // On failure the timestamp folder is left in bi/zip. uploadZip never sends it
                    // because it only sends names ending in .zip.
                    e.printStackTrace();
                }
            }
        }
    }

    void uploadZip(String actionUrl) {
        // Without a connection nothing is sent or deleted, so archives build up until a later run.
        if (NetWorkUtils.isNetworkConnected(context)) {
            Map<String, File> files = new HashMap<>();
            File zipFileDir = new File(mbiParent, DIR_ZIP);
            File[] listFiles = zipFileDir.listFiles();

            if (listFiles == null || listFiles.length == 0) {
                return;
            }

            for (File listFile : listFiles) {
                // Timestamp folders and any other entries are skipped. The map is keyed by file
                // name.
                if (listFile.getName().endsWith(".zip")) {
                    files.put(listFile.getName(), listFile);
                }
            }

            if (files.size() > 0) {
                MbiLog.d("upload log file start,size=" + files.size());
                try {
                    String response = HttpPostUtils.httpPostFile(context, actionUrl, files);
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // Files are deleted only on code 0. Any other code, an IO error or an
                    // unparsable reply keeps them for the next attempt.
                    if (code == 0) {
                        for (Map.Entry<String, File> stringFileEntry : files.entrySet()) {
                            stringFileEntry.getValue().delete();
                        }
                    }
                    MbiLog.d(response);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            MbiLog.d("Network no connection,next time upload log file");
        }
    }

    /**
     * Appends one CRLF-ended line to the file named by directory inside bi/log, creating bi/log if
     * needed. Returns false when opening or writing fails; a failure while closing is only logged,
     * and the method still returns true.
     */
    boolean writeLog(String directory, String log) {
        File file = new File(mbiParent, DIR_LOG);
        File fileDir = new File(file, directory);
        if (!fileDir.getParentFile().exists()) {
            fileDir.getParentFile().mkdirs();
        }
        BufferedWriter bufferedWriter = null;
        try {
            bufferedWriter = new BufferedWriter(new FileWriter(fileDir, true));
            bufferedWriter.write(log + "\r\n");
            bufferedWriter.flush();
        } catch (FileNotFoundException e) {
            MbiLog.e(e);
            return false;
        } catch (IOException e) {
            MbiLog.e(e);
            return false;
        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    MbiLog.e(e);
                }
            }
        }
        return true;
    }

    public Context getContext() {
        return context;
    }

    public MBIEntity getEntity() {
        return entity;
    }
}
