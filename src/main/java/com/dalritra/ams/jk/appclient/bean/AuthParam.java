/*
 * Holds what the client sends to use an authorization, whether by remote, local or auto login. The
 * requestID picks a request made earlier, and the service compares passCode with the code it
 * issued for that request. The tests set only these two fields and leave the rest null.
 */
package com.dalritra.ams.jk.appclient.bean;

/**
 * Parameters for using an authorization: remote, local or auto login.
 */
public class AuthParam {
	private String serviceUserName;
	private String servicePwd;
	/**
	 * Must be an ID returned by a create call; an unknown one gets resultCode 1 and failReason "no
	 * such request".
	 */
	private String requestID;
	private String workOrderType;
	private String workOrderID;
	private String userID;
	/**
	 * A wrong code raises the request's error count, while the right one moves its status to
	 * authorized.
	 */
	private String passCode;
	private String dynamicCode;
	private String pinCode;
	private String userIP;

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

	public String getWorkOrderType() {
		return workOrderType;
	}

	public void setWorkOrderType(String workOrderType) {
		this.workOrderType = workOrderType;
	}

	public String getWorkOrderID() {
		return workOrderID;
	}

	public void setWorkOrderID(String workOrderID) {
		this.workOrderID = workOrderID;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getPassCode() {
		return passCode;
	}

	public void setPassCode(String passCode) {
		this.passCode = passCode;
	}

	public String getDynamicCode() {
		return dynamicCode;
	}

	public void setDynamicCode(String dynamicCode) {
		this.dynamicCode = dynamicCode;
	}

	public String getPinCode() {
		return pinCode;
	}

	public void setPinCode(String pinCode) {
		this.pinCode = pinCode;
	}

	public String getUserIP() {
		return userIP;
	}

	public void setUserIP(String userIP) {
		this.userIP = userIP;
	}

}
