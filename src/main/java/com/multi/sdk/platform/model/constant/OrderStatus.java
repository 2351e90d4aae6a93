package com.multi.sdk.platform.model.constant;

/**
 * 订单状态
 */

public enum OrderStatus {
    /**
     * 订单创建
     */
    INIT,
    /**
     * 成功
     */
    SUCCESS,
    /**
     * 已支付
     */
    PAYED,
    /**
     * 处理中
     */
    HANDING,
    /**
     * 失败
     */
    FAILED,
    /**
     * 订单关闭
     */
    CLOSED,
}
