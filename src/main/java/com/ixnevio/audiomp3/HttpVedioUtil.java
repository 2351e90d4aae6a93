/*
 * Sends local files to HTTP endpoints on background threads and passes the server's reply text to
 * a CallBack. One shared instance is created lazily by getIntence. Both methods return right away,
 * and the callback runs on the worker thread. httpPostBinary posts the file as the raw request
 * body and names it in a FileName header. uploadFile posts the raw bytes under a multipart content
 * type.
 */
package com.ixnevio.audiomp3;

import com.ixnevio.gamecenter.net.CallBack;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpVedioUtil {
	private static HttpVedioUtil vedioUtil=null;

	private HttpVedioUtil() {
	}

	public static HttpVedioUtil getIntence() {
		if (vedioUtil == null) {
			vedioUtil = new HttpVedioUtil();
		}
		return vedioUtil;
	}

	/**
	 * Joins folderPath and fileName with no separator. If the file is missing, the callback gets
	 * folderPath followed by "not exists". Any exception is only printed, and the callback is not
	 * called.
	 */
	public void httpPostBinary(final String actionUrl, final String folderPath, final String fileName,final CallBack callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					String filePath = folderPath + fileName;
					
					File file = new File(filePath);
					if(file.exists()){
						URL url = new URL(actionUrl); 
						HttpURLConnection conn = (HttpURLConnection) url.openConnection(); 
						conn.setDoInput(true);
						conn.setDoOutput(true);
						conn.setRequestMethod("POST");
						conn.addRequestProperty("FileName", fileName);
						conn.setRequestProperty("content-type", "text/html");
						OutputStream os = conn.getOutputStream();
						BufferedOutputStream bos = new BufferedOutputStream(os);
						FileInputStream fis = new FileInputStream(file);
						byte[] buffer = new byte[1024];
						int count = 0;
						// Copies the file in blocks of up to 1024 bytes.
						while ((count = fis.read(buffer, 0, buffer.length)) > 0) {
							bos.write(buffer, 0, count);
						}
						fis.close();
						bos.flush();
						bos.close();
						// Reading the response sends the request and waits for the server. The
						// lines are joined with no newlines between them.
						BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
						String result = "";
						String line;
						while ((line = br.readLine()) != null) {
							result += line;
						}
						callBack.callBack(result);
					} else{
						callBack.callBack(folderPath + "not exists");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}


	/**
	 * 上传文件到服务器，响应内容通过 callBack 返回
	 */
	public void uploadFile(final String uploadUrl, final String pathFile, final CallBack callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					System.out.println(uploadUrl);
					System.out.println(pathFile);
					
					URL url = new URL(uploadUrl);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setDoInput(true);
					conn.setDoOutput(true);
					conn.setUseCaches(false);
					conn.setRequestMethod("POST");
					
					conn.setRequestProperty("Connection", "Keep-Alive");
					conn.setRequestProperty("Charset", "UTF-8");
					// Only the header names a boundary. The body written below is the file's bytes
					// alone.
					conn.setRequestProperty("Content-Type", "multipart/form-data;"+"boundary="+"******");
					
					DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
					
					FileInputStream in = new FileInputStream(pathFile);
					int bytes = 0;
					byte[] bufferOut = new byte[1024];
					while ((bytes = in.read(bufferOut)) != -1) {
					    dos.write(bufferOut, 0, bytes);
					}
					in.close();
					// Flushed but not closed before reading the response. The stream is closed
					// only after the callback has run.
					dos.flush();//刷新缓冲区
					
					InputStream is = conn.getInputStream();
					InputStreamReader isr = new InputStreamReader(is,"utf-8");
					BufferedReader br = new BufferedReader(isr);
					String result = "";
					String line = null;
					while ((line = br.readLine()) != null) {
						result += line;
					}
					callBack.callBack(result);
					dos.close();
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println(e.toString());
					// On any failure, the callback gets the literal text "exception" in place of a
					// server reply.
					callBack.callBack("exception");
				} 
			}
		}).start();

	}

}
