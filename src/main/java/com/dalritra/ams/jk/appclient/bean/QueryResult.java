/*
 * Holds the reply to an authorisation query, filled by AppDataTrans.convertQueryResultXML2Obj from
 * the child elements of the response root. Besides the CreateAppResult fields it carries next and
 * the authorisation type. Absent elements leave the String fields null. The two lists are empty
 * rather than null when built by that method.
 */
package com.dalritra.ams.jk.appclient.bean;

import java.util.List;

public class QueryResult {
	private String resultCode;
	private String applyStatus;
	private String requestID;
	private String next;
	private List<String> authModeList;
	private String authType;
	private String supportApplyType;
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

	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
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

	public String getAuthType() {
		return authType;
	}

	/**
	 * authType and supportApplyType are one value under two names. Each setter writes both fields,
	 * so the two getters always agree.
	 */
	public void setAuthType(String authType) {
		this.authType = authType;
		this.supportApplyType = authType;
	}

	public String getSupportApplyType() {
		return supportApplyType;
	}

	public void setSupportApplyType(String supportApplyType) {
		this.supportApplyType = supportApplyType;
		this.authType = supportApplyType;
	}

	public String getAuthEndTime() {
		return authEndTime;
	}

	public void setAuthEndTime(String authEndTime) {
		this.authEndTime = authEndTime;
	}
}
