/*
 * Bridges the Unity game to the platform SDK and the game-center web service as an abstract Unity
 * player activity. Subclasses supply the SDK login and payment steps and fill the URL, user and
 * role fields. The methods here post to those URLs through HttpConnect and pass results to Unity
 * as UnitySendMessage calls, using a Message key as the method name. initIxnevio and
 * ReplacePlatform should run before stepInfo, since it reports their fields. onCreate also routes
 * due local-notification jobs to the notification bar.
 */
package com.ixnevio.gamecenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixnevio.android.service.OnlineService;
import com.ixnevio.gamecenter.net.CallBack;
import com.ixnevio.gamecenter.net.HttpConnect;
import com.ixnevio.gamecenter.net.Message;
import com.ixnevio.gamecenter.utl.YKLog;
import com.ixnevio.notification.NotificationUtl;
import com.ixnevio.notification.SharePreferenceUtl;
import com.ixnevio.push.callback.ScheduleJobCallBack;
import com.ixnevio.push.job.JobServiceHelper;
import com.multi.sdk.platform.SDKPlatform;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unity 播放器界面：保存登录、区服、角色与商品信息，和游戏中心服务器通信，把结果发给 Unity。
 * 生命周期由子类转给 SDK。
 */
public abstract class Basic extends UnityPlayerActivity {

	/** 游戏中心服务器 */
	private static final String GAME_CENTER_HOST = "http://gamecenter.ixnevio.example";
	/** 请求失败日志 */
	public static final String ERROR_LOG_URL = GAME_CENTER_HOST + "/log/error";
	/**
	 * Report endpoints built on the fixed host; the server-list, user-info and login URLs come
	 * from fields set at run time.
	 */
	private static final String STEP_URL = GAME_CENTER_HOST + "/log/step";
	private static final String DEVICE_ID_URL = GAME_CENTER_HOST + "/log/device";
	/** 接收消息的 Unity 对象，方法名为消息的 key */
	private static final String UNITY_OBJECT = "GameCenter";
	private static final String KEY_IXNEVIO_DEVICE_ID = "ixnevio_deviceid";

	/** SDK 设备号 */
	protected String deviceId = "";
	/** 本游戏安装的设备号 */
	protected String ixnevio_deviceid = "";
	/** 渠道号，默认 670，初始化成功后为 SDK 的渠道号 */
	protected String TRUE_PLATFORM = "670";
	/**
	 * User id sent with server-list requests and device-id reports; it is empty until a subclass
	 * sets it.
	 */
	protected String mPlatformUserId = "";
	protected String ChannelUserId = "";
	/**
	 * Endpoint URLs and the current server stay empty until a subclass assigns them, so requests
	 * made before that use an empty address.
	 */
	protected String mServerListUrl = "";
	protected String mUserinfoUrl = "";
	protected String createOrderUrl = "";
	protected String loginServerUrl = "";
	protected String mPaycallbackUrl = "";
	protected String mCurrentServerId = "";
	/**
	 * Product lists from the last login-server reply; each is null until a reply carries it.
	 */
	protected JSONArray mProductList;
	protected JSONArray mProductList_pro;

	/**
	 * Role and zone fields are only declared here; subclasses set and read them.
	 */
	protected String gameRoleLevel;
	protected String gameRoleId;
	protected String gameRoleName;
	protected String gameZoneId;
	protected String gameZoneName;
	protected String gameExtra;
	protected String gameMoney;
	protected String gameVip;
	protected String gameExtraPay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 本地通知到时由这里显示；-1 为错误说明，只记日志
		JobServiceHelper.GetHelper(getApplicationContext()).setCallBack(new ScheduleJobCallBack() {
			@Override
			public void onRecieve(String content, int jobId) {
				if (jobId == -1) {
					YKLog.Log("local notification: " + content);
				} else {
					// The job id becomes the notification id, so a later job with the same id
					// replaces the notification already shown.
					NotificationUtl.SendNotification(getApplicationContext(), content, jobId);
				}
			}
		});
	}

	/**
	 * 设置本地通知：seconds 秒后显示 content，同一 id 的通知会被替换
	 */
	public void scheduleLocalNotification(String content, int seconds, int id) {
		JobServiceHelper.GetHelper(getApplicationContext()).ScheduleJob(content, seconds, id);
	}

	public void cancelLocalNotification(int id) {
		JobServiceHelper.GetHelper(getApplicationContext()).CancelJob(id);
	}

	/**
	 * 启动推送通知：连接推送服务器 ip:port，以 username 登录
	 */
	public void startPushNotice(String ip, int port, String username) {
		// OnlineService reads the three extras under these keys and starts its own connection
		// thread.
		startService(new Intent(this, OnlineService.class)
				.putExtra(OnlineService.EXTRA_IP, ip)
				.putExtra(OnlineService.EXTRA_PORT, port)
				.putExtra(OnlineService.EXTRA_USERNAME, username));
	}

	public void sendMessageToUnityPlayer(String key, String msg) {
		UnityPlayer.UnitySendMessage(UNITY_OBJECT, key, msg);
	}

	public void ReplacePlatform() {
		// Replaces the default channel with the SDK's; stepInfo sends whichever value is current.
		TRUE_PLATFORM = String.valueOf(SDKPlatform.config().channelId());
	}

	public String getDeviceId_2() {
		return SDKPlatform.config().deviceId();
	}

	/**
	 * 首次安装时生成设备号并保存，之后沿用
	 */
	public void initIxnevio() {
		String id = SharePreferenceUtl.getFirstInstallValue(this, KEY_IXNEVIO_DEVICE_ID);
		if (TextUtils.isEmpty(id)) {
			// A random UUID with its four dashes removed, leaving 32 hex characters.
			id = UUID.randomUUID().toString().replace("-", "");
			// Stored so later calls and later launches reuse the same id instead of generating a
			// new one.
			SharePreferenceUtl.putFirstInstallValue(this, KEY_IXNEVIO_DEVICE_ID, id);
		}
		ixnevio_deviceid = id;
	}

	/**
	 * 上报启动步骤
	 */
	public void stepInfo(String step) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("step", step);
		params.put("platform", TRUE_PLATFORM);
		params.put("device_id", ixnevio_deviceid);
		// The reply is only logged; device_id is empty if initIxnevio has not run.
		new HttpConnect().sendPost(STEP_URL, params, log("stepInfo"));
	}

	/**
	 * 上报设备号
	 */
	public void sendIxnevioDeviceId(String ixnevioDeviceId, String sdkDeviceId, String platform, String type, String serverId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ixnevio_deviceid", ixnevioDeviceId);
		params.put("device_id", sdkDeviceId);
		params.put("platform", platform);
		params.put("type", type);
		params.put("sid", serverId);
		params.put("user_id", mPlatformUserId);
		// user_id comes from the field, not a parameter, so it is empty before a subclass sets it.
		new HttpConnect().sendPost(DEVICE_ID_URL, params, log("sendIxnevioDeviceId"));
	}

	/**
	 * 上报角色信息
	 */
	public void sendRoleinfo(String userId, String serverId, String roleName, String roleLevel, String extra) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);
		params.put("sid", serverId);
		params.put("role_name", roleName);
		params.put("role_level", roleLevel);
		params.put("extra", extra);
		// Posts to mUserinfoUrl, which stays empty until a subclass sets it.
		new HttpConnect().sendPost(mUserinfoUrl, params, log("sendRoleinfo"));
	}

	/**
	 * Shared callback that logs the reply under the caller's name, for example "stepInfo:"
	 * followed by the response text.
	 */
	private static CallBack log(final String what) {
		return new CallBack() {
			@Override
			public void callBack(String str) {
				YKLog.Log(what + ":" + str);
			}
		};
	}

	/**
	 * 把地址中的 from 换成 to；地址为空时返回 ""
	 */
	public String serverlistToDynamicUrl(String url, String from, String to) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		// Every occurrence is replaced: "a/x/x" with from "x" and to "y" gives "a/y/y".
		return url.replace(from, to);
	}

	/**
	 * 数组中 key 的值等于 value 的第一个对象，没有时为 null
	 */
	public JSONObject getJSONObjectByJSONArray(String key, String value, JSONArray array) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			// optString gives "" for a missing key, so a value of "" matches the first object that
			// lacks the key.
			if (TextUtils.equals(object.optString(key), value)) {
				return object;
			}
		}
		return null;
	}

	/**
	 * 取服务器列表（登录时得到的地址）
	 */
	public void getServerList() {
		// The user id and channel are appended as query parameters to the stored list URL.
		new HttpConnect().post(mServerListUrl + "?user_id=" + mPlatformUserId + "&platform=" + TRUE_PLATFORM, new CallBack() {
			@Override
			public void callBack(String str) {
				try {
					JSONObject json = new JSONObject(str);
					// Only status "1" counts; any other status, a missing field or an unparsable
					// reply such as "" falls through to the failure message.
					if (TextUtils.equals(json.getString("status"), "1")) {
						sendMessageToUnityPlayer(Message.GET_SERVER_LIST_SUCCESS, json.getJSONArray("data").toString());
						return;
					}
				} catch (JSONException e) {
					YKLog.Log("server list:" + e);
				}
				// Unity always gets exactly one of the two messages, and the failure message has
				// an empty payload.
				sendMessageToUnityPlayer(Message.GET_SERVER_LIST_FAILED, "");
			}
		});
	}

	/**
	 * 登录游戏服：保存两份商品列表并发给 Unity
	 */
	public void LoginServer(String url) {
		new HttpConnect().post(url, new CallBack() {
			@Override
			public void callBack(String str) {
				try {
					JSONObject json = new JSONObject(str);
					// A failed login shows the server's msg as a toast, and Unity gets no message
					// in that case.
					if (!TextUtils.equals(json.getString("status"), "1")) {
						YKLog.Toast(Basic.this, json.optString("msg"));
						return;
					}
					JSONObject data = json.getJSONObject("data");
					// The session is sent first; optString sends "" if the reply has none.
					sendMessageToUnityPlayer(Message.USER_SESSION_ID, data.optString("session"));
					// A list missing from the reply keeps its previous value, and nothing is sent
					// for it.
					if (data.has("product_list")) {
						mProductList = data.getJSONArray("product_list");
						sendMessageToUnityPlayer(Message.PAY_GOODS_LIST, mProductList.toString());
					}
					if (data.has("product_list_pro")) {
						mProductList_pro = data.getJSONArray("product_list_pro");
						sendMessageToUnityPlayer(Message.PAY_GOODS_LIST_PRO, mProductList_pro.toString());
					}
				} catch (JSONException e) {
					YKLog.Log("login server:" + e);
				}
			}
		});
	}

	/**
	 * SDK steps that each subclass provides; nothing in this class calls them.
	 */
	protected abstract void checkLoginStatus();

	protected abstract void loginChange();

	protected abstract void quickLogin(String str);

	protected abstract void accountLogin(String str);

	protected abstract void showSocial();

	protected abstract void buyCommodityById(String id);
}
