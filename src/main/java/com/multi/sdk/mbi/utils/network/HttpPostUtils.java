/*
 * Sends files as a single multipart/form-data POST. Each map entry becomes one part, named by its
 * key and carrying the file's own name. The file bytes are streamed through copy, and the response
 * body comes back as a UTF-8 string.
 */
package com.multi.sdk.mbi.utils.network;

import android.content.Context;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * multipart/form-data 文件上传
 */
public class HttpPostUtils {

    private static final String LINE_END = "\r\n";

    /**
     * 以表单文件上传 files（键为表单字段名），返回响应内容；HTTP 状态非 200 时抛出 IOException
     */
    public static String httpPostFile(Context context, String actionUrl, Map<String, File> files) throws IOException {
        // The random UUID separates the parts, so it must match the boundary given in the
        // Content-Type header below.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection connection = (HttpURLConnection) new URL(actionUrl).openConnection();
        connection.setConnectTimeout(30 * 1000);
        connection.setReadTimeout(30 * 1000);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Charset", "UTF-8");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try {
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            for (Map.Entry<String, File> entry : files.entrySet()) {
                out.writeBytes("--" + boundary + LINE_END);
                // This header line is encoded as UTF-8 bytes rather than sent through writeBytes,
                // which keeps only the low byte of each char, so non-ASCII field and file names
                // arrive intact.
                out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
                        + entry.getValue().getName() + "\"" + LINE_END).getBytes("UTF-8"));
                out.writeBytes("Content-Type: application/octet-stream" + LINE_END + LINE_END);
                try (InputStream in = new FileInputStream(entry.getValue())) {
                    copy(in, out);
                }
                out.writeBytes(LINE_END);
            }
            out.writeBytes("--" + boundary + "--" + LINE_END);
            out.flush();
            // Reading the response code completes the request. Any code other than 200, including
            // other 2xx codes, becomes an IOException, and the body is then never read.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                copy(in, body);
            }
            return body.toString("UTF-8");
        } finally {
            // Runs on success and on failure alike, so the connection is released even when a file
            // read or the status check throws.
            connection.disconnect();
        }
    }

    private static void copy(InputStream in, java.io.OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }
}
