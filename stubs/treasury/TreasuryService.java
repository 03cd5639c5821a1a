/*
 * Stand-in for the treasury (金库) authorization service of the bastion host, which can't be had
 * here. It is not the real service: it keeps the requests in memory and publishes the nine
 * operations that TreasuryClientImpl invokes over SOAP with XFire, on localhost only.
 *
 * Start: TreasuryService PORT [KEYSTORE PASSWORD]   (with a keystore it serves https)
 * WSDL:  http(s)://localhost:PORT/TreasuryService?wsdl
 *
 * Each operation takes the request XML that AppDataTrans writes and answers the XML it reads.
 * resultCode: 0 done, 1 no such request.  applyStatus: pending, then authorized after a good pass code.
 * next: auth while pending (enter the pass code), login once authorized.  supportApplyType: app or login.
 * authResult: success or failed, with failReason "wrong pass code for remote|local|auto login"
 * or "no such request".
 * resendResult: sent.  A new pass code is printed on this console, where the approver would get an SMS.
 */
package treasury;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.codehaus.xfire.XFire;
import org.codehaus.xfire.XFireFactory;
import org.codehaus.xfire.server.http.XFireHttpServer;
import org.codehaus.xfire.service.Service;
import org.codehaus.xfire.service.binding.ObjectServiceFactory;
import org.codehaus.xfire.service.invoker.BeanInvoker;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TreasuryService {

	/** A request kept in memory: the elements it was sent with, and its state. */
	public static class Request {
		public String requestID;
		public String type;
		public Map<String, String> fields = new LinkedHashMap<String, String>();
		public List<String> authModes;
		public List<String> approvers;
		public String authEndTime;
		public String status = "pending";
		public String passCode;
		public int errorTimes;
	}

	/** Requests by requestID, in the order they were made; tests in this JVM read the pass codes here. */
	public static final Map<String, Request> requests = new LinkedHashMap<String, Request>();

	private static final AtomicInteger sequence = new AtomicInteger();
	private static final SecureRandom random = new SecureRandom();

	public String createAppRequest(String xml) throws Exception {
		return create("app", xml);
	}

	public String createLoginRequest(String xml) throws Exception {
		return create("login", xml);
	}

	public String queryJKStatusByID(String xml) throws Exception {
		return query(find(read(xml).getDocumentElement(), null, "requestID"));
	}

	public String queryAppOperJKStatus(String xml) throws Exception {
		return query(find(read(xml).getDocumentElement(), "app", "resNum", "appAccount", "operationCode"));
	}

	public String queryLoginJKStatus(String xml) throws Exception {
		return query(find(read(xml).getDocumentElement(), "login", "userID", "resID", "resAccountID"));
	}

	public String remoteAuth(String xml) throws Exception {
		return auth("remote", xml);
	}

	public String localAuth(String xml) throws Exception {
		return auth("local", xml);
	}

	public String autoAuth(String xml) throws Exception {
		return auth("auto", xml);
	}

	public String reSendJKPass(String xml) throws Exception {
		Request request = find(read(xml).getDocumentElement(), null, "requestID");
		if (request == null) {
			return "<resendJKPass><resultCode>1</resultCode></resendJKPass>";
		}
		issuePassCode(request);
		return "<resendJKPass><resultCode>0</resultCode>" + element("requestID", request.requestID)
				+ "<resendResult>sent</resendResult></resendJKPass>";
	}

	private String create(String type, String xml) throws Exception {
		Element root = read(xml).getDocumentElement();
		Request request = new Request();
		request.requestID = "JK" + sequence.incrementAndGet();
		request.type = type;
		NodeList children = root.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i) instanceof Element) {
				Element child = (Element) children.item(i);
				request.fields.put(child.getTagName(), child.getTextContent());
			}
		}
		request.authModes = texts(root, "authMode");
		request.approvers = texts(root, "selectedApprover");
		String duration = request.fields.get("duration");
		long minutes = duration == null || duration.length() == 0 ? 0 : Long.parseLong(duration.trim());
		request.authEndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date(System.currentTimeMillis() + minutes * 60000));
		synchronized (requests) {
			requests.put(request.requestID, request);
		}
		issuePassCode(request);
		return "<createAppResult>" + state(request) + "</createAppResult>";
	}

	private String query(Request request) {
		if (request == null) {
			return "<queryResult><resultCode>1</resultCode></queryResult>";
		}
		return "<queryResult>" + state(request)
				+ element("next", "authorized".equals(request.status) ? "login" : "auth")
				+ element("supportApplyType", request.type) + "</queryResult>";
	}

	private String auth(String login, String xml) throws Exception {
		Element root = read(xml).getDocumentElement();
		Request request = find(root, null, "requestID");
		if (request == null) {
			return "<authResult><resultCode>1</resultCode><authResult>failed</authResult>"
					+ "<failReason>no such request</failReason></authResult>";
		}
		synchronized (request) {
			if (request.passCode.equals(child(root, "passCode"))) {
				request.status = "authorized";
				return "<authResult><resultCode>0</resultCode><authResult>success</authResult>"
						+ element("errorTimes", String.valueOf(request.errorTimes)) + "</authResult>";
			}
			request.errorTimes++;
			return "<authResult><resultCode>0</resultCode><authResult>failed</authResult>"
					+ element("failReason", "wrong pass code for " + login + " login")
					+ element("errorTimes", String.valueOf(request.errorTimes)) + "</authResult>";
		}
	}

	/** The latest request of that type (any type when null) whose named fields equal the sent ones. */
	private Request find(Element root, String type, String... names) {
		String[] sent = new String[names.length];
		for (int i = 0; i < names.length; i++) {
			sent[i] = child(root, names[i]);
		}
		Request found = null;
		synchronized (requests) {
			for (Request request : requests.values()) {
				boolean same = type == null || type.equals(request.type);
				for (int i = 0; i < names.length; i++) {
					String value = "requestID".equals(names[i]) ? request.requestID : request.fields.get(names[i]);
					same = same && value != null && value.equals(sent[i]);
				}
				if (same) {
					found = request;
				}
			}
		}
		return found;
	}

	private void issuePassCode(Request request) {
		String code = String.format("%06d", random.nextInt(1000000));
		synchronized (request) {
			request.passCode = code;
		}
		System.out.println("treasury stand-in: pass code of " + request.requestID + " is " + code);
	}

	private String state(Request request) {
		StringBuilder sb = new StringBuilder("<resultCode>0</resultCode>");
		sb.append(element("requestID", request.requestID)).append(element("applyStatus", request.status))
				.append(element("authEndTime", request.authEndTime));
		for (String mode : request.authModes) {
			sb.append(element("authMode", mode));
		}
		for (String approver : request.approvers) {
			sb.append(element("approver", approver));
		}
		return sb.toString();
	}

	private static Document read(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setCoalescing(true);
		return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.trim().getBytes("UTF-8")));
	}

	private static String child(Element root, String name) {
		List<String> values = texts(root, name);
		return values.isEmpty() ? null : values.get(0);
	}

	private static List<String> texts(Element root, String name) {
		List<String> values = new ArrayList<String>();
		NodeList nodes = root.getElementsByTagName(name);
		for (int i = 0; i < nodes.getLength(); i++) {
			values.add(nodes.item(i).getTextContent());
		}
		return values;
	}

	private static String element(String name, String value) {
		String text = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<" + name + ">" + text + "</" + name + ">";
	}

	/** Publishes the service on localhost at that port, over https when a keystore is given. */
	public static XFireHttpServer start(int port, File keystore, String password) throws Exception {
		XFire xfire = XFireFactory.newInstance().getXFire();
		Service service = new ObjectServiceFactory(xfire.getTransportManager()).create(TreasuryService.class,
				"TreasuryService", "http://treasury", null);
		service.setInvoker(new BeanInvoker(new TreasuryService()));
		xfire.getServiceRegistry().register(service);
		XFireHttpServer server = keystore == null ? new XFireHttpServer(xfire)
				: new XFireHttpServer(xfire, keystore, password, password);
		server.setPort(port);
		server.start();
		// XFireHttpServer listens on every interface: bind its connector again to localhost only
		org.mortbay.jetty.Connector connector = server.getServer().getConnectors()[0];
		connector.stop();
		connector.setHost("localhost");
		// an idle keep-alive connection is dropped soon, or closing it on stop waits for its read to time out
		connector.setMaxIdleTime(2000);
		connector.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]), args.length > 2 ? new File(args[1]) : null, args.length > 2 ? args[2] : null);
		System.out.println("treasury stand-in: http" + (args.length > 2 ? "s" : "") + "://localhost:" + args[0]
				+ "/TreasuryService?wsdl");
	}
}
