/*
 * Holds the service's answer to a remote, local or auto auth call, each field as the text of its
 * element.
 */
package com.dalritra.ams.jk.appclient.bean;

/**
 * Result of using an authorization. All values are kept as the response's text.
 */
public class AuthResult {
	private String resultCode;
	private String authResult;
	private String failReason;
	/**
	 * The number of wrong pass codes so far for the request, as text: "1" after the first failure,
	 * "2" after the second.
	 */
	private String errorTimes;

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getAuthResult() {
		return authResult;
	}

	public void setAuthResult(String authResult) {
		this.authResult = authResult;
	}

	public String getFailReason() {
		return failReason;
	}

	public void setFailReason(String failReason) {
		this.failReason = failReason;
	}

	public String getErrorTimes() {
		return errorTimes;
	}

	public void setErrorTimes(String errorTimes) {
		this.errorTimes = errorTimes;
	}

}
