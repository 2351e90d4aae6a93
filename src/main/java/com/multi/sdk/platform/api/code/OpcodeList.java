/*
 * Constant Opcode values, implicitly public static final as interface fields, grouped by operation
 * code: 1 init, 2 login, 3 goods, 4 pay, 5 pay history, 6 logout, 11 servers, 12 anti-addiction.
 * Error code 0 marks success within a group. Every other error code lies between opcode × 100 and
 * opcode × 100 + 4; for example, PAY_FAILED is opcode 4 with error 401.
 */
package com.multi.sdk.platform.api.code;

public interface OpcodeList {

    Opcode INIT_SUCCESS = new Opcode(1, 0, "初始化成功");
    Opcode INIT_FAILED_UNKNOWN = new Opcode(1, 100, "未知错误");
    Opcode INIT_FAILED_CONFIG = new Opcode(1, 101, "参数配置参数初始化失败");
    Opcode INIT_FAILED_NET = new Opcode(1, 102, "网络错误");
    Opcode INIT_FAILED_CHANNEL = new Opcode(1, 103, "渠道初始化失败");

    Opcode LOGIN_SUCCESS = new Opcode(2, 0, "登录成功");
    Opcode LOGIN_FAILED = new Opcode(2, 200, "登录失败");
    Opcode LOGIN_CANCEL = new Opcode(2, 201, "登录取消");


    Opcode GOODS_SUCCESS = new Opcode(3, 0, "获取商品列表成功");
    Opcode GOODS_FAILED = new Opcode(3, 300, "获取商品列表失败");


    Opcode PAY_SUCCESS = new Opcode(4, 0, "支付成功");
    Opcode PAY_CREATE_ORDER = new Opcode(4, 400, "创建订单失败，请稍后再试");
    Opcode PAY_FAILED = new Opcode(4, 401, "支付失败");
    Opcode PAY_CANCEL = new Opcode(4, 402, "支付已取消");
    Opcode PAY_HANDLING = new Opcode(4, 403, "支付处理中，如有疑问请联系客服");
    Opcode PAY_NOT_DISPATCH = new Opcode(4, 404, "支付已确认，发货可能因网络原因延迟，如长时间未到账请联系客服");

    Opcode PAY_HISTORY_SUCCESS = new Opcode(5, 0, "获取充值记录成功");
    Opcode PAY_HISTORY_FAILED = new Opcode(5, 500, "获取充值记录失败");

    Opcode LOGOUT = new Opcode(6, 0, "注销");


    Opcode SERVERS = new Opcode(11, 0, "获取服务器列表成功");

    Opcode WALLOW = new Opcode(12, 0, "已过防沉迷");
    Opcode WALLOW_FAILED = new Opcode(12, 1200, "未过防沉迷");
}
