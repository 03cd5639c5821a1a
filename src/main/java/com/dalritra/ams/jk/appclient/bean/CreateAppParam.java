/*
 * Carries what the client sends to create an authorization request, for either an app operation or
 * a login; the service stores each element it receives and later matches queries against some of
 * them. An app request sends every entry of authModeList, while a login request sends only the
 * first. An empty list is still sent as one empty mode. The answer echoes the modes and approvers
 * the service received, so callers can check what actually arrived.
 */
package com.dalritra.ams.jk.appclient.bean;

import java.util.List;

/**
 * Parameters of an app or login authorization request. The login request sends only the first auth mode.
 */
public class CreateAppParam {
	private String serviceUserName;
	private String servicePwd;
	private String rootTicket;
	/**
	 * Together with appAccount and operationCode, this is what an app status query matches on; the
	 * latest app request with all three equal is the one found.
	 */
	private String resNum;
	private String appAccount;
	private String functionCode;
	private String operationCode;
	private String userIP;
	private String applyReason;
	private String userTimes;
	/**
	 * Minutes, as text: the service adds them to the current time to give authEndTime, so "30"
	 * ends half an hour after creation; null or empty counts as 0.
	 */
	private String duration;
	/**
	 * Together with resID and resAccountID, this is what a login status query matches on.
	 */
	private String userID;
	private String resID;
	private String resType;
	private String resIP;
	private String resAccountID;
	private String resAccountName;
	private List<String> authModeList;
	/**
	 * Null and empty entries are dropped before sending: ["a", "", null, "b"] arrives as the two
	 * approvers a and b.
	 */
	private List<String> selectedApprovers;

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

	public String getApplyReason() {
		return applyReason;
	}

	public void setApplyReason(String applyReason) {
		this.applyReason = applyReason;
	}

	public String getUserTimes() {
		return userTimes;
	}

	public void setUserTimes(String userTimes) {
		this.userTimes = userTimes;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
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

	public String getResIP() {
		return resIP;
	}

	public void setResIP(String resIP) {
		this.resIP = resIP;
	}

	public String getResAccountID() {
		return resAccountID;
	}

	public void setResAccountID(String resAccountID) {
		this.resAccountID = resAccountID;
	}

	public String getResAccountName() {
		return resAccountName;
	}

	public void setResAccountName(String resAccountName) {
		this.resAccountName = resAccountName;
	}

	public List<String> getAuthModeList() {
		return authModeList;
	}

	public void setAuthModeList(List<String> authModeList) {
		this.authModeList = authModeList;
	}

	public List<String> getSelectedApprovers() {
		return selectedApprovers;
	}

	public void setSelectedApprovers(List<String> selectedApprovers) {
		this.selectedApprovers = selectedApprovers;
	}

}
