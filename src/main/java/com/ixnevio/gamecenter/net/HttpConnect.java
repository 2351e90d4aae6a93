/*
 * Sends HTTP requests on new background threads and hands the response body to a CallBack, also on
 * that thread. post fetches a URL with the default method, and sendPost form-encodes a map and
 * sends it as a POST. Both report any exception to Basic.ERROR_LOG_URL through sendErrorLogPost,
 * passing the last response code seen. sendErrorLogPost itself only prints what it gets back. post
 * accumulates into the instance field response, which every post thread of the same instance
 * shares.
 */
package com.ixnevio.gamecenter.net;

import com.ixnevio.gamecenter.Basic;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HttpConnect {
	
	public static final String RESULT_SUCCESS = "1";
	private String response = "";
	/**
	 * Used in milliseconds for both the connect and the read timeout, so each phase may wait up to
	 * 10 seconds.
	 */
	private int TIMEOUT_CONNECT = 10000;
	/**
	 * 
	 * @param error_code url返回码
	 * @param url_ret url返回值
	 */
	private static void sendErrorLogPost(final String url,final String param_url,final int error_code,final String url_ret){
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String error_type = "2";
				// error_code is 0 when the failure came before any response, giving type "1"; a
				// 404, where reading the body then throws, gives type "2".
				if (error_code < 300) {
					error_type = "1";
				}
				
				PrintWriter out = null;
				BufferedReader in = null;
				String result = "";
				// The URL and the error text are encoded, so an '&' inside them stays in its field.
				// The response is only printed.
				String param = "url=" + android.net.Uri.encode(param_url) + "&error_type=" + error_type + "&error_code=" + error_code +"&" + "url_ret=" + android.net.Uri.encode(url_ret);
				System.out.println("url:" + url);
				System.out.println("post param:" + param);
				try {
					URL realUrl = new URL(url);
					// 打开和URL之间的连接
					URLConnection conn = realUrl.openConnection();
					// 设置通用的请求属性
					conn.setRequestProperty("accept", "*/*");
					conn.setRequestProperty("connection", "Keep-Alive");
					conn.setRequestProperty("user-agent",
							"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
					// 发送POST请求必须设置如下两行
					conn.setDoOutput(true);
					conn.setDoInput(true);
					// 获取URLConnection对象对应的输出流
					out = new PrintWriter(conn.getOutputStream());
					// 发送请求参数
					out.print(param);
					// flush输出流的缓冲
					out.flush();
					// 定义BufferedReader输入流来读取URL的响应
					in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
					String line;
					while ((line = in.readLine()) != null) {
						result += line;
					}
				} catch (Exception e) {
					System.out.println("发送 POST 请求出现异常！" + e);
					e.printStackTrace();
				}
				// 使用finally块来关闭输出流、输入流
				finally {
					try {
						if (out != null) {
							out.close();
						}
						if (in != null) {
							in.close();
						}
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
				System.out.println("post推送结果：" + result);
			}
		}).start() ;
	}
	
	
	
	public void post(final String url,final CallBack callBack) {
		new Thread(){
			public void run() {
				// Stays 0 if the URL, connection or status read fails.
				int error_code = 0;
				try {
					URL uri = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
					conn.setConnectTimeout(TIMEOUT_CONNECT);// 设置超时时间
					conn.setReadTimeout(TIMEOUT_CONNECT);// 设置超时时间
					conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
					conn.connect();//连接
					// For a status of 400 or above getInputStream throws, so the error report
					// carries that status.
					int responseCode = conn.getResponseCode();
					error_code = responseCode;
					System.out.println("code:"+responseCode);
					DataInputStream input = new DataInputStream(conn.getInputStream());//接收返回数据
					BufferedReader in = new BufferedReader(new InputStreamReader(input,"UTF-8"));
					String line;
					while ((line = in.readLine()) != null)
					{
						response += line;
					}
					in.close();
				} catch (Exception e) {
					//url返回错误码记录
					sendErrorLogPost(Basic.ERROR_LOG_URL,url, error_code,e.toString());
				}
				// Called on both success and failure, so after an error the callback gets whatever
				// was read, often an empty string.
				callBack.callBack(response);//上传数据
				// Cleared so the next post on this instance starts from an empty body.
				response = "";
			};
		}.start();
	}
	
	/** 
	 * 向指定 URL 发送POST方法的请求 
	 *  
	 * @param httpUrl 
	 *            发送请求的 URL 
	 * @param params 
	 *            请求参数，会被编码成 name1=value1&name2=value2 的形式。 
	 * @param callBack 
	 *            接收远程资源的响应结果 
	 */
	public void sendPost(final String httpUrl,HashMap<String, String> params ,final CallBack callBack) {
		final StringBuilder body = new StringBuilder();

		// With null or empty params no request is made and the callback runs at once, on the
		// caller's thread, with an empty string.
		if(params==null||params.size()==0){
			callBack.callBack("");
			return;
		}
		Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> en = it.next();
			try {
				// Only values are URL-encoded; keys go in as they are. For {"name":"a b"} this
				// appends name=a+b&.
				body.append(en.getKey()).append("=")
						.append(URLEncoder.encode(en.getValue(), "utf-8"))
						.append("&");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				callBack.callBack("");
				return;
			}
		}
		// Drops the trailing '&', turning a=1&b=2& into a=1&b=2; params is known non-empty, so one
		// is always there.
		body.deleteCharAt(body.length()-1);
		System.out.println("post  url="+httpUrl);
		new Thread(new Runnable() {

			@Override
			public void run() {
				BufferedReader in = null;
				BufferedWriter out = null;
				String result = "";
				int error_code = 0;
				try {
					URL url = new URL(httpUrl);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("POST");

					conn.setConnectTimeout(TIMEOUT_CONNECT);

					conn.setReadTimeout(TIMEOUT_CONNECT);

					// 设置是否向HttpURLConnection输出，DoOutput设置是否向httpUrlConnection输出，Post、请求不能使用缓存

					conn.setDoInput(true);

					conn.setDoOutput(true);

					// Caches are off so each POST goes to the server rather than to a stored
					// reply.
					conn.setUseCaches(false);

					conn.setRequestProperty("accept", "*/*");
					conn.setRequestProperty("connection", "Keep-Alive");
					conn.setRequestProperty("user-agent","Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
					out = new BufferedWriter(new OutputStreamWriter( conn.getOutputStream()));
					// 发送请求参数
					out.write(body.toString());
					out.flush();
					conn.connect();
					int responseCode = conn.getResponseCode();
					// Stored before the body is read, so a later read failure is reported with
					// this status.
					error_code = responseCode;

					// 定义BufferedReader输入流来读取URL的响应
					in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
					String line;
					while ((line = in.readLine()) != null) {
						result += line;
					}
					conn.disconnect();

				} catch (Exception e) {
					e.printStackTrace();
					// The logged text is httpUrl followed by " parm:" and the map's toString, such
					// as {a=1}.
					sendErrorLogPost(Basic.ERROR_LOG_URL,httpUrl+" parm:"+String.valueOf(params), error_code, e.toString());
				}
				// 使用finally块来关闭输出流、输入流
				finally {
					try {
						if (out != null) {
							out.close();
						}
						if (in != null) {
							in.close();
						}
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
				// On failure result is empty or holds the lines read before the exception.
				callBack.callBack(result);
			}

		}).start();

	}
	
}
