package com.multi.sdk.common.sec.header;

import java.util.Map;

/**
 *
 * 描述：头信息
 */
public interface HeaderAble {

	/**
	 * 获取认证头信息
	 *
	 * @param param 请求参数
	 * @return 由头信息key-value组成
	 */
	Map<String, String> signHeaderParams(String param);

}
