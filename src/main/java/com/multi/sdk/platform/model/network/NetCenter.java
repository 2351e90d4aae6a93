/*
 * Wraps every client call to the platform's gateway and BI hosts behind one eagerly created
 * singleton. initialize must run first: it stores the game, config and device beans and sets up
 * Net and Sec, and every request method dereferences those beans. Each request method builds a
 * payload, which is either a query string, a plain JSON body or a JSON body DES-encrypted with the
 * game key. It then queues a BeanRequest whose NetListener signs that exact payload through Sec,
 * parses the response, and forwards error, completion and success to the caller's
 * OnRequestListener. gameInfo is read when each request is built, so requests carry whatever role
 * and server values it holds at that moment.
 */
package com.multi.sdk.platform.model.network;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.multi.sdk.common.network.Net;
import com.multi.sdk.common.network.listener.NetListener;
import com.multi.sdk.common.network.param.UrlParam;
import com.multi.sdk.common.network.request.BeanRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.toolbox.ClearCacheRequest;
import com.multi.sdk.common.sec.Sec;
import com.multi.sdk.common.sec.des.Des;
import com.multi.sdk.common.sec.kit.SignKit;
import com.multi.sdk.common.utils.PlatformLog;
import com.multi.sdk.common.utils.SystemUtils;
import com.multi.sdk.platform.api.code.OpcodeList;
import com.multi.sdk.platform.model.bean.ClientVerifyResult;
import com.multi.sdk.platform.model.bean.DeviceInfo;
import com.multi.sdk.platform.model.bean.GameInfo;
import com.multi.sdk.platform.model.bean.Goods;
import com.multi.sdk.platform.model.bean.IP;
import com.multi.sdk.platform.model.bean.OrderPay;
import com.multi.sdk.platform.model.bean.ShareConfig;
import com.multi.sdk.platform.model.bean.Switcher;
import com.multi.sdk.platform.model.bean.launch.LaunchBean;
import com.multi.sdk.platform.model.config.PlatformConfig;
import com.multi.sdk.platform.model.network.listener.OnRequestListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc: 网络中心
 */
public class NetCenter {

    /**
     * Built when the class loads, so getInstance never returns null, but the three fields below
     * stay null until initialize has run.
     */
    private static final NetCenter NET_CENTER = new NetCenter();

    /**
     * Held by reference as passed to initialize; role, server and user fields are read again on
     * every call, so later updates to this object show up in later requests.
     */
    private GameInfo gameInfo;
    private PlatformConfig config;
    private DeviceInfo deviceInfo;

    /**
     * Private so the static NET_CENTER is the only instance.
     */
    private NetCenter() {
    }

    public static NetCenter getInstance() {
        return NET_CENTER;
    }

    /**
     * Must be called before any other method; a second call replaces the stored beans and re-runs
     * the Net and Sec setup with the new values.
     */
    public void initialize(Context context, GameInfo gameInfo, PlatformConfig config, DeviceInfo deviceInfo) {
        this.gameInfo = gameInfo;
        this.config = config;
        this.deviceInfo = deviceInfo;

        // Net gets its log flag and label before init, and it receives the application context so
        // the long-lived request queue does not keep a reference to the passed component.
        Net.me().config(config.isLog(), "SDKPlatform Network");
        Net.me().init(context.getApplicationContext());
        // Seeds Sec with the game, channel and media ids, device id, package name and
        // signing-certificate digest; every getHeader call in this class depends on this state,
        // and the media id is turned into a String first.
        Sec.getInstance().init(config.getGameId(), config.getGameKey(), config.getChannelId(), String.valueOf(config.getMediaId()), deviceInfo.getDeviceId(), context.getPackageName(), SystemUtils.getSignMd5Str(context));
    }

    /**
     * Queues a Volley ClearCacheRequest against the shared queue's cache; the runnable is called
     * back once the cache is cleared, and the tag lets cancelAllByLabel drop it like any other
     * tagged request.
     */
    public void clearCache(Object tag, Runnable runnable) {
        ClearCacheRequest clearCacheRequest = new ClearCacheRequest(Net.me().getRequestQueue().getCache(), runnable);
        clearCacheRequest.setTag(tag);
        Net.me().execute(clearCacheRequest);
    }

    public void cancel(Request request) {
        Net.me().cancel(request);
    }

    /**
     * Cancels every queued request whose tag matches label, as Volley's cancelAll(Object) does.
     */
    public void cancelAllByLabel(Object label) {
        Net.me().cancelAll(label);
    }

    /**
     * Sends app version, OS and hardware details to the launch operation. The payload is encrypted
     * with the game key, and the LaunchBean result or the failure goes to requestListener. If
     * building or encrypting the payload throws, no request is queued and the listener gets
     * onFailed with bizCode true and code -1.
     */
    public void launch(OnRequestListener<LaunchBean> requestListener) {
        try {
            JSONObject object = new JSONObject();
            object.put("osType", "android");
            object.put("versionName", config.getAppVersionName());
            object.put("osVersion", deviceInfo.getOsVersion());
            object.put("deviceId", deviceInfo.getDeviceId());
            object.put("deviceMac", deviceInfo.getMAC());
            object.put("deviceImei", deviceInfo.getIMEI());
            object.put("deviceImei2", deviceInfo.getIMEI2());
            object.put("deviceAndroidId", deviceInfo.getAndroidId());
            object.put("deviceAbis", deviceInfo.getDeviceABIS());
            object.put("deviceModel", deviceInfo.getDeviceModel());
            object.put("deviceCpu", deviceInfo.getDeviceCPU());
            object.put("deviceGpu", deviceInfo.getDeviceGPU());
            object.put("deviceBrand", deviceInfo.getDeviceBrand());
            object.put("deviceTotalRAM", deviceInfo.getDeviceTotalRAM());
            object.put("deviceScreenSize", config.getDeviceScreenSize());
            // Declared final so the anonymous listener can capture it; the body and the header
            // signature both use this ciphertext, so the server checks the signature against
            // exactly what it received.
            final String active = new Des(config.getGameKey()).encrypt(object.toString());
            // The constructor form that takes a body string is used for every method that sends a
            // payload; the URL-only form is used by the query-string methods.
            BeanRequest<LaunchBean> launchRequest = new BeanRequest<>(HOST.gateway(config, HOST.OPERATE_LAUNCH), active, new NetListener<LaunchBean>() {
                @Override
                public Map<String, String> onHeader() {
                    return Sec.getInstance().getHeader(active);
                }

                @Override
                public LaunchBean onParser(String data, String msg) throws Exception {
                    // data is the response payload text, parsed here into a JSONObject and handed
                    // to LaunchBean.parser.
                    return LaunchBean.parser(new JSONObject(data));
                }

                @Override
                public void onError(boolean bizCode, int code, String message) {
                    requestListener.onFailed(bizCode, code, message);
                }

                @Override
                public void onComplete() {
                    requestListener.onComplete();
                }

                @Override
                public void onResponse(LaunchBean bean) {
                    requestListener.onSuccess(bean);
                }
            });
            Net.me().execute(launchRequest);
        } catch (Exception e) {
            PlatformLog.e(e);
            requestListener.onFailed(true, -1, "启动请求失败");
        }
    }


    /**
     * Fetches share settings for the given size. The size travels in the query string, and the
     * same parameters, rendered with url(false), are what Sec signs.
     */
    public Object shareConfig(int size, OnRequestListener<ShareConfig> requestListener) {
        UrlParam urlParam = new UrlParam();
        urlParam.put("size", size);
        // The unencoded-flag form of the parameters is the signature input. The url(true) form
        // built on the next line goes on the wire, so both come from one UrlParam and stay
        // consistent.
        final String signData = urlParam.url(false);
        // The query is joined to the operation path before HOST.gateway resolves it;
        // requestBuyHistory instead appends the query after resolving.
        final String url = HOST.gateway(config, HOST.OPERATE_SHARE_QR + "?" + urlParam.url(true));
        BeanRequest<ShareConfig> request = new BeanRequest<>(url, new NetListener<ShareConfig>() {
            @Override
            public Map<String, String> onHeader() {
                return Sec.getInstance().getHeader(signData);
            }

            @Override
            public ShareConfig onParser(String data, String msg) throws Exception {
                return ShareConfig.parserJson(data);
            }

            @Override
            public void onError(boolean bizCode, int code, String message) {
                requestListener.onFailed(bizCode, code, message);
            }

            @Override
            public void onComplete() {
                requestListener.onComplete();
            }

            @Override
            public void onResponse(ShareConfig bean) {
                requestListener.onSuccess(bean);
            }
        });
        // The value from Net.me().execute is returned unchanged so the caller can keep hold of the
        // queued request.
        return Net.me().execute(request);
    }

    /**
     * Lists servers for a user in a prefecture, using the same signed query-string pattern as
     * shareConfig; the success value is the raw JSONArray from the payload.
     */
    public Object servers(String userId, int prefectureId, OnRequestListener<JSONArray> requestListener) {
        UrlParam urlParam = new UrlParam();
        urlParam.put("userId", userId);
        urlParam.put("prefectureId", prefectureId);
        final String signData = urlParam.url(false);
        final String url = HOST.gateway(config, HOST.OPERATE_SERVERS + "?" + urlParam.url(true));
        BeanRequest<JSONArray> request = new BeanRequest<>(url, new NetListener<JSONArray>() {
            @Override
            public Map<String, String> onHeader() {
                return Sec.getInstance().getHeader(signData);
            }

            @Override
            public JSONArray onParser(String data, String msg) throws Exception {
                // The payload must be JSON array text, or the JSONArray constructor throws out of
                // onParser.
                return new JSONArray(data);
            }

            @Override
            public void onError(boolean bizCode, int code, String message) {
                requestListener.onFailed(bizCode, code, message);
            }

            @Override
            public void onComplete() {
                requestListener.onComplete();
            }

            @Override
            public void onResponse(JSONArray bean) {
                requestListener.onSuccess(bean);
            }
        });
        return Net.me().execute(request);
    }

    /**
     * Copies every Bundle entry into a JSON object as a string, encrypts it and posts it to the
     * pre-login endpoint. A null Bundle still sends an encrypted empty object, and a build or
     * encryption failure reports code -1.
     */
    public void preLogin(Bundle data, OnRequestListener<JSONObject> requestListener) {
        JSONObject object = new JSONObject();
        try {
            if (data != null) {
                for (String key : data.keySet()) {
                    // String.valueOf flattens any value type. For example, an int 5 becomes "5", a
                    // null value becomes "null", and a nested object becomes its toString text.
                    object.put(key, String.valueOf(data.get(key)));
                }
            }
            final String preLogin = new Des(config.getGameKey()).encrypt(object.toString());
            BeanRequest<JSONObject> request = new BeanRequest<>(HOST.gateway(config, HOST.CLIENT_PRE_LOGIN), preLogin, new NetListener<JSONObject>() {
                @Override
                public Map<String, String> onHeader() {
                    return Sec.getInstance().getHeader(preLogin);
                }

                @Override
                public JSONObject onParser(String data, String msg) throws Exception {
                    return new JSONObject(data);
                }

                @Override
                public void onError(boolean bizCode, int code, String message) {
                    requestListener.onFailed(bizCode, code, message);
                }

                @Override
                public void onComplete() {
                    requestListener.onComplete();
                }

                @Override
                public void onResponse(JSONObject object) {
                    requestListener.onSuccess(object);
                }
            });
            Net.me().execute(request);
        } catch (Exception e) {
            PlatformLog.e(e);
            requestListener.onFailed(true, -1, "预登录请求失败");
        }
    }


    /**
     * Sends a snapshot of the current server and role fields from gameInfo, plus the app version,
     * encrypted to the role-creation endpoint.
     */
    public void roleCreate(OnRequestListener<String> requestListener) {
        JSONObject object = new JSONObject();
        try {
            object.put("serverId", gameInfo.getServerId());
            object.put("serverName", gameInfo.getServerName());
            object.put("clientVersion", config.getAppVersionName());
            object.put("userId", gameInfo.getUserId());
            object.put("openId", gameInfo.getOpenId());
            object.put("roleId", gameInfo.getRoleId());
            object.put("roleName", gameInfo.getRoleName());
            object.put("roleType", gameInfo.getRoleType());
            object.put("roleGender", gameInfo.getRoleGender());
            // The variable name is reused from preLogin, but it holds the ciphertext of the role
            // payload built above.
            final String preLogin = new Des(config.getGameKey()).encrypt(object.toString());
            BeanRequest<String> request = new BeanRequest<>(HOST.gateway(config, HOST.ROLE_CREATE), preLogin, new NetListener<String>() {
                @Override
                public Map<String, String> onHeader() {
                    return Sec.getInstance().getHeader(preLogin);
                }

                @Override
                public String onParser(String data, String msg) throws Exception {
                    // Returns the response message rather than the data, so onSuccess receives the
                    // server's message text.
                    return msg;
                }

                @Override
                public void onResponse(String result) {
                    requestListener.onSuccess(result);
                }

                @Override
                public void onError(boolean bizCode, int code, String message) {
                    requestListener.onFailed(bizCode, code, message);
                }

                @Override
                public void onComplete() {
                    requestListener.onComplete();
                }
            });
            Net.me().execute(request);
        } catch (Exception e) {
            PlatformLog.e(e);
            requestListener.onFailed(true, -1, "请求建角失败");
        }
    }

    /**
     * Sends app, SDK, media, mode and device details, merged with the caller's Bundle and
     * encrypted, to the verify endpoint, and parses a ClientVerifyResult. A local failure reports
     * OpcodeList.LOGIN_FAILED's code instead of -1.
     */
    public void clientVerify(Bundle data, OnRequestListener<ClientVerifyResult> requestListener) {
        JSONObject object = new JSONObject();
        try {
            object.put("versionName", config.getAppVersionName());
            object.put("versionCode", config.getAppVersionCode());
            object.put("sdkVersion", config.getSdkVersion());
            object.put("channelSdkVersion", config.getChannelSdkVersion());
            object.put("mediaId", config.getMediaId());
            object.put("mode", config.getMode());
            object.put("deviceId", deviceInfo.getDeviceId());
            // Bundle entries are written after the fixed fields and JSONObject.put replaces
            // existing keys, so a Bundle key such as "deviceId" overrides the value set above, as
            // a string.
            if (data != null) {
                for (String key : data.keySet()) {
                    object.put(key, String.valueOf(data.get(key)));
                }
            }
            final String serverValidate = new Des(config.getGameKey()).encrypt(object.toString());
            BeanRequest<ClientVerifyResult> request = new BeanRequest<>(HOST.gateway(config, HOST.CLIENT_VERIFY), serverValidate, new NetListener<ClientVerifyResult>() {
                @Override
                public Map<String, String> onHeader() {
                    return Sec.getInstance().getHeader(serverValidate);
                }

                @Override
                public ClientVerifyResult onParser(String data, String msg) throws Exception {
                    return ClientVerifyResult.parserJson(data);
                }

                @Override
                public void onError(boolean bizCode, int code, String message) {
                    requestListener.onFailed(bizCode, code, message);
                }

                @Override
                public void onComplete() {
                    requestListener.onComplete();
                }

                @Override
                public void onResponse(ClientVerifyResult object) {
                    requestListener.onSuccess(object);
                }
            });
            Net.me().execute(request);
        } catch (Exception e) {
            PlatformLog.e(e);
            requestListener.onFailed(true, OpcodeList.LOGIN_FAILED.getErrorCode(), "验证信息出错");
        }
    }

    /**
     * Posts the billing token and user id from a prior verify result, together with the activation
     * code, as plain unencrypted JSON; the raw response payload is the success value.
     */
    public void activate(ClientVerifyResult result, String activateCode, OnRequestListener<String> onRequestListener) {
        JSONObject object = new JSONObject();
        try {
            object.put("billingToken", result.getBillingToken());
            object.put("activateCode", activateCode);
            object.put("userId", result.getUserId());
            object.put("versionName", config.getAppVersionName());
            BeanRequest<String> request = new BeanRequest<>(HOST.gateway(config, HOST.CLIENT_ACTIVATE), object.toString(), new NetListener<String>() {
                @Override
                public Map<String, String> onHeader() {
                    // The object is not changed after the body is built, so this second
                    // serialization yields the same text as the body, and the signature matches
                    // it.
                    return Sec.getInstance().getHeader(object.toString());
                }

                @Override
                public String onParser(String data, String msg) throws Exception {
                    return data;
                }

                @Override
                public void onError(boolean bizCode, int code, String message) {
                    onRequestListener.onFailed(bizCode, code, message);
                }

                @Override
                public void onComplete() {
                    onRequestListener.onComplete();
                }

                @Override
                public void onResponse(String data) {
                    onRequestListener.onSuccess(data);
                }
            });
            Net.me().execute(request);
        } catch (Exception e) {
            PlatformLog.e(e);
        }
    }

    /**
     * Fetches the product list with no parameters; Goods.toJsonBean turns the payload into the
     * list passed to onSuccess.
     */
    public Object goodsList(OnRequestListener<List<Goods>> requestListener) {
        String url = HOST.gateway(config, HOST.PRODUCT_LIST);
        BeanRequest<List<Goods>> request = new BeanRequest<>(url, new NetListener<List<Goods>>() {
            @Override
            public Map<String, String> onHeader() {
                // There are no query or body parameters, so the signature input is an empty
                // string.
                return Sec.getInstance().getHeader("");
            }

            @Override
            public List<Goods> onParser(String data, String msg) throws Exception {
                return Goods.toJsonBean(data);
            }

            @Override
            public void onError(boolean bizCode, int code, String message) {
                requestListener.onFailed(bizCode, code, message);
            }

            @Override
            public void onComplete() {
                requestListener.onComplete();
            }

            @Override
            public void onResponse(List<Goods> result) {
                requestListener.onSuccess(result);
            }
        });
        return Net.me().execute(request);
    }

    /**
     * Creates a billing order from the product id, the game's order id and push info, the current
     * role and server from gameInfo, and app and device details. Extra caller parameters are
     * nested under "extend". The body is plain JSON, and the reply is accepted only after its
     * order signature checks out.
     */
    public Object requestCreateOrder(int goodsId, String gameOrderId, String pushInfo, Map<String, Object> param, OnRequestListener<OrderPay> requestListener) {
        final JSONObject params = new JSONObject();
        String deviceId = deviceInfo.getDeviceId();
        try {
            params.put("gameOrderId", gameOrderId);
            params.put("versionName", config.getAppVersionName());
            params.put("versionCode", config.getAppVersionCode());
            params.put("sdkVersion", config.getSdkVersion());
            params.put("goodsId", goodsId);
            params.put("mediaId", config.getMediaId());
            params.put("platform", "android");
            params.put("userId", gameInfo.getUserId());
            params.put("openId", gameInfo.getOpenId());
            params.put("roleId", gameInfo.getRoleId());
            params.put("roleName", gameInfo.getRoleName());
            params.put("partyId", gameInfo.getPartyId());
            params.put("partyName", gameInfo.getPartyName());
            params.put("serverId", gameInfo.getServerId());
            params.put("serverName", gameInfo.getServerName());
            params.put("deviceId", deviceId);
            params.put("pushInfo", pushInfo);
            // "extend" is always sent, as an empty object when param is null or empty; values are
            // put as-is, unlike the Bundle copies elsewhere, which stringify them.
            JSONObject extend = new JSONObject();
            if (param != null && param.size() > 0) {
                for (String key : param.keySet()) {
                    extend.put(key, param.get(key));
                }
            }
            params.put("extend", extend);
        } catch (JSONException e) {
            PlatformLog.e(e);
        }
        String url = HOST.gateway(config, HOST.CREATE_ORDER);
        BeanRequest<OrderPay> request = new BeanRequest<>(url, params.toString(), new NetListener<OrderPay>() {
            @Override
            public void onResponse(OrderPay result) {
                requestListener.onSuccess(result);
            }

            @Override
            public Map<String, String> onHeader() {
                // Signs the same serialization that was sent as the body, since params is not
                // modified after construction.
                return Sec.getInstance().getHeader(params.toString());
            }

            @Override
            public OrderPay onParser(String data, String msg) throws Exception {
                try {
                    JSONObject object = new JSONObject(data);
                    List<Switcher> switcherList = new ArrayList<>();
                    // "switcher" is optional. Each entry it does contain must have string type,
                    // name, content and scheme, or getString throws and the outer catch turns that
                    // into a ParseError.
                    if (object.has("switcher")) {
                        JSONArray switcherArray = object.getJSONArray("switcher");
                        for (int i = 0; i < switcherArray.length(); i++) {
                            JSONObject switcherObj = switcherArray.getJSONObject(i);
                            Switcher switcher = new Switcher(switcherObj.getString("type"), switcherObj.getString("name"), switcherObj.getString("content"), switcherObj.getString("scheme"));
                            switcherList.add(switcher);
                        }
                    }
                    String billingOrderId = object.getString("billingOrderId");
                    String billingOrderSign = object.getString("billingOrderSign");
                    // The key joins user id, billing order id and channel id with pipes. For
                    // example, user "u1", order "B9" and channel 7 give "u1|B9|7".
                    String billingOrderKey = gameInfo.getUserId() + "|" + billingOrderId + "|" + config.getChannelId();
                    String md5OrderKey = SignKit.stringToMD5(billingOrderKey);
                    // The expected sign is the MD5 of the first 10 characters of the key's MD5
                    // string. A mismatch throws ParseError, so onResponse never sees an order
                    // whose sign fails this check, and a digest shorter than 10 characters also
                    // ends in the catch below.
                    if (!billingOrderSign.equals(!TextUtils.isEmpty(md5OrderKey) ? SignKit.stringToMD5(md5OrderKey.substring(0, 10)) : "")) {
                        throw new ParseError();
                    }
                    // Every other top-level key, including "switcher" itself, is copied into
                    // orderPay so callers can read fields this parser does not model; only the id
                    // and sign are left out.
                    Iterator<String> iterator = object.keys();
                    final OrderPay orderPay = new OrderPay(billingOrderId, switcherList);
                    String extendKey;
                    while (iterator.hasNext()) {
                        extendKey = iterator.next();
                        if (!"billingOrderId".equals(extendKey) && !"billingOrderSign".equals(extendKey)) {
                            orderPay.put(extendKey, object.get(extendKey));
                        }
                    }
                    return orderPay;
                } catch (Exception e) {
                    throw new ParseError(e);
                }
            }

            @Override
            public void onError(boolean bizCode, int code, String message) {
                requestListener.onFailed(bizCode, code, message);
            }

            @Override
            public void onComplete() {
                requestListener.onComplete();
            }
        });
        return Net.me().execute(request);
    }

    /**
     * Posts gameInfo's JSON, encrypted with the game key, to the start endpoint as a one-way
     * notification. All callbacks are empty, so success and failure never reach the caller, and
     * local exceptions are only logged.
     */
    public void gameStart() {
        try {
            final String encrypt = new Des(config.getGameKey()).encrypt(gameInfo.toJson().toString());
            String url = HOST.gateway(config, HOST.CLIENT_START);
            BeanRequest<String> request = new BeanRequest<>(url, encrypt, new NetListener<String>() {
                @Override
                public Map<String, String> onHeader() {
                    return Sec.getInstance().getHeader(encrypt);
                }

                @Override
                public String onParser(String data, String msg) throws Exception {
                    return data;
                }

                // These callbacks are intentionally empty; nothing observes this request's
                // outcome.
                @Override
                public void onResponse(String result) {

                }

                @Override
                public void onError(boolean bizCode, int code, String message) {

                }

                @Override
                public void onComplete() {

                }
            });
            Net.me().execute(request);
        } catch (Exception e) {
            PlatformLog.e(e);
        }
    }

    /**
     * Same encrypted gameInfo payload and one-way handling as gameStart, but sent to the push
     * endpoint.
     */
    public void pushUserInfo() {
        try {
            final String encrypt = new Des(config.getGameKey()).encrypt(gameInfo.toJson().toString());
            String url = HOST.gateway(config, HOST.CLIENT_PUSH);
            BeanRequest<String> request = new BeanRequest<>(url, encrypt, new NetListener<String>() {
                @Override
                public Map<String, String> onHeader() {
                    return Sec.getInstance().getHeader(encrypt);
                }

                @Override
                public String onParser(String data, String msg) throws Exception {
                    return data;
                }

                @Override
                public void onResponse(String result) {

                }

                @Override
                public void onError(boolean bizCode, int code, String message) {

                }

                @Override
                public void onComplete() {

                }
            });
            Net.me().execute(request);
        } catch (Exception e) {
            PlatformLog.e(e);
        }
    }

    /**
     * Asks the server to verify a billing order for a user, role and server, with the unKnow flag,
     * the config mode and caller extras under "extend", sent as plain JSON. A result that reaches
     * onParser is always reported as true; any failure goes to onFailed instead.
     */
    public Object requestVerifyOrder(String userId, String roleId, int serverId, String billingOrderId, boolean unKnow, Map<String, Object> param, OnRequestListener<Boolean> requestListener) {
        final JSONObject params = new JSONObject();
        try {
            params.put("userId", userId);
            params.put("roleId", roleId);
            params.put("serverId", serverId);
            params.put("billingOrderId", billingOrderId);
            params.put("unKnow", unKnow);
            params.put("mode", config.getMode());
            JSONObject extend = new JSONObject();
            if (param != null && param.size() > 0) {
                for (String key : param.keySet()) {
                    extend.put(key, param.get(key));
                }
            }
            params.put("extend", extend);
        } catch (JSONException e) {
            PlatformLog.e(e);
        }
        BeanRequest<Boolean> request = new BeanRequest<>(HOST.gateway(config, HOST.VERIFY_ORDER), params.toString(), new NetListener<Boolean>() {
            @Override
            public Map<String, String> onHeader() {
                return Sec.getInstance().getHeader(params.toString());
            }

            @Override
            public Boolean onParser(String data, String msg) throws Exception {
                // The payload is ignored; reaching this parser is what counts as a verified order.
                return true;
            }

            @Override
            public void onError(boolean bizCode, int code, String message) {
                requestListener.onFailed(bizCode, code, message);
            }

            @Override
            public void onComplete() {
                requestListener.onComplete();
            }

            @Override
            public void onResponse(Boolean result) {
                requestListener.onSuccess(result);
            }
        });
        return Net.me().execute(request);
    }

    /**
     * Pages through a user's purchase history, using the same signed query-string pattern; page is
     * added as a string and pageSize as an int, and the payload must be a JSON array.
     */
    public Object requestBuyHistory(String userId, int page, int pageSize, OnRequestListener<JSONArray> requestListener) {
        UrlParam urlParam = new UrlParam();
        urlParam.put("userId", userId);
        urlParam.put("page", String.valueOf(page));
        urlParam.put("pageSize", pageSize);
        final String signData = urlParam.url(false);
        // Here the query is appended after HOST.gateway has resolved the path, unlike the other
        // query-string methods.
        final String url = HOST.gateway(config, HOST.ORDER_LIST) + "?" + urlParam.url(true);
        BeanRequest<JSONArray> request = new BeanRequest<>(url, new NetListener<JSONArray>() {
            @Override
            public void onResponse(JSONArray result) {
                requestListener.onSuccess(result);
            }

            @Override
            public Map<String, String> onHeader() {
                return Sec.getInstance().getHeader(signData);
            }

            @Override
            public JSONArray onParser(String data, String msg) throws Exception {
                return new JSONArray(data);
            }

            @Override
            public void onError(boolean bizCode, int code, String message) {
                requestListener.onFailed(bizCode, code, message);
            }

            @Override
            public void onComplete() {
                requestListener.onComplete();
            }
        });
        return Net.me().execute(request);
    }

    /**
     * Looks up the client's public IP and city with a GET to an external public service. No
     * gateway signature is involved, so onHeader returns null.
     */
    public Object requestIp(OnRequestListener<IP> onRequestListener) {
        final String url = "https://pv.sohu.com/cityjson?ie=utf-8";
        BeanRequest<IP> request = new BeanRequest<>(Request.Method.GET, url, false, new NetListener<IP>() {
            @Override
            public void onResponse(IP result) {
                onRequestListener.onSuccess(result);
            }

            @Override
            public IP onParser(String data, String msg) throws Exception {
                // The response is script text that wraps a JSON object, so everything before the
                // first "{" is dropped. If the text has no "{" at all, indexOf returns -1 and
                // substring throws.
                data = data.substring(data.indexOf("{"));
                JSONObject object = new JSONObject(data);
                // cip, cid and cname are all required; getString throws if any is missing.
                return new IP(object.getString("cip"), object.getString("cid"), object.getString("cname"));
            }

            @Override
            public void onError(boolean bizCode, int code, String message) {
                onRequestListener.onFailed(bizCode, code, message);
            }

            @Override
            public void onComplete() {
                onRequestListener.onComplete();
            }

            @Override
            public Map<String, String> onHeader() {
                return null;
            }
        });
        // Volley's DefaultRetryPolicy adds timeout times multiplier on each retry, so with these
        // values the first try waits 30 s and the single retry waits 60 s.
        request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.f));
        return Net.me().execute(request);
    }

    /**
     * Queries beta status for the current server and user from gameInfo; the raw response payload
     * is the success value.
     */
    public Object betaQuery(OnRequestListener<String> requestListener) {
        UrlParam param = new UrlParam();
        param.put("serverId", gameInfo.getServerId());
        param.put("userId", gameInfo.getUserId());
        final String signData = param.url(false);
        final String url = HOST.gateway(config, HOST.OPERATE_BETA + "?" + param.url(true));
        BeanRequest<String> betaRequest = new BeanRequest<>(url, new NetListener<String>() {
            @Override
            public Map<String, String> onHeader() {
                return Sec.getInstance().getHeader(signData);
            }

            @Override
            public void onError(boolean bizCode, int code, String message) {
                requestListener.onFailed(bizCode, code, message);
            }

            @Override
            public void onComplete() {
                requestListener.onComplete();
            }

            @Override
            public void onResponse(String payCode) {
                requestListener.onSuccess(payCode);
            }

            @Override
            public String onParser(String data, String msg) throws Exception {
                return data;
            }
        });
        return Net.me().execute(betaRequest);
    }

    /**
     * Reports the current server, role and user to the beta-return endpoint; unlike betaQuery, the
     * success value is the response message rather than the payload.
     */
    public Object betaReturn(OnRequestListener<String> requestListener) {
        UrlParam param = new UrlParam();
        param.put("serverId", gameInfo.getServerId());
        param.put("serverName", gameInfo.getServerName());
        param.put("roleId", gameInfo.getRoleId());
        param.put("roleName", gameInfo.getRoleName());
        param.put("userId", gameInfo.getUserId());
        final String signData = param.url(false);
        final String url = HOST.gateway(config, HOST.OPERATE_BETA_RETURN + "?" + param.url(true));
        BeanRequest<String> betaRequest = new BeanRequest<>(url, new NetListener<String>() {
            @Override
            public Map<String, String> onHeader() {
                return Sec.getInstance().getHeader(signData);
            }

            @Override
            public void onError(boolean bizCode, int code, String message) {
                requestListener.onFailed(bizCode, code, message);
            }

            @Override
            public void onComplete() {
                requestListener.onComplete();
            }

            @Override
            public void onResponse(String payCode) {
                requestListener.onSuccess(payCode);
            }

            @Override
            public String onParser(String data, String msg) throws Exception {
                return msg;
            }
        });
        return Net.me().execute(betaRequest);
    }

    /**
     * Requests an SMS code for binding the given phone number; the phone goes in the signed query
     * string and the response message is the success value.
     */
    public Object bindSms(String phone, OnRequestListener<String> requestListener) {
        UrlParam param = new UrlParam();
        param.put("phone", phone);
        final String signData = param.url(false);
        final String url = HOST.gateway(config, HOST.USER_SMS_BINDING + "?" + param.url(true));
        BeanRequest<String> request = new BeanRequest<>(url, new NetListener<String>() {
            @Override
            public Map<String, String> onHeader() {
                return Sec.getInstance().getHeader(signData);
            }

            @Override
            public void onError(boolean bizCode, int code, String message) {
                requestListener.onFailed(bizCode, code, message);
            }

            @Override
            public void onComplete() {
                requestListener.onComplete();
            }

            @Override
            public void onResponse(String reports) {
                requestListener.onSuccess(reports);
            }

            @Override
            public String onParser(String data, String msg) throws Exception {
                return msg;
            }
        });
        return Net.me().execute(request);
    }

    /**
     * Completes phone binding with the SMS code and the current user, role and server as plain
     * JSON; the response message is the success value.
     */
    public Object bindDo(String phone, String smsCode, OnRequestListener<String> requestListener) {
        final JSONObject params = new JSONObject();
        try {
            params.put("phone", phone);
            params.put("smsCode", smsCode);
            params.put("userId", gameInfo.getUserId());
            params.put("roleId", gameInfo.getRoleId());
            params.put("roleName", gameInfo.getRoleName());
            params.put("serverId", gameInfo.getServerId());
            params.put("serverName", gameInfo.getServerName());
        } catch (JSONException e) {
            PlatformLog.e(e);
        }
        BeanRequest<String> request = new BeanRequest<>(HOST.gateway(config, HOST.USER_BINDING_DO), params.toString(), new NetListener<String>() {
            @Override
            public Map<String, String> onHeader() {
                return Sec.getInstance().getHeader(params.toString());
            }

            @Override
            public void onError(boolean bizCode, int code, String message) {
                requestListener.onFailed(bizCode, code, message);
            }

            @Override
            public void onComplete() {
                requestListener.onComplete();
            }

            @Override
            public void onResponse(String reports) {
                requestListener.onSuccess(reports);
            }

            @Override
            public String onParser(String data, String msg) throws Exception {
                return msg;
            }
        });
        return Net.me().execute(request);
    }

    /**
     * Reports that the current role is online to the BI host. If either user id or role id is
     * empty, the method returns before building anything, and the listener gets no callback.
     */
    public void online(OnRequestListener<String> requestListener) {
        if (TextUtils.isEmpty(gameInfo.getUserId()) || TextUtils.isEmpty(gameInfo.getRoleId())) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("gameId", config.getGameId());
            object.put("channelId", config.getChannelId());
            object.put("mediaId", config.getMediaId());
            object.put("deviceId", deviceInfo.getDeviceId());
            object.put("gameVersion", config.getAppVersionName());
            object.put("serverId", gameInfo.getServerId());
            object.put("userId", gameInfo.getUserId());
            object.put("roleId", gameInfo.getRoleId());
        } catch (JSONException e) {
            PlatformLog.e(e);
        }
        // hex-encode the payload
        byte[] data = object.toString().getBytes();
        // Two hex characters per byte. getBytes() uses the platform default charset, which is
        // UTF-8 on Android, so non-ASCII role names take several bytes each.
        StringBuilder builder = new StringBuilder(data.length * 2);
        for (byte aData : data) {
            int b = aData;
            // Converts a signed byte to its unsigned value; for example, byte -1 becomes 255 and
            // is written as "ff".
            while (b < 0) {
                b += 256;
            }
            // Pads single-digit values so every byte takes two characters; for example, 10 becomes
            // "0a" and "{" (0x7b) becomes "7b".
            if (b < 16) {
                builder.append("0");
            }
            builder.append(Integer.toString(b, 16));
        }
        // The path is resolved against the BI host rather than the gateway, and the body is the
        // hex text, not ciphertext.
        BeanRequest<String> request = new BeanRequest<>(HOST.bi(config, "/client/online"), builder.toString(), new NetListener<String>() {
            @Override
            public Map<String, String> onHeader() {
                // Returning null sends this request without Sec's signed headers.
                return null;
            }

            @Override
            public void onError(boolean bizCode, int code, String message) {
                requestListener.onFailed(bizCode, code, message);
            }

            @Override
            public void onComplete() {
                requestListener.onComplete();
            }

            @Override
            public void onResponse(String reports) {
                requestListener.onSuccess(reports);
            }

            @Override
            public String onParser(String data, String msg) throws Exception {
                return msg;
            }
        });
        Net.me().execute(request);
    }

}
