package com.dalritra.ams.jk.appclient.client;

import com.dalritra.ams.jk.appclient.bean.AuthParam;
import com.dalritra.ams.jk.appclient.bean.AuthResult;
import com.dalritra.ams.jk.appclient.bean.CreateAppParam;
import com.dalritra.ams.jk.appclient.bean.CreateAppResult;
import com.dalritra.ams.jk.appclient.bean.QueryParam;
import com.dalritra.ams.jk.appclient.bean.QueryResult;
import com.dalritra.ams.jk.appclient.bean.ResendJKPass;

/**
 * 堡垒机接口
 */
public interface ITreasuryClient {
	// -------------------------------------- 授权查询
	/**
	 * 应用代运维查询
	 */
	public QueryResult queryAppOperJKStatus(QueryParam queryParam)
			throws Exception;

	/**
	 * 登录查询
	 */
	public QueryResult queryLoginJKStatus(QueryParam queryParam)
			throws Exception;

	/**
	 * 按授权编号查询
	 * 
	 * @param queryParam
	 */
	public QueryResult queryJKStatusByID(QueryParam queryParam) throws Exception;

	// -------------------------------------- 授权申请
	/**
	 * 应用代维护
	 */
	public CreateAppResult createAppRequest(CreateAppParam createAppParam)
			throws Exception;

	/**
	 * 登录维护
	 */
	public CreateAppResult createLoginRequest(CreateAppParam createAppParam)
			throws Exception;

	// ---------------------------------- 使用授权
	/**
	 * 远程登录
	 */
	public AuthResult remoteAuth(AuthParam authParam) throws Exception;

	/**
	 * 本地登录
	 */
	public AuthResult localAuth(AuthParam authParam) throws Exception;

	/**
	 * 自动登录
	 */
	public AuthResult autoAuth(AuthParam authParam) throws Exception;

	/**
	 * 重新发送口令
	 */
	public ResendJKPass reSendJKPass(ResendJKPass resendJKPass)
			throws Exception;
}
