/*
 * Converts between the operation-client beans and the XML strings sent and received for them. Each
 * Obj2XML method reads a bean's getters and appends elements in a fixed order to a StringBuffer,
 * escaping text through clearNull and putting rootTicket through toCDataText. Each XML2Obj method
 * parses a reply with readXMLDocument and copies named children of the root into a new result
 * bean. The class keeps no state beyond constants, so one instance can serve any number of
 * conversions in any order.
 */
package com.dalritra.ams.jk.appclient.client.impl;

import com.dalritra.ams.jk.appclient.bean.AuthParam;
import com.dalritra.ams.jk.appclient.bean.AuthResult;
import com.dalritra.ams.jk.appclient.bean.CreateAppParam;
import com.dalritra.ams.jk.appclient.bean.CreateAppResult;
import com.dalritra.ams.jk.appclient.bean.QueryParam;
import com.dalritra.ams.jk.appclient.bean.QueryResult;
import com.dalritra.ams.jk.appclient.bean.ResendJKPass;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * 运维客户端参数XML转换类
 * 
 */
public class AppDataTrans {
	/**
	 * Written after each element for line layout only; the receiver gets no data from it.
	 */
	private final static String ENTER = "\n";
	private final static String CDATA_PREFIX = "";
	private final static String CDATA_SUFFIX = "";

	/**
	 * 运维查询参数装换为XML格式
	 */
	public String convertQueryParamObj2XML(QueryParam queryParam) {
		// Elements are appended in exactly the order below, which is the order they appear in the
		// output.
		StringBuffer sb = new StringBuffer();

		// All values are read before writing starts, so a null queryParam throws
		// NullPointerException here and no partial XML is built.
		final String serviceUserName = queryParam.getServiceUserName();
		final String servicePwd = queryParam.getServicePwd();
		final String requestID = queryParam.getRequestID();
		final String rootTicket = queryParam.getRootTicket();
		final String resNum = queryParam.getResNum();
		final String appAccount = queryParam.getAppAccount();
		final String functionCode = queryParam.getFunctionCode();
		final String operationCode = queryParam.getOperationCode();
		final String userIP = queryParam.getUserIP();

		sb.append(CDATA_PREFIX).append(ENTER);
		// The declaration names UTF-8, so whatever transmits this string has to encode it as UTF-8
		// for the receiver to decode it as declared.
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append(ENTER);
		sb.append("<queryParam>").append(ENTER);
		// A null field becomes an empty element rather than being left out, so every element is
		// always present.
		sb.append("<serviceUserName>")
				.append(this.clearNull(serviceUserName))
				.append("</serviceUserName>").append(ENTER);
		sb.append("<servicePwd>").append(this.clearNull(servicePwd))
				.append("</servicePwd>").append(ENTER);
		sb.append("<requestID>").append(this.clearNull(requestID))
				.append("</requestID>").append(ENTER);
		// rootTicket is written as a CDATA section instead of escaped text, so characters such as
		// < and & reach the receiver unchanged. toCDataText only splits any ]]> so the section
		// cannot end early.
		sb.append("<rootTicket><![CDATA[").append(this.toCDataText(rootTicket))
				.append("]]></rootTicket>").append(ENTER);
		sb.append("<resNum>").append(this.clearNull(resNum)).append("</resNum>")
				.append(ENTER);
		sb.append("<appAccount>").append(this.clearNull(appAccount))
				.append("</appAccount>").append(ENTER);
		sb.append("<functionCode>").append(this.clearNull(functionCode))
				.append("</functionCode>").append(ENTER);
		sb.append("<operationCode>").append(this.clearNull(operationCode))
				.append("</operationCode>").append(ENTER);
		sb.append("<userIP>").append(this.clearNull(userIP))
				.append("</userIP>").append(ENTER);
		sb.append("</queryParam>");
		sb.append(CDATA_SUFFIX);

		return sb.toString();
	}

	/**
	 * 登录查询参数装换为XML格式
	 * 
	 * @param queryParam
	 * @return String
	 */
	public String convertLoginQueryParamObj2XML(QueryParam queryParam) {
		// The login query sends only user and resource identifiers. Unlike
		// convertQueryParamObj2XML it has no service credentials, request ID or rootTicket.
		StringBuffer sb = new StringBuffer();

		final String userID = queryParam.getUserID();
		final String resID = queryParam.getResID();
		final String resType = queryParam.getResType();
		final String resAccountID = queryParam.getResAccountID();

		sb.append(CDATA_PREFIX).append(ENTER);
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append(ENTER);
		sb.append("<queryParam>").append(ENTER);
		sb.append("<userID>").append(this.clearNull(userID))
				.append("</userID>").append(ENTER);
		sb.append("<resID>").append(this.clearNull(resID)).append("</resID>")
				.append(ENTER);
		sb.append("<resType>").append(this.clearNull(resType))
				.append("</resType>").append(ENTER);
		sb.append("<resAccountID>").append(this.clearNull(resAccountID))
				.append("</resAccountID>").append(ENTER);
		sb.append("</queryParam>");
		sb.append(CDATA_SUFFIX);

		return sb.toString();
	}

	/**
	 * 查询结果转换为对象
	 * 
	 * @param xmlString
	 */
	public QueryResult convertQueryResultXML2Obj(String xmlString) {
		// getChildText returns null for an absent child, so any element missing from the reply
		// leaves the matching field null instead of failing.
		QueryResult queryResult = new QueryResult();

		// 读取XML字符串
		Document document = this.readXMLDocument(xmlString);

		// 系统根节点
		Element element = document.getRootElement();
		String resultCode = element.getChildText("resultCode");
		String next = element.getChildText("next");
		String requestID = element.getChildText("requestID");
		String applyStatus = element.getChildText("applyStatus");
		// The reply element is named supportApplyType, but setAuthType stores it in both authType
		// and supportApplyType, so either getter returns it.
		String authType = element.getChildText("supportApplyType");
		String authEndTime = element.getChildText("authEndTime");

		queryResult.setResultCode(resultCode);
		queryResult.setNext(next);
		queryResult.setApplyStatus(applyStatus);
		queryResult.setRequestID(requestID);
		queryResult.setAuthType(authType);
		queryResult.setAuthEndTime(authEndTime);
		// Every authMode child is collected in document order. For example, two authMode elements
		// with texts A and B give [A, B]. With none, the list is empty, not null.
		List<Element> authModeList = element.getChildren("authMode");
		List<String> authMode = new ArrayList<String>();
		for (Element authModeElement : authModeList) {
			authMode.add(authModeElement.getText());
		}

		queryResult.setAuthModeList(authMode);
		// Approvers are gathered the same way, so the list is empty rather than null when the
		// reply names none.
		List<Element> approvers = element.getChildren("approver");
		List<String> approverList = new ArrayList<String>();
		for (Element approver : approvers) {
			approverList.add(approver.getText());
		}
		queryResult.setApproverList(approverList);

		return queryResult;
	}

	/**
	 * 应用申请参数转换为XML格式
	 * 
	 * @param createAppParam
	 * @return String
	 */
	public String convertCreateAppParamObj2XML(CreateAppParam createAppParam) {
		// Builds the application request rooted at createAppParam. Unlike the query it has no
		// requestID, and it adds auth modes, reason, use count, duration and approvers.
		StringBuffer sb = new StringBuffer();

		final String serviceUserName = createAppParam.getServiceUserName();
		final String servicePwd = createAppParam.getServicePwd();
		final String rootTicket = createAppParam.getRootTicket();
		final String resNum = createAppParam.getResNum();
		final String appAccount = createAppParam.getAppAccount();
		final String functionCode = createAppParam.getFunctionCode();
		final String operationCode = createAppParam.getOperationCode();
		final String userIP = createAppParam.getUserIP();
		final String applyReason = createAppParam.getApplyReason();
		final String userTimes = createAppParam.getUserTimes();
		final String duration = createAppParam.getDuration();

		sb.append(CDATA_PREFIX).append(ENTER);
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append(ENTER);
		sb.append("<createAppParam>").append(ENTER);
		sb.append("<serviceUserName>")
				.append(this.clearNull(serviceUserName))
				.append("</serviceUserName>").append(ENTER);
		sb.append("<servicePwd>").append(this.clearNull(servicePwd))
				.append("</servicePwd>").append(ENTER);
		// Same CDATA handling as in the query request: the ticket keeps its raw characters, and
		// toCDataText guards only against an embedded ]]>.
		sb.append("<rootTicket><![CDATA[").append(this.toCDataText(rootTicket))
				.append("]]></rootTicket>").append(ENTER);
		sb.append("<appAccount>").append(this.clearNull(appAccount))
				.append("</appAccount>").append(ENTER);
		sb.append("<resNum>").append(this.clearNull(resNum)).append("</resNum>")
				.append(ENTER);
		sb.append("<operationCode>").append(this.clearNull(operationCode))
				.append("</operationCode>").append(ENTER);
		List<String> authModeList = createAppParam.getAuthModeList();
		// Each auth mode gets its own authMode element. A null or empty list still writes one
		// empty authMode element, so the element is never missing.
		if (authModeList != null && authModeList.size() > 0) {
			for (String authMode : authModeList) {
				sb.append("<authMode>").append(this.clearNull(authMode)).append("</authMode>")
						.append(ENTER);
			}
		} else {
			sb.append("<authMode></authMode>").append(ENTER);
		}
		sb.append("<functionCode>").append(this.clearNull(functionCode))
				.append("</functionCode>").append(ENTER);
		sb.append("<applyReason>").append(this.clearNull(applyReason))
				.append("</applyReason>").append(ENTER);
		sb.append("<userTimes>").append(this.clearNull(userTimes))
				.append("</userTimes>").append(ENTER);
		sb.append("<duration>").append(this.clearNull(duration))
				.append("</duration>").append(ENTER);
		sb.append("<userIP>").append(this.clearNull(userIP))
				.append("</userIP>").append(ENTER);

		// Null and empty approver IDs are skipped. No selectedApprover element is written at all
		// when the list is null or empty. For example, ["u1", "", null] yields a single element
		// for u1.
		List<String> selectedApprovers = createAppParam.getSelectedApprovers();
		if (selectedApprovers != null && selectedApprovers.size() > 0) {
			for (String id : selectedApprovers) {
				if (id != null && (!"".equals(id))) {
					sb.append("<selectedApprover>").append(this.clearNull(id))
							.append("</selectedApprover>").append(ENTER);
				}
			}
		}

		sb.append("</createAppParam>");
		sb.append(CDATA_SUFFIX);
		return sb.toString();
	}

	/**
	 * 登录申请参数转换为XML字符串
	 * 
	 * @param createAppParam
	 * @return String
	 */
	public String convertCreateLoginParamObj2XML(CreateAppParam createAppParam) {
		// Builds the login request under a createParam root. It identifies the user and resource
		// directly and sends no service credentials or rootTicket.
		StringBuffer sb = new StringBuffer();

		final String userID = createAppParam.getUserID();
		final String resID = createAppParam.getResID();
		final String resNum = createAppParam.getResNum();
		final String resType = createAppParam.getResType();
		final String resIP = createAppParam.getResIP();
		final String resAccountID = createAppParam.getResAccountID();
		final String resAccountName = createAppParam.getResAccountName();
		final String userIP = createAppParam.getUserIP();
		// Only the first auth mode is sent. The list must be non-null and non-empty, or get(0)
		// throws before any XML is built.
		final String authMode = createAppParam.getAuthModeList().get(0);
		final String applyReason = createAppParam.getApplyReason();
		final String duration = createAppParam.getDuration();
		final String userTimes = createAppParam.getUserTimes();
		final List<String> selectedApprovers = createAppParam
				.getSelectedApprovers();

		sb.append(CDATA_PREFIX).append(ENTER);
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append(ENTER);
		sb.append("<createParam>").append(ENTER);
		sb.append("<userID>").append(this.clearNull(userID))
				.append("</userID>").append(ENTER);
		sb.append("<resID>").append(this.clearNull(resID)).append("</resID>")
				.append(ENTER);
		sb.append("<resNum>").append(this.clearNull(resNum)).append("</resNum>")
				.append(ENTER);
		sb.append("<resType>").append(this.clearNull(resType))
				.append("</resType>").append(ENTER);
		sb.append("<resIP>").append(this.clearNull(resIP)).append("</resIP>")
				.append(ENTER);
		sb.append("<resAccountID>").append(this.clearNull(resAccountID))
				.append("</resAccountID>").append(ENTER);
		sb.append("<resAccountName>").append(this.clearNull(resAccountName))
				.append("</resAccountName>").append(ENTER);
		sb.append("<userIP>").append(this.clearNull(userIP))
				.append("</userIP>").append(ENTER);
		sb.append("<authMode>").append(this.clearNull(authMode))
				.append("</authMode>").append(ENTER);
		sb.append("<applyReason>").append(this.clearNull(applyReason))
				.append("</applyReason>").append(ENTER);
		sb.append("<duration>").append(this.clearNull(duration))
				.append("</duration>").append(ENTER);
		sb.append("<userTimes>").append(this.clearNull(userTimes))
				.append("</userTimes>").append(ENTER);
		// Same approver filtering as convertCreateAppParamObj2XML: null or empty IDs are dropped,
		// and an empty list writes no element.
		if (selectedApprovers != null && selectedApprovers.size() > 0) {
			for (String id : selectedApprovers) {
				if (id != null && (!"".equals(id))) {
					sb.append("<selectedApprover>").append(this.clearNull(id))
							.append("</selectedApprover>").append(ENTER);
				}
			}
		}
		sb.append("</createParam>");
		sb.append(CDATA_SUFFIX);
		return sb.toString();
	}

	/**
	 * 创建授权申请返回对象转换
	 * 
	 * @param xmlString
	 * @return CreateAppResult
	 */
	public CreateAppResult convertCreateAppResultXML2Obj(String xmlString) {
		// Parses the same way as convertQueryResultXML2Obj, but reads neither next nor
		// supportApplyType, which CreateAppResult does not have.
		CreateAppResult createAppResult = new CreateAppResult();

		// 读取XML字符串
		Document document = this.readXMLDocument(xmlString);

		// 系统根节点
		Element element = document.getRootElement();
		String resultCode = element.getChildText("resultCode");
		String requestID = element.getChildText("requestID");
		String applyStatus = element.getChildText("applyStatus");
		String authEndTime = element.getChildText("authEndTime");

		createAppResult.setResultCode(resultCode);
		createAppResult.setApplyStatus(applyStatus);
		createAppResult.setRequestID(requestID);
		createAppResult.setAuthEndTime(authEndTime);
		// Repeated authMode and approver children become lists in document order. They are empty,
		// never null, when the reply has none.
		List<Element> authModeList = element.getChildren("authMode");
		List<String> authMode = new ArrayList<String>();
		for (Element authModeElement : authModeList) {
			authMode.add(authModeElement.getText());
		}

		createAppResult.setAuthModeList(authMode);
		List<Element> approvers = element.getChildren("approver");
		List<String> approverList = new ArrayList<String>();
		for (Element approver : approvers) {
			approverList.add(approver.getText());
		}
		createAppResult.setApproverList(approverList);

		return createAppResult;
	}

	/**
	 * 授权参数转换为XML字符串
	 * 
	 * @param authParam
	 * @return String
	 */
	public String convertAuthParamObj2XML(AuthParam authParam) {
		// passCode, dynamicCode and pinCode are written as escaped plain text like the other
		// fields. Only the query and application requests use a CDATA section.
		StringBuffer sb = new StringBuffer();

		final String serviceUserName = authParam.getServiceUserName();
		final String servicePwd = authParam.getServicePwd();
		final String requestID = authParam.getRequestID();
		final String workOrderType = authParam.getWorkOrderType();
		final String workOrderID = authParam.getWorkOrderID();
		final String userID = authParam.getUserID();
		final String passCode = authParam.getPassCode();
		final String dynamicCode = authParam.getDynamicCode();
		final String pinCode = authParam.getPinCode();
		final String userIP = authParam.getUserIP();

		sb.append(CDATA_PREFIX).append(ENTER);
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append(ENTER);
		sb.append("<authParam>").append(ENTER);
		sb.append("<serviceUserName>")
				.append(this.clearNull(serviceUserName))
				.append("</serviceUserName>").append(ENTER);
		sb.append("<servicePwd>").append(this.clearNull(servicePwd))
				.append("</servicePwd>").append(ENTER);
		sb.append("<requestID>").append(this.clearNull(requestID))
				.append("</requestID>").append(ENTER);
		sb.append("<workOrderType>").append(this.clearNull(workOrderType))
				.append("</workOrderType>").append(ENTER);
		sb.append("<workOrderID>").append(this.clearNull(workOrderID))
				.append("</workOrderID>").append(ENTER);
		sb.append("<userID>").append(this.clearNull(userID))
				.append("</userID>").append(ENTER);
		sb.append("<passCode>").append(this.clearNull(passCode))
				.append("</passCode>").append(ENTER);
		sb.append("<dynamicCode>").append(this.clearNull(dynamicCode))
				.append("</dynamicCode>").append(ENTER);
		sb.append("<pinCode>").append(this.clearNull(pinCode))
				.append("</pinCode>").append(ENTER);
		sb.append("<userIP>").append(this.clearNull(userIP))
				.append("</userIP>").append(ENTER);
		sb.append("</authParam>");
		sb.append(CDATA_SUFFIX);

		return sb.toString();
	}

	/**
	 * 授权返回对象转换
	 * 
	 * @param xmlString
	 * @return AuthResult
	 */
	public AuthResult convertAuthResultXML2Obj(String xmlString) {
		// Copies four root children as raw strings. errorTimes is not parsed as a number, so a
		// non-numeric or missing value passes through as text or null.
		AuthResult authResult = new AuthResult();

		// 读取XML字符串
		Document document = this.readXMLDocument(xmlString);

		// 系统根节点
		Element element = document.getRootElement();
		String resultCode = element.getChildText("resultCode");
		String authResultString = element.getChildText("authResult");
		String failReason = element.getChildText("failReason");
		String errorTimes = element.getChildText("errorTimes");

		authResult.setResultCode(resultCode);
		authResult.setAuthResult(authResultString);
		authResult.setFailReason(failReason);
		authResult.setErrorTimes(errorTimes);

		return authResult;
	}

	/**
	 * 重发口令参数转换为XML字符串
	 * 
	 * @param resendJKPass
	 * @return String
	 */
	public String convertResendJKPassObj2XML(ResendJKPass resendJKPass) {
		// The resend request carries only service credentials, the request ID to resend for, and
		// the user's IP.
		StringBuffer sb = new StringBuffer();

		final String serviceUserName = resendJKPass.getServiceUserName();
		final String servicePwd = resendJKPass.getServicePwd();
		final String requestID = resendJKPass.getRequestID();
		final String userIP = resendJKPass.getUserIP();

		sb.append(CDATA_PREFIX).append(ENTER);
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append(ENTER);
		sb.append("<resendJKPass>").append(ENTER);
		sb.append("<serviceUserName>")
				.append(this.clearNull(serviceUserName))
				.append("</serviceUserName>").append(ENTER);
		sb.append("<servicePwd>").append(this.clearNull(servicePwd))
				.append("</servicePwd>").append(ENTER);
		sb.append("<requestID>").append(this.clearNull(requestID))
				.append("</requestID>").append(ENTER);
		sb.append("<userIP>").append(this.clearNull(userIP))
				.append("</userIP>").append(ENTER);
		sb.append("</resendJKPass>");
		sb.append(CDATA_SUFFIX);

		return sb.toString();
	}

	/**
	 * 重发口令返回对象转换
	 * 
	 * @param xmlString
	 * @return ResendJKPass
	 */
	public ResendJKPass convertResendJKPassXML2Obj(String xmlString) {
		// The same ResendJKPass type serves as request and reply. This method sets only
		// resultCode, requestID and resendResult on a new instance.
		ResendJKPass resendJKPass = new ResendJKPass();

		// 读取XML字符串
		Document document = this.readXMLDocument(xmlString);

		// 系统根节点
		Element element = document.getRootElement();
		String resultCode = element.getChildText("resultCode");
		String requestID = element.getChildText("requestID");
		String resendResult = element.getChildText("resendResult");

		resendJKPass.setResultCode(resultCode);
		resendJKPass.setRequestID(requestID);
		resendJKPass.setResendResult(resendResult);

		return resendJKPass;
	}

	// ------------------------ 以下是私有方法 ------------------------------------------//

	/**
	 * 读取XML字符串装换为Document
	 * 
	 * @param xmlString
	 *            XML格式字符串
	 * @return Document 解析后的文档对象
	 */
	private Document readXMLDocument(String xmlString) {
		// Parses a response string with JDOM. A null xmlString throws NullPointerException from
		// getBytes. An IOException or JDOMException is thrown on as an IllegalArgumentException.
		Document document = null;

		// 输入流
		ByteArrayInputStream bais = null;

		try {
			// UTF-8 is a charset every JVM must support, so this catch is not reached in practice
			// and bais is then non-null.
			bais = new ByteArrayInputStream(xmlString.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException uee) {
			uee.printStackTrace();
		}

		if (bais != null) {
			try {
				// A new SAXBuilder is made on each call, so no parser state or feature setting is
				// shared between conversions.
				SAXBuilder saxBuilder = new SAXBuilder();
				// 禁止解析外部实体
				saxBuilder.setFeature(
						"http://xml.org/sax/features/external-general-entities",
						false);
				saxBuilder.setFeature(
						"http://xml.org/sax/features/external-parameter-entities",
						false);
				// build reads the whole stream into an in-memory JDOM tree. Callers then read only
				// direct children of the root element.
				document = saxBuilder.build(bais);
			} catch (IOException ex) {
				throw new IllegalArgumentException(ex);
			} catch (JDOMException ex) {
				throw new IllegalArgumentException(ex);
			}
		} else {
			throw new NullPointerException("输入流为空！");
		}

		return document;
	}

	/**
	 * 空值转换为字符串，并转义XML特殊字符
	 * 
	 * @param value
	 * @return String
	 */
	private String clearNull(String value) {
		// Null becomes an empty string. Otherwise the five XML special characters are replaced by
		// entities, e.g. a<b&"c" becomes a&lt;b&amp;&quot;c&quot;. All other characters pass
		// through unchanged.
		if (null == value) {
			return "";
		} else {
			// The input length is only a starting capacity. Each escape adds characters, and the
			// builder grows as needed.
			StringBuilder escaped = new StringBuilder(value.length());
			for (int i = 0; i < value.length(); i++) {
				char c = value.charAt(i);
				switch (c) {
				case '&':
					escaped.append("&amp;");
					break;
				case '<':
					escaped.append("&lt;");
					break;
				case '>':
					escaped.append("&gt;");
					break;
				case '"':
					escaped.append("&quot;");
					break;
				// Apostrophes are escaped as well, so the result can also sit inside a
				// single-quoted attribute value.
				case '\'':
					escaped.append("&apos;");
					break;
				default:
					escaped.append(c);
				}
			}
			return escaped.toString();
		}
	}

	/**
	 * 空值转换为字符串，用于CDATA段内容
	 * 
	 * @param value
	 * @return String
	 */
	private String toCDataText(String value) {
		// Null gives an empty CDATA section; appending a null String to the StringBuffer would
		// write the text null.
		if (null == value) {
			return "";
		}
		// Each ]]> is split across two CDATA sections. For example, a]]>b becomes
		// a]]]]><![CDATA[>b, which a parser joins back into the text a]]>b.
		return value.replace("]]>", "]]]]><![CDATA[>");
	}
}
