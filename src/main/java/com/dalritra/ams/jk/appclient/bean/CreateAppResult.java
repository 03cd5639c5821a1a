/*
 * Holds the reply to an authorisation request: result code, apply status, request ID,
 * authorisation end time, and lists of auth modes and approvers.
 * AppDataTrans.convertCreateAppResultXML2Obj fills it from the child elements of the response
 * root.
 */
package com.dalritra.ams.jk.appclient.bean;

import java.util.List;

public class CreateAppResult {
	private String resultCode;
	private String applyStatus;
	private String requestID;
	/**
	 * When AppDataTrans fills them, both lists hold element texts in document order. They are
	 * empty rather than null if the reply has no such elements.
	 */
	private List<String> authModeList;
	private String authEndTime;
	private List<String> approverList;

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getApplyStatus() {
		return applyStatus;
	}

	public void setApplyStatus(String applyStatus) {
		this.applyStatus = applyStatus;
	}

	public String getRequestID() {
		return requestID;
	}

	public void setRequestID(String requestID) {
		this.requestID = requestID;
	}

	public List<String> getAuthModeList() {
		return authModeList;
	}

	public void setAuthModeList(List<String> authModeList) {
		this.authModeList = authModeList;
	}

	public List<String> getApproverList() {
		return approverList;
	}

	public void setApproverList(List<String> approverList) {
		this.approverList = approverList;
	}

	public String getAuthEndTime() {
		return authEndTime;
	}

	public void setAuthEndTime(String authEndTime) {
		this.authEndTime = authEndTime;
	}

}
