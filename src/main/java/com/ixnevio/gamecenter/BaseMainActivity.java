/*
 * Connects a channel SDK reached through SDKPlatform to the game: each lifecycle callback is
 * forwarded to SDKPlatform.lifecycle(), and the game's requests become SDK or HTTP calls whose
 * outcomes go back as string messages through sendMessageToUnityPlayer. SDK results arrive as JSON
 * in resultBack and are routed by opcode and errorCode. A successful SDK login leads to
 * loginThree, which stores the user ids and server URLs that accountLoginServer and
 * SelfOrderProduce later read. Buying runs from buyCommodityById to SelfOrderProduce to
 * payHandler, which hands the server's order id to the SDK. The static baseMainActivity and the
 * isInitSuccess flag are shared with callbacks and with the thread started by channelInitSucc.
 */
package com.ixnevio.gamecenter;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.multi.sdk.platform.SDKPlatform;
import com.multi.sdk.platform.api.ResultCallback;
import com.ixnevio.gamecenter.net.CallBack;
import com.ixnevio.gamecenter.net.HttpConnect;
import com.ixnevio.gamecenter.utl.DialogManager;
import com.ixnevio.gamecenter.utl.FileOperationUtil;
import com.ixnevio.gamecenter.utl.SignUtil;
import com.ixnevio.gamecenter.utl.YKLog;
import com.ixnevio.notification.NotificationUtl;
import com.ixnevio.notification.SharePreferenceUtl;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseMainActivity extends Basic {

	/**
	 * Set in onCreate and used by callbacks for dialogs, Toasts and runOnUiThread, so it stays
	 * null until onCreate has run.
	 */
	public static BaseMainActivity baseMainActivity = null;
	protected static final String TAG = "BaseMainActivity";
	/**
	 * Written in resultBack when opcode 1 succeeds and read in a loop by the thread started in
	 * channelInitSucc; volatile makes the write visible to that thread.
	 */
	volatile boolean isInitSuccess = false;
	/**
	 * Pending account switch, filled by opcode 7 in resultBack and used up by the next
	 * accountLogin.
	 */
	boolean switchAcc = false;
	String switchInfo = null;
	/**
	 * Non-null only while a getCurrBattery request is still waiting for its reading.
	 */
	BatteryReceiver batteryReceiver;

	/**
	 * Every result must carry string fields errorCode and opcode; if either is missing, getString
	 * throws, the catch below logs it and nothing is sent to the game. The branches are tested in
	 * order, so opcode 12 with errorCode "0" lands in the 11/12 branch and with any other
	 * errorCode in the empty opcode 12 branch.
	 */
	ResultCallback resultBack = new ResultCallback() {
		@Override
		public void onResult(String jsonStr) {
			System.out.println(  "jsonStr=" +jsonStr);
			try {
				JSONObject json = new JSONObject(jsonStr);
				String errorCode = json.getString("errorCode");
				String opcode  = json.getString("opcode");
				// Opcode 1 answers the initSDK call made in init.
				if(TextUtils.equals(opcode, "1")){
					if(TextUtils.equals(errorCode, "0")){
						System.out.println( "初始化成功...." );
						isInitSuccess = true;
						// ReplacePlatform is posted to the UI thread, but deviceId and initIxnevio
						// run at once on the callback's own thread, so they may run before
						// ReplacePlatform does.
						baseMainActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								BaseMainActivity.this.ReplacePlatform();
							}
						});

						deviceId = getDeviceId_2();
						initIxnevio();

					}else{
						System.out.println( "初始化failed...." );
					}
				} else if(TextUtils.equals(opcode, "2")){
					if(TextUtils.equals(errorCode,"0")){//登陆成功
						// The data string is itself JSON; loginThree reads gameId, channelId and
						// billingToken from it.
						String data  = json.getString("data");
						loginThree(data);
					}else {
						System.out.println( "登陆失败...." );
						sendMessageToUnityPlayer("login_failed","");
					}
				} else if(TextUtils.equals(errorCode, "0") && TextUtils.equals(opcode, "11")
						|| TextUtils.equals(errorCode, "0") && TextUtils.equals(opcode, "12") ){
					//渠道自己处理支付
					String payInfo  = json.getString("data");
				} else if( TextUtils.equals(errorCode, "0") && TextUtils.equals(opcode, "8")){
					// Opcode 8 kills the game at once, while opcode 9 asks the game to show its
					// own exit dialog through show_exit.
					System.out.println( "有渠道退出框" );
					exitPlatform();
				} else if( TextUtils.equals(errorCode, "0") && TextUtils.equals(opcode, "9")){
					System.out.println( "无渠道退出框" );
					sendMessageToUnityPlayer("show_exit","");
				} else if( TextUtils.equals(errorCode, "0") && TextUtils.equals(opcode, "6")){
					System.out.println( "注销账号..." );
					sendMessageToUnityPlayer("auth_logout","");
				} else if( TextUtils.equals(errorCode, "0") && TextUtils.equals(opcode, "7")){
					System.out.println( "注销账号..." );
					// Opcode 7 is a switch of account. Its data is kept so that the next
					// accountLogin goes straight to loginThree instead of opening the SDK login
					// again.
					switchAcc = true;
					switchInfo =  json.getString("data");
					sendMessageToUnityPlayer("auth_logout","");
				} else if( TextUtils.equals(opcode, "12")){
				} else if( TextUtils.equals(opcode, "4")){
					if(TextUtils.equals(errorCode, "0")){//支付成功
						sendMessageToUnityPlayer("pay_success","");
					}else {
						sendMessageToUnityPlayer("pay_failed","");
					}
				}else if( TextUtils.equals(opcode, "10")){
					// Only a success is reported for opcode 10; any other errorCode sends nothing
					// to the game.
					if(TextUtils.equals(errorCode,"0")){
						sendMessageToUnityPlayer("gateway_success","");
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	} ;

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(newBase);
		// Runs before onCreate, so the SDK has the base context before initSDK is called.
		SDKPlatform.lifecycle().attachBaseContext(newBase,this);
	}

	/**
	 * Sends one of two fixed messages, depending on whether the channel offers a service center.
	 */
	public void IsServerCenterAvailable(){
		boolean isHave = SDKPlatform.game().serviceCenterAvailable();

		if(isHave){
			sendMessageToUnityPlayer("channel_have_scenter","");
		}else{
			sendMessageToUnityPlayer("channel_no_scenter","");
		}
	}

	public void IsShareAvailable(){
		boolean isHave = SDKPlatform.game().shareAvailable();

		if(isHave){
			sendMessageToUnityPlayer("channel_haveshare","");
		}else{
			sendMessageToUnityPlayer("channel_noshare","");
		}
	}

	public void OpenChannelServiceCenter(){
		YKLog.Log("OpenChannelServiceCenter.....");
		SDKPlatform.game().serviceCenter();
	}

	/**
	 * 展示问卷按钮
	 */
	public void showQuestionnaire(String action){
		// The SDK's boolean is sent as "1" or "0" with show_question_button.
		YKLog.Log("showQuestionnaire.....action:"+action);
		boolean result = SDKPlatform.game().questionnaireAvailable(action);
		String isShowBtn = "0";
		if(result){
			isShowBtn = "1";
		}else{
			isShowBtn = "0";
		}
		YKLog.Log("showQuestionnaire.....isShowBtn:"+isShowBtn+"  result:"+result);
		sendMessageToUnityPlayer("show_question_button",isShowBtn);
	}

	/**
	 * 打开问卷
	 */
	public void openQuestionnaire(String action){
		YKLog.Log("openQuestionnaire.....action:"+action);
		SDKPlatform.game().questionnaire(action);
	}

	/**
	 * Only calls super; unlike the other lifecycle methods it is not forwarded to the SDK.
	 */
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before init so that resultBack, which uses baseMainActivity, finds it even if the
		// SDK answers during initSDK.
		baseMainActivity = this;
		SDKPlatform.lifecycle().onCreate(this,savedInstanceState);
		init();

		// After the settings screen has been opened once, "notify" is stored as true under the
		// same key that showFirstDialog is given.
		boolean isOpen = SharePreferenceUtl.showFirstDialog(this,"notify");
		if(!NotificationUtl.AreNotificationsEnabled(this) && !isOpen){
			NotificationUtl.OpenNotificationSetting(this);
			SharePreferenceUtl.putValue(this,"notify",true);
		}

	}

	@Override
	protected void onStart() {
		// Each lifecycle and result method from here on calls super first and then passes the same
		// arguments to SDKPlatform.lifecycle().
		super.onStart();
		SDKPlatform.lifecycle().onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// show_game is sent on every resume, before the SDK hears of it.
		sendMessageToUnityPlayer("show_game","");
		SDKPlatform.lifecycle().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		SDKPlatform.lifecycle().onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		SDKPlatform.lifecycle().onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SDKPlatform.lifecycle().onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		SDKPlatform.lifecycle().onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		SDKPlatform.lifecycle().onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SDKPlatform.lifecycle().onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SDKPlatform.lifecycle().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SDKPlatform.lifecycle().onRestart();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SDKPlatform.lifecycle().onConfigurationChanged(newConfig);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		SDKPlatform.lifecycle().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}


	private void init() {
		// The outcome comes back as opcode 1 in resultBack, which sets isInitSuccess.
		SDKPlatform.game().initSDK(resultBack);

		stepInfo("-1");
	}

	/**
	 * Called with the data of a successful opcode 2 result, or with the stored switch data from
	 * accountLogin.
	 */
	private void loginThree(String loginUrl){

		ApplicationInfo ai = null;
		try {
			ai = baseMainActivity.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		String gameId = null;
		String token = null;
		String channelId = null;
		// A parse failure is swallowed, and any field not read yet stays null, which string
		// concatenation writes as "null" into the URL.
		try {
			JSONObject json = new JSONObject(loginUrl);
			gameId = json.getString("gameId");
			channelId  = json.getString("channelId");
			token  = json.getString("billingToken");
		}catch (Exception e){

		}

		// The base URL comes from the manifest meta-data key LOGIN_THREE.
		String channelLoginUrl_temp = ai.metaData.getString("LOGIN_THREE");

		// The URL goes through serverlistToDynamicUrl twice, first with the pair p670 and
		// "P"+TRUE_PLATFORM, then with /670/ and "/"+TRUE_PLATFORM+"/"; whenever a step returns an
		// empty string, the URL from before that step is kept.
		String channelLoginUrl = serverlistToDynamicUrl(channelLoginUrl_temp,"p670","P"+TRUE_PLATFORM);
		String channelLoginUrl_fallback = !TextUtils.isEmpty(channelLoginUrl) ? channelLoginUrl : channelLoginUrl_temp;
		String channelLoginUrl_dynamic = serverlistToDynamicUrl(channelLoginUrl,"/670/","/"+TRUE_PLATFORM+"/");
		channelLoginUrl = !TextUtils.isEmpty(channelLoginUrl_dynamic) ? channelLoginUrl_dynamic : channelLoginUrl_fallback;
		String url = channelLoginUrl+"?gameId="+gameId+"&channelId="+channelId+"&billingToken="+token;
		// the billing token is left out of the log
		YKLog.Log("loginThreeUrl="+channelLoginUrl+"?gameId="+gameId+"&channelId="+channelId);
		DialogManager.showProgress(baseMainActivity, "加载用户信息...", true, false);
		new HttpConnect().post(url,new CallBack() {
			@Override
			public void callBack(String str) {
				// The progress dialog is dismissed before parsing, so it closes on success, on
				// failure and on malformed replies alike.
				DialogManager.dismiss();
				try {
					YKLog.Log("str="+str);
					JSONObject json = new JSONObject(str);
					if(TextUtils.equals(json.getString("status"),"1")){
						JSONObject data = json.getJSONObject("data");
						// These seven values are the session: loginServerUrl is read by
						// accountLoginServer, createOrderUrl, mPlatformUserId and ChannelUserId by
						// SelfOrderProduce.
						mPlatformUserId = data.getString("user_id");
						ChannelUserId = data.getString("open_id");
						mServerListUrl = data.getString("serverlist_url");
						mUserinfoUrl = data.getString("userinfo_url");
						createOrderUrl = data.getString("createorder_url");
						loginServerUrl = data.getString("login_url");
						mPaycallbackUrl = data.getString("payback_url");
						// A status of "1" still counts as failure when user_id or serverlist_url
						// is blank after trimming.
						if("".equals(mPlatformUserId.trim()) || "".equals(mServerListUrl.trim())){
							sendMessageToUnityPlayer("login_failed","");
						} else {
							sendMessageToUnityPlayer("login_success","");
						}
					}else{
						String msg = json.getString("msg");
						YKLog.Toast(BaseMainActivity.baseMainActivity, msg);
						sendMessageToUnityPlayer("login_failed","");
					}
				} catch (Exception e) {
					// A missing key or unparsable body also reports login_failed.
					sendMessageToUnityPlayer("login_failed","");
				}
			}
		});
	}


	public void showExitGame(){
		YKLog.Log("showExitGame");
		// The SDK decides what exit looks like; resultBack handles opcode 8 by killing the game
		// and opcode 9 by sending show_exit.
		SDKPlatform.game().exit();
	}

	protected void exitPlatform() {
		YKLog.Log("exitPlatform");
		SDKPlatform.game().killGame();
	}

	@Override
	protected void checkLoginStatus(){
		// Always reports "false", whatever the login state.
		sendMessageToUnityPlayer("auth_status",Boolean.valueOf(false).toString());
	}

	@Override
	protected void loginChange(){
		SDKPlatform.game().logout();
	}

	/**
	 * Same as accountLogin; str is not used by either.
	 */
	@Override
	protected void quickLogin(String str) {
		accountLogin(str);
	}

	@Override
	protected void accountLogin(String str) {
		// Without a pending switch, or with empty switch data, the SDK login opens; otherwise the
		// stored data is sent to loginThree once and then cleared, so a later call opens the SDK
		// login again.
		if(!switchAcc || TextUtils.isEmpty(switchInfo)){
			SDKPlatform.game().login();
		}else {
			loginThree(this.switchInfo);
			this.switchAcc = false;
			this.switchInfo = null;
		}

	}

	protected void accountLoginServer(String serverId) {
		// Requires loginThree to have succeeded first, because loginServerUrl and mPlatformUserId
		// come from its reply.
		mCurrentServerId = serverId;
		String sign = SignUtil.getSignInfo(baseMainActivity,"md5");
		String packageName = baseMainActivity.getPackageName();
		String url = loginServerUrl + "?platformuserid=" + mPlatformUserId
				+ "&sid=" + mCurrentServerId + "&signinfo=" + sign
				+"&packagename="+packageName;
		LoginServer(url);
		// Reports the device ids for the chosen server, using mCurrentServerId as just set.
		sendIxnevioDeviceId(ixnevio_deviceid,deviceId,TRUE_PLATFORM,"0",mCurrentServerId);
	}

	@Override
	protected void showSocial() {
	}

	/**
	 * The thread polls every 200 ms and sends init_success once after isInitSuccess turns true;
	 * until then it keeps looping and logging.
	 */
	public void channelInitSucc(){
		Log.d(TAG,"channelInitSucc...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean isThread = true;
				while (isThread){
					if(isInitSuccess){
						sendMessageToUnityPlayer("init_success","");
						isThread = false;
					}else{
						Log.d(TAG,"wait init...");
					}
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}
		}).start();
	}

	public void channelGoodsList(){
		YKLog.Log("channelGoodsList ....");
		SDKPlatform.game().goodsData();
	}

	public void channelSelectServer(String serverid,String serverName){
		YKLog.Log("channelSelectServer  serverid:"+serverid+" serverName:"+serverName);
		try{
			// A server id that is not an integer throws, and the catch skips the SDK report
			// without a message.
			SDKPlatform.game().serverSelected(Integer.valueOf(serverid).intValue(),serverName);
		}catch(Exception e){}
	}

	public void ykChat(String type,String content){
		SDKPlatform.game().chat(type,content);
	}

	/**
	 * Set by buyCommodityById and buyCommodityById_pro; SelfOrderProduce and payHandler read
	 * productId from here.
	 */
	private String productName;
	private String productPrice;
	private String productId;
	@Override
	protected void buyCommodityById(String id) {
		// Needs a product list already loaded into mProductList; otherwise a Toast asks for it and
		// nothing is bought.
		if (mProductList == null) {
			Toast.makeText(baseMainActivity, "没有商品列表信息,请先获取商品列表",
					Toast.LENGTH_LONG).show();
			return;
		} else {
			productId = id;
			try{
				// The entry must have name, amount and rate, or getString throws and the outer
				// catch ends the purchase silently. A missing recharge is allowed and the order
				// goes ahead; recharge "0" goes ahead; any other value, say "1", shows a Toast and
				// stops.
				JSONObject jsonObject = getJSONObjectByJSONArray("id", id,
						mProductList);
				productName = jsonObject.getString("name");
				productPrice = jsonObject.getString("amount");
				String rate = jsonObject.getString("rate");
				try {
					String recharge = jsonObject.getString("recharge");
					if (!"0".equals(recharge)) {
						Toast.makeText(baseMainActivity, "该档位不能充值，麻烦联系客服！",
								Toast.LENGTH_LONG).show();
						return;
					}
				} catch (Exception e1) {
					System.out.println("not found " + id + " recharge");
				}
				SelfOrderProduce("");
			}catch (Exception e){
			}
		}
	}


	/**
	 * Same checks as buyCommodityById, but against mProductList_pro, and values is passed on as
	 * the skin of the order.
	 */
	protected void buyCommodityById_pro(String id, String values) {
		if (mProductList_pro == null) {
			Toast.makeText(baseMainActivity, "没有商品列表信息,请先获取商品列表",
					Toast.LENGTH_LONG).show();
			return;
		} else {
			this.productId = id;
			try{
				JSONObject jsonObject = getJSONObjectByJSONArray("id", productId,
						mProductList_pro);
				productName = jsonObject.getString("name");
				productPrice = jsonObject.getString("amount");
				String rate = jsonObject.getString("rate");
				try {
					String recharge = jsonObject.getString("recharge");
					if (!"0".equals(recharge)) {
						Toast.makeText(baseMainActivity, "该档位不能充值，麻烦联系客服！",
								Toast.LENGTH_LONG).show();
						return;
					}
				} catch (Exception e1) {
					System.out.println("not found " + id + " recharge");
				}

				SelfOrderProduce(values);
			}catch (Exception e){
			}
		}
	}


	public void SelfOrderProduce(String skin) {
		// Sent with the ids from loginThree and accountLoginServer; if those have not run, the
		// parameters carry "null".
		String orderUrl = createOrderUrl + "?user_id=" + mPlatformUserId
				+ "&sid=" + mCurrentServerId + "&product_id=" + productId
				+ "&open_id=" + ChannelUserId;
		// skin is added only when non-empty, URL-encoded because it is free text from the game.
		if (!TextUtils.isEmpty(skin)) {
			orderUrl += "&skin=" + URLEncoder.encode(skin);
		}
		DialogManager.showProgress(baseMainActivity, "生成订单.", true, false);
		YKLog.Log("orderUrl:" + orderUrl);
		new HttpConnect().post(orderUrl, new CallBack() {
			@Override
			public void callBack(String str) {
				DialogManager.dismiss();
				YKLog.Log("str =" + str);
				try {
					JSONObject json = new JSONObject(str);
					String status = json.getString("status");
					// Status "1" passes the data object to payHandler as message 0; any other
					// status or a parse error sends message 1.
					if (TextUtils.equals(status, "1")) {
						JSONObject data = json.getJSONObject("data");
						Message msg = new Message();
						msg.what = 0;
						msg.obj = data;
						payHandler.sendMessage(msg);
					} else {
						payHandler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					payHandler.sendEmptyMessage(1);
					return;
				}
			}
		});
	}

	/**
	 * Built while the activity is constructed, so handleMessage runs on that thread's Looper
	 * rather than on the HTTP callback's thread.
	 */
	Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				JSONObject data = (JSONObject) msg.obj;
				// A reply without order_id leaves it empty, and the empty id is still sent to the
				// game and the SDK.
				String order_id = "";
				try {
					order_id = data.getString("order_id");
				} catch (Exception e) {
				}
				sendMessageToUnityPlayer("get_change_order",order_id);			//将order_id传递给unity层
				// gameVip comes from ykPayGameRoleInfo; "12" becomes 12, while null or non-numeric
				// text leaves 0.
				int gvip = 0;
				try {
					 gvip = Integer.valueOf(gameVip);
				}catch (Exception e){

				}
				// The order id is passed twice, with 0 and the VIP level, and productId is the one
				// stored by the last buyCommodityById call.
				SDKPlatform.game().pay(productId,order_id,order_id,0,gvip);
			} else if (msg.what == 1) {
				YKLog.Toast(BaseMainActivity.baseMainActivity,
						"服务器异常，请联系客服");
			}
		}
	};

	public void ykGameRoleInfo(String roleId, String roleName, String roleLevel,
								String zoneId, String zoneName, String extra,String createRoleTime) {
		// Stored in fields before sendRoleinfo, which is given the user and server ids from login
		// with name, level and extra.
		gameRoleLevel = roleLevel;
		gameRoleId = roleId;
		gameRoleName = roleName;
		gameZoneId = zoneId;
		gameZoneName = zoneName;
		gameExtra = extra;
		sendRoleinfo(mPlatformUserId, mCurrentServerId, gameRoleName,
				gameRoleLevel, gameExtra);
		System.out.println("gameRoleLevel:" + gameRoleLevel + " gameRoleId:"
				+ gameRoleId + " gameRoleName:" + gameRoleName + " gameZoneId:"
				+ gameZoneId + " gameZoneName:" + gameZoneName + " gameExtra:"
				+ gameExtra + " createroletime:" + createRoleTime);
	}

	public void ykPayGameRoleInfo(String roleGold, String roleVip,
								   String extra) {
		// gameVip is read later by payHandler, so this should run before a purchase for the VIP
		// level to reach the SDK.
		gameMoney = roleGold;
		gameVip = roleVip;
		gameExtraPay = extra;
		System.out.println("gameMoney:" + gameMoney + " gameVip:" + gameVip
				+ " gameExtraPay:" + gameExtraPay);
	}

	protected void ykCreateRole(String roleId, String roleName,
			 String roleType, String roleGender, String roleLevel,
			String zoneId, String zoneName, String createRoleTime,
			String extra) {
		YKLog.Log("createRole:roleId:" + roleId + "：roleName："
				+ roleName+"：roleType："+roleType+"：roleGender："+roleGender+"：roleLevel："+roleLevel+"：zoneId："+zoneId+"：zoneName："+zoneName+"：extra："+
				extra+ " createRoleTime:" + createRoleTime);
		// roleGender must parse as int and createRoleTime as long; if either fails, the SDK gets
		// no report and nothing is logged.
		try {
			SDKPlatform.game().roleCreate( roleId, roleName, roleType,Integer.valueOf(roleGender).intValue(),1,Long.valueOf(createRoleTime).longValue());
		}catch(Exception e){

		}
	}

	protected void ykEnterGame(String roleId, String roleName, String roleLevel,
								String zoneId, String zoneName, String roleType,
								String roleGender, String partyId, String partyName,
								String balance, String vipLevel, String createRoleTime) {
		YKLog.Log("enterGame:roleId:" + roleId + "：roleName：" + roleName
				+ "：roleLevel：" + roleLevel + "：zoneId：" + zoneId + "：zoneName："
				+ zoneName + "：roleType：" + roleType+ "：roleGender："+roleGender+"：partyid："+partyId+"：partyName："
				+ partyName+"：balance："+balance+"：vipLevel："+ vipLevel
				+"：createroleTime："+createRoleTime);
		// Gender, level, balance and VIP level must parse as int and createRoleTime as long; one
		// bad value skips the whole report.
		try {
			SDKPlatform.game().gameStarted(roleId, roleName, roleType,
					Integer.valueOf(roleGender).intValue(),Integer.valueOf(roleLevel).intValue(),
					partyId, partyName,Integer.valueOf(balance).intValue(),Integer.valueOf(vipLevel).intValue(),
					Long.valueOf(createRoleTime).longValue());
		}catch(Exception e){

		}

	}

	protected void ykLevelUp(String roleLevel) {
		YKLog.Log("levelup:"+roleLevel);
		// Not wrapped in try, so a non-numeric level throws NumberFormatException back to the
		// caller.
		SDKPlatform.game().roleUpgrade(Integer.valueOf(roleLevel).intValue());
	}

	public void mShare(String title,String text,String imagePath){
		YKLog.Log("title:"+title+" message:"+text+" path:"+imagePath);
		// Sharing happens only when title, text and imagePath are all non-empty.
		if(!TextUtils.isEmpty(title) && !TextUtils.isEmpty(text) && !TextUtils.isEmpty(imagePath) ){
			SDKPlatform.game().share(title,text,imagePath);
		}
	}

	public void getCurrBattery(){
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// An older request still waiting is unregistered first, so at most one receiver is
		// registered.
		if (batteryReceiver != null) { // 上一次请求还未收到电量
			unregisterReceiver(batteryReceiver);
		}
		// The callback unregisters itself after the first reading, so each call yields one reply;
		// "85|100" becomes {"level":"85","scale":"100"}.
		batteryReceiver =  new BatteryReceiver(new CallBack() {
			@Override
			public void callBack(String str) {
				unregisterReceiver(batteryReceiver);
				batteryReceiver = null;
				JSONObject json = new JSONObject();
				try {
					json.put("level",str.split("\\|")[0]);
					json.put("scale",str.split("\\|")[1]);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				sendMessageToUnityPlayer("current_battery",json.toString());
			}
		});
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
		// battery state right away.
		registerReceiver(batteryReceiver,ifilter);
	}


	/**
	 * Turns a battery broadcast into a "level|scale" string for the callback given to its
	 * constructor.
	 */
	class BatteryReceiver extends BroadcastReceiver implements CallBack{
		CallBack callBack = null;
		public BatteryReceiver(CallBack callBack){
			this.callBack = callBack;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)){
				//获取当前电量
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				//电量的总刻度
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
				callBack.callBack(level+"|"+scale);
			}
		}

		@Override
		public void callBack(String str) {

		}

	}

	public void cleanCache(){
		DialogManager.showProgress(baseMainActivity, "正在清理缓存...", true, false);
		// Only this subdirectory of the app's files directory is deleted.
		final String path = getFilesDir().getAbsolutePath()+"/zhidian/"+getPackageName();
		FileOperationUtil.deleteDirectory(path, new FileOperationUtil.DeleteCallback() {
			@Override
			public void finish(final boolean isSuccess) {
				DialogManager.dismiss();
				// The delete callback's thread is not fixed, so the Toast and finish are posted to
				// the UI thread; on success the activity finishes, and on failure the Toast names
				// the path to delete by hand.
				BaseMainActivity.baseMainActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(!isSuccess){
							Toast.makeText(BaseMainActivity.baseMainActivity,"清理缓存失败，请手动删除"+path+"目录",
									Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(BaseMainActivity.baseMainActivity,"清理成功,退出游戏",
									Toast.LENGTH_LONG).show();
							BaseMainActivity.baseMainActivity.finish();
						}
					}
				});
			}
		});

	}

	/**
	 * Has no body; calling it does nothing.
	 */
	public void gateway(){

	}

}
