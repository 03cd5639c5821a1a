/*
 * Carries the lookup keys of a status query, and which keys count depends on the call. By ID only
 * requestID is used. For an app, the keys are resNum, appAccount and operationCode; for a login,
 * userID, resID and resAccountID. The service returns the latest request of the matching type
 * whose stored fields equal all the sent keys, or resultCode 1 when none does.
 */
package com.dalritra.ams.jk.appclient.bean;

/**
 * Parameters of an authorization query. AppDataTrans writes null fields as empty elements.
 */
public class QueryParam {
	private String serviceUserName;
	private String servicePwd;
	/**
	 * Used alone by queryJKStatusByID, where it is compared with the ID the service issued rather
	 * than with any stored field.
	 */
	private String requestID;
	private String rootTicket;
	private String resNum;
	private String appAccount;
	private String functionCode;
	private String operationCode;
	private String userIP;
	/**
	 * A key left null is sent as an empty element, so it matches only a request whose stored value
	 * is also empty.
	 */
	private String userID;
	private String resID;
	private String resType;
	private String resAccountID;

	public String getServiceUserName() {
		return serviceUserName;
	}

	public void setServiceUserName(String serviceUserName) {
		this.serviceUserName = serviceUserName;
	}

	public String getServicePwd() {
		return servicePwd;
	}

	public void setServicePwd(String servicePwd) {
		this.servicePwd = servicePwd;
	}

	public String getRequestID() {
		return requestID;
	}

	public void setRequestID(String requestID) {
		this.requestID = requestID;
	}

	public String getRootTicket() {
		return rootTicket;
	}

	public void setRootTicket(String rootTicket) {
		this.rootTicket = rootTicket;
	}

	public String getResNum() {
		return resNum;
	}

	public void setResNum(String resNum) {
		this.resNum = resNum;
	}

	public String getAppAccount() {
		return appAccount;
	}

	public void setAppAccount(String appAccount) {
		this.appAccount = appAccount;
	}

	public String getFunctionCode() {
		return functionCode;
	}

	public void setFunctionCode(String functionCode) {
		this.functionCode = functionCode;
	}

	public String getOperationCode() {
		return operationCode;
	}

	public void setOperationCode(String operationCode) {
		this.operationCode = operationCode;
	}

	public String getUserIP() {
		return userIP;
	}

	public void setUserIP(String userIP) {
		this.userIP = userIP;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getResID() {
		return resID;
	}

	public void setResID(String resID) {
		this.resID = resID;
	}

	public String getResType() {
		return resType;
	}

	public void setResType(String resType) {
		this.resType = resType;
	}

	public String getResAccountID() {
		return resAccountID;
	}

	public void setResAccountID(String resAccountID) {
		this.resAccountID = resAccountID;
	}

}
