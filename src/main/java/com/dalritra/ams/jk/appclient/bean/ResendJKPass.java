/*
 * Serves as both the request and the answer of resending a pass code: the caller sets requestID,
 * and the returned object carries resultCode and resendResult.
 */
package com.dalritra.ams.jk.appclient.bean;

/**
 * Request and result of sending the pass code again: the request fields are sent, resultCode and resendResult are read back.
 */
public class ResendJKPass {
	private String serviceUserName;
	private String servicePwd;
	/**
	 * The service issues a fresh pass code for this request, so the code issued before stops
	 * working; an unknown ID gets resultCode 1.
	 */
	private String requestID;
	private String userIP;
	private String resultCode;
	private String resendResult;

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

	public String getUserIP() {
		return userIP;
	}

	public void setUserIP(String userIP) {
		this.userIP = userIP;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getResendResult() {
		return resendResult;
	}

	public void setResendResult(String resendResult) {
		this.resendResult = resendResult;
	}

}
