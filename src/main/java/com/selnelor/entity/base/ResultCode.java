/*
 * Holds the response codes as String constants, so a code is matched by string equality, for
 * example against "200", rather than as a number; every class that reads a code shares this one
 * set.
 */
package com.selnelor.entity.base;

/**
 * Title: com.selnelor.entity.base.ResultCode
 * Description: 返回码
 */
public interface ResultCode {
	
	/**
	 * SOCKET_TIMEOUT_EXCEPTION异常
	 */
	public static final String CODE_555 = "555";
	public static final String CODE_902 = "902";		//无效数据
	public static final String CODE_903 = "903";		//服务器错误(一般是服务器方面的问题)
	public static final String CODE_200 = "200";	//正常数据
    public static final String CODE_901 = "901";
    public static final String CODE_202 = "202";	//没有数据
    public static final String CODE_1002 = "1002";	//表示用户已经停用
    public static final String CODE_904 = "904";	//入库数据格式错误,缺少某些必要数据
    public static final String CODE_609 = "609";		//请求时传token则token无效,则返回ERR_609
    
}
