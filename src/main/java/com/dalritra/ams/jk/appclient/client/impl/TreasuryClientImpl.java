/*
 * Calls a remote web service through an XFire client. Each public method turns its bean into an
 * XML string with AppDataTrans, opens a fresh connection and invokes the remote operation of the
 * same name with that string as the only argument. It then converts the XML string that comes back
 * into a result bean. The client and url fields are shared by all methods: open() sets them and
 * close() clears them within each call, so every request runs open, invoke, close in that order.
 * Connection settings come from the static fields of TreasuryConfig, which must be loaded first.
 */
package com.dalritra.ams.jk.appclient.client.impl;

import com.dalritra.ams.jk.appclient.bean.AuthParam;
import com.dalritra.ams.jk.appclient.bean.AuthResult;
import com.dalritra.ams.jk.appclient.bean.CreateAppParam;
import com.dalritra.ams.jk.appclient.bean.CreateAppResult;
import com.dalritra.ams.jk.appclient.bean.QueryParam;
import com.dalritra.ams.jk.appclient.bean.QueryResult;
import com.dalritra.ams.jk.appclient.bean.ResendJKPass;
import com.dalritra.ams.jk.appclient.client.ITreasuryClient;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.apache.log4j.Logger;
import org.codehaus.xfire.client.Client;

public class TreasuryClientImpl implements ITreasuryClient {

	private static final Logger logger = Logger.getLogger(TreasuryClientImpl.class);
	
	/**
	 * Built by open() and set back to null by close(), so it is non-null only between those two
	 * calls within one request.
	 */
	private Client client;
	private URL url;
	/**
	 * Counts failed connection attempts within one open() chain; it is reset to 0 on success and
	 * after the final failure, so each request starts with a full set of attempts.
	 */
	private int reConnTimes=0;
	
	@Override
	public QueryResult queryAppOperJKStatus(QueryParam param) throws Exception {
		// A null bean is rejected before any connection is opened.
		if(param == null){
			throw new Exception("parameter is null!!!");
		}
		
		// Replaced by the converted reply on success; on any failure the method throws instead of
		// returning it.
		QueryResult result = new QueryResult();
		AppDataTrans appDataTrans = new AppDataTrans();
		String paramXML = appDataTrans.convertQueryParamObj2XML(param);
		Object[] obj = {paramXML};
		String retXML;
		try {
			open();
			// invoke returns an array of return values; the first is taken as the reply XML, and
			// the operation name must match the remote service's operation.
			retXML = (String) client.invoke("queryAppOperJKStatus", obj)[0];
			result = appDataTrans.convertQueryResultXML2Obj(retXML);
		} catch (Exception e) {
			logger.error("queryAppOperJKStatus() error",e);
			// Any failure, whether in connecting, invoking or parsing the reply, is logged and
			// rethrown wrapped in a plain Exception, and the finally block still closes the
			// client.
			throw new Exception(e);
		}finally{
			// Runs on success and failure alike, so the shared client is released and cleared
			// before the next call's open().
			close();
		}
		
		return result;
	}

	@Override
	public QueryResult queryLoginJKStatus(QueryParam param) throws Exception {
		if(param == null){
			throw new Exception("parameter is null!!!");
		}
		
		QueryResult result = new QueryResult();
		AppDataTrans appDataTrans = new AppDataTrans();
		// Uses the login variant of the query serialiser, but the reply is parsed with the same
		// converter as the other query calls.
		String paramXML = appDataTrans.convertLoginQueryParamObj2XML(param);
		Object[] obj = {paramXML};
		String retXML;
		try {
			open();
			retXML = (String) client.invoke("queryLoginJKStatus", obj)[0];
			result = appDataTrans.convertQueryResultXML2Obj(retXML);
		} catch (Exception e) {
			logger.error("queryLoginJKStatus() error",e);
			throw new Exception(e);
		}finally{
			close();
		}
		
		return result;
	}
	
	@Override
	public QueryResult queryJKStatusByID(QueryParam param) throws Exception {
		if(param == null){
			throw new Exception("parameter is null!!!");
		}
		
		QueryResult result = new QueryResult();
		AppDataTrans appDataTrans = new AppDataTrans();
		// Same serialiser as queryAppOperJKStatus; only the remote operation name differs.
		String paramXML = appDataTrans.convertQueryParamObj2XML(param);
		Object[] obj = {paramXML};
		String retXML;
		try {
			open();
			retXML = (String) client.invoke("queryJKStatusByID", obj)[0];
			result = appDataTrans.convertQueryResultXML2Obj(retXML);
		} catch (Exception e) {
			logger.error("queryJKStatusByID() error",e);
			throw new Exception(e);
		}finally{
			close();
		}
		
		return result;
	}

	@Override
	public CreateAppResult createAppRequest(CreateAppParam param) throws Exception {
		if(param == null){
			throw new Exception("parameter is null!!!");
		}
		
		CreateAppResult result = new CreateAppResult();
		AppDataTrans appDataTrans = new AppDataTrans();
		String paramXML = appDataTrans.convertCreateAppParamObj2XML(param);
		Object[] obj = {paramXML};
		String retXML;
		try {
			open();
			retXML = (String) client.invoke("createAppRequest", obj)[0];
			result = appDataTrans.convertCreateAppResultXML2Obj(retXML);
		} catch (Exception e) {
			logger.error("链接TreasuryClient失败，请检查配置文件是否正确",e);
			throw new Exception(e);
		}finally{
			close();
		}
		
		return result;
	}

	@Override
	public CreateAppResult createLoginRequest(CreateAppParam param) throws Exception {
		if(param == null){
			throw new Exception("parameter is null!!!");
		}
		
		CreateAppResult result = new CreateAppResult();
		AppDataTrans appDataTrans = new AppDataTrans();
		// Uses the login serialiser, while the reply is parsed by the same converter as
		// createAppRequest.
		String paramXML = appDataTrans.convertCreateLoginParamObj2XML(param);
		Object[] obj = {paramXML};
		String retXML;
		try {
			open();
			retXML = (String) client.invoke("createLoginRequest", obj)[0];
			result = appDataTrans.convertCreateAppResultXML2Obj(retXML);
		} catch (Exception e) {
			logger.error("链接TreasuryClient失败，请检查配置文件是否正确",e);
			throw new Exception(e);
		}finally{
			close();
		}
		
		return result;
	}
	
	@Override
	public AuthResult remoteAuth(AuthParam param) throws Exception {
		if(param == null){
			throw new Exception("parameter is null!!!");
		}
		
		AuthResult result = new AuthResult();
		AppDataTrans appDataTrans = new AppDataTrans();
		String paramXML = appDataTrans.convertAuthParamObj2XML(param);
		Object[] obj = {paramXML};
		String retXML;
		try {
			open();
			retXML = (String) client.invoke("remoteAuth", obj)[0];
			result = appDataTrans.convertAuthResultXML2Obj(retXML);
		} catch (Exception e) {
			logger.error("链接TreasuryClient失败，请检查配置文件是否正确",e);
			throw new Exception(e);
		}finally{
			close();
		}
		
		return result;
	}
	

	@Override
	public AuthResult localAuth(AuthParam param) throws Exception {
		if(param == null){
			throw new Exception("parameter is null!!!");
		}
		
		AuthResult result = new AuthResult();
		AppDataTrans appDataTrans = new AppDataTrans();
		// The three auth methods share serialiser and parser and differ only in the remote
		// operation they invoke.
		String paramXML = appDataTrans.convertAuthParamObj2XML(param);
		Object[] obj = {paramXML};
		String retXML;
		try {
			open();
			retXML = (String) client.invoke("localAuth", obj)[0];
			result = appDataTrans.convertAuthResultXML2Obj(retXML);
		} catch (Exception e) {
			logger.error("链接TreasuryClient失败，请检查配置文件是否正确",e);
			throw new Exception(e);
		}finally{
			close();
		}
		
		return result;
	}
	

	@Override
	public AuthResult autoAuth(AuthParam param) throws Exception {
		if(param == null){
			throw new Exception("parameter is null!!!");
		}
		
		AuthResult result = new AuthResult();
		AppDataTrans appDataTrans = new AppDataTrans();
		String paramXML = appDataTrans.convertAuthParamObj2XML(param);
		Object[] obj = {paramXML};
		String retXML;
		try {
			open();
			retXML = (String) client.invoke("autoAuth", obj)[0];
			result = appDataTrans.convertAuthResultXML2Obj(retXML);
		} catch (Exception e) {
			logger.error("链接TreasuryClient失败，请检查配置文件是否正确",e);
			throw new Exception(e);
		}finally{
			close();
		}
		
		return result;
	}
	
	public ResendJKPass reSendJKPass(ResendJKPass param) throws Exception {
		if(param == null){
			throw new Exception("parameter is null!!!");
		}
		
		ResendJKPass result = new ResendJKPass();
		AppDataTrans appDataTrans = new AppDataTrans();
		String paramXML = appDataTrans.convertResendJKPassObj2XML(param);
		Object[] obj = {paramXML};
		String retXML;
		try {
			open();
			retXML = (String) client.invoke("reSendJKPass", obj)[0];
			// The same bean type carries both the request and the reply.
			result = appDataTrans.convertResendJKPassXML2Obj(retXML);
		} catch (Exception e) {
			logger.error("链接TreasuryClient失败，请检查配置文件是否正确",e);
			throw new Exception(e);
		}finally{
			close();
		}
		
		return result;
	}
	private void open() throws Exception{
		try {
			// HTTPS is chosen only from the URL prefix; the trust store properties are set for the
			// whole JVM, before the connection is opened, so they apply to every SSL connection in
			// the process.
			if(TreasuryConfig.clientURL != null && TreasuryConfig.clientURL.startsWith("https")){
				logger.info("业支金库客户端工具启用了https: " + TreasuryConfig.cerPath);
				System.setProperty("javax.net.ssl.trustStoreType", "JKS");
				System.setProperty("javax.net.ssl.trustStore", TreasuryConfig.cerPath);    
				System.setProperty("javax.net.ssl.trustStorePassword", TreasuryConfig.passCode);
			}
			url = new URL(TreasuryConfig.clientURL);
			HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
			// Both timeouts are 2000 ms, so a stalled server ends this attempt after about two
			// seconds in either phase.
			httpConnection.setReadTimeout(2000);
			httpConnection.setConnectTimeout(2000);
			httpConnection.connect();//建立连接
			// The XFire client is built from the response body read at clientURL, used as the
			// service description; no local service object is passed.
			client = new Client(httpConnection.getInputStream(), null);
			reConnTimes = 0;
		} catch (Exception e) {
			// Attempts are counted from 0: the first and second failures log and retry recursively
			// (counter 0, then 1, then 2), and the third finds the counter at 2, resets it and
			// throws connect.error, so each call makes at most three connection attempts.
			if(reConnTimes>=2){
				logger.error("金库服务连接失败 ",e);
				reConnTimes = 0;
				throw new Exception("connect.error");
			}
			logger.error("第"+reConnTimes+"次连接金库服务失败",e);
			reConnTimes++;
			open();
		}
	}
	
	private void close(){
		if(client!=null){
			client.close();
		}
		// Clearing both fields makes the next request's open() rebuild them from the current
		// TreasuryConfig values.
		url = null;
		client = null;
	}
	
	/**
	 * 示例: args[0] 为Web应用根目录, 申请应用代维护后按授权编号查询
	 */
	public static void main(String[] args) throws Exception {
		// Must run first, since open() reads clientURL, cerPath and passCode from the static
		// configuration.
		TreasuryConfig.initConfig(args[0]);
		ITreasuryClient treasuryClient = new TreasuryClientImpl();

		CreateAppParam createAppParam = new CreateAppParam();
		createAppParam.setResNum("res01");
		createAppParam.setAppAccount("admin");
		createAppParam.setOperationCode("update");
		createAppParam.setApplyReason("maintenance");
		createAppParam.setDuration("30");
		createAppParam.setAuthModeList(Arrays.asList("sms"));
		createAppParam.setSelectedApprovers(Arrays.asList("approver01"));
		CreateAppResult createAppResult = treasuryClient.createAppRequest(createAppParam);
		System.out.println("createAppRequest: resultCode=" + createAppResult.getResultCode()
				+ " requestID=" + createAppResult.getRequestID() + " applyStatus="
				+ createAppResult.getApplyStatus() + " authEndTime=" + createAppResult.getAuthEndTime()
				+ " authMode=" + createAppResult.getAuthModeList() + " approver="
				+ createAppResult.getApproverList());

		QueryParam queryParam = new QueryParam();
		// The query reuses the request ID returned by the create call, so it depends on that call
		// succeeding.
		queryParam.setRequestID(createAppResult.getRequestID());
		QueryResult queryResult = treasuryClient.queryJKStatusByID(queryParam);
		System.out.println("queryJKStatusByID: resultCode=" + queryResult.getResultCode()
				+ " requestID=" + queryResult.getRequestID() + " applyStatus="
				+ queryResult.getApplyStatus() + " next=" + queryResult.getNext()
				+ " supportApplyType=" + queryResult.getSupportApplyType());
	}

}
