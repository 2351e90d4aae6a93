/*
 * Immutable value holding a payment type, a name, signed content and a scheme, each set once by
 * the constructor and read through getters. OrderPay carries a list of these next to its map
 * entries.
 */
package com.multi.sdk.platform.model.bean;

/**
 * 支付参数
 */
public class Switcher {

    /**
     * 支付类型
     */
    private final String type;

    /**
     * 标识名称
     */
    private final String name;

    /**
     * 签名内容
     */
    private final String content;

    /**
     * scheme
     */
    private final String scheme;

    /**
     * No argument is checked, so any of the four fields may be null.
     */
    public Switcher(String type, String name, String content, String scheme) {
        this.type = type;
        this.name = name;
        this.content = content;
        this.scheme = scheme;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getScheme() {
        return scheme;
    }

    @Override
    public String toString() {
        return "Switcher{" +
                "type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", content='" + content + '\'' +
                ", scheme='" + scheme + '\'' +
                '}';
    }
}
