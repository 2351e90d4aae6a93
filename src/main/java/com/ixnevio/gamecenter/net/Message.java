/*
 * Defines the string keys that name events and results, each a public static final String compared
 * by its text, mostly grouped as a success key followed by its failure or cancel key.
 */
package com.ixnevio.gamecenter.net;

public class Message {
	/**
	 * Unlike most keys below, this one has no failure partner.
	 */
	public static final String START_PLAYVEDIO = "start_playvedio";
	/** 初始化平台 */
	public static final String GET_PLATFORM_SUCCESS = "get_platform_success";
	
	/** 初始化平台 */
	public static final String GET_PLATFORM_USERID_SUCCESS = "get_platform_userid_success";
	
	/** 默认：成功 */
	public static final String DATA_SUCCESS = "data_success";
	
	/** 当前游戏安装目录可用内存 */
	public static final String GET_MEMORY = "get_memory";
	
	/** 游戏内基本信息 */
	public static final String GET_APP_INFO = "get_app_info";

	/** 游戏内公告信息 */
	public static final String GET_MAINTAINNOTICE = "get_maintainnotice";

	/** 服务器列表 */
	public static final String GET_SERVER_LIST_SUCCESS = "get_server_list_success";

	/**
	 * Failure partner of GET_SERVER_LIST_SUCCESS.
	 */
	public static final String GET_SERVER_LIST_FAILED = "get_server_list_failed";

	/** 动态更新 */
	public static final String GET_DYNAMIC_UPDATE_SUCCESS = "get_dynamic_update_success";

	public static final String GET_DYNAMIC_UPDATE_FAILED = "get_dynamic_update_failed";
	
	/**
	 * Progress keys for an update, separate from its success and failure outcomes.
	 */
	public static final String GET_DYNAMIC_UPDATE_TOTAL_SIZE = "get_dynamic_update_total_size";
	public static final String GET_DYNAMIC_UPDATE_PER = "get_dynamic_update_per";

	/** 登陆游戏回调 */
	public static final String LOGIN_SUCCESS = "login_success";

	public static final String LOGIN_FAILED = "login_failed";
	
	/**
	 * With LOGIN_SUCCESS and LOGIN_FAILED this gives the login group three outcome keys.
	 */
	public static final String LOGIN_CANCLE = "login_cancle";

	/** 退出游戏平台返回的消息 */
	public static final String AUTH_LOGOUT = "auth_logout";

	/** 支付商品回调 */
	public static final String PAY_SUCCESS = "pay_success";

	public static final String PAY_FAILED = "pay_failed";

	/** 支付充值当前界面商品回调 */
	public static final String PAY_GOODS_LIST = "pay_goods_list";

	/** 支付充值集成界面商品回调 */
	public static final String PAY_GOODS_LIST_PRO = "pay_goods_list_pro";

	/** 提交录音回调 */
	public static final String VEDIO_SUCCESS = "record_vedio_sucess";

	/**
	 * Its value starts with record_vedio, like VEDIO_SUCCESS, not with the constant's name.
	 */
	public static final String VEDIO_FAILED = "record_vedio_failed";
	
	/** 查询账号回调 */
	public static final String AUTH_STATUS = "auth_status";
	
	public static final String AUTH_SUCCESS = "auth_success";
    public static final String AUTH_FAILED = "auth_failed";
    public static final String AUTH_CANCLE = "auth_cancle";

    /**
     * Matching uses the value text auth_chage, not the constant name.
     */
    public static final String AUTH_CHANGE = "auth_chage";

	public static final String USER_INFO = "user_info";
	public static final String USER_SESSION_ID = "user_session";

    /** 手机当前电量 */
    public static final String CURR_BATTERY = "current_battery";

    /**
     * Every member is static, so an instance carries no state.
     */
    public Message() {

	}
	
	public static final String SHARE_SUCCESS = "share_success";
	/**
	 * The value ends in fail, not failed as in the other failure keys.
	 */
	public static final String SHARE_FAILED = "share_fail";

	public static final String USER_FRIENDS = "user_friends";


	/**
	 * Every value here is distinct; a repeated text would make two keys indistinguishable.
	 */
	public static final String GET_CHANGE_ORDER = "get_change_order";
}
