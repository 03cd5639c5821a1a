/*
 * Runs the client against a local SOAP service that is started once for the class on a free port,
 * with a settings file in a temporary web-app folder giving its address. TreasuryConfig keeps its
 * settings in static fields, so they are reloaded before each test, which undoes any test that
 * repoints clientURL. The service keeps its requests in a static map that the tests read to learn
 * the issued pass codes. Each test uses its own resNum or userID so that queries find its own
 * request. Some tests start their own https or failing server and stop it in finally.
 */
package com.dalritra.ams.jk.appclient.client.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.dalritra.ams.jk.appclient.bean.AuthParam;
import com.dalritra.ams.jk.appclient.bean.AuthResult;
import com.dalritra.ams.jk.appclient.bean.CreateAppParam;
import com.dalritra.ams.jk.appclient.bean.CreateAppResult;
import com.dalritra.ams.jk.appclient.bean.QueryParam;
import com.dalritra.ams.jk.appclient.bean.QueryResult;
import com.dalritra.ams.jk.appclient.bean.ResendJKPass;
import com.dalritra.ams.jk.appclient.client.ITreasuryClient;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpServer;

import org.codehaus.xfire.server.http.XFireHttpServer;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import treasury.TreasuryService;

/**
 * Calls the client the way a web application does, against the stand-in of the treasury service in
 * stubs/, started on a free localhost port.
 */
public class TreasuryClientImplTest {

	/**
	 * Created before and deleted after the whole class, so the web-app roots made by webApp stay
	 * available until every test is done.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static XFireHttpServer server;
	private static File webAppRoot;
	/**
	 * Each call reads TreasuryConfig's static settings at that moment, as the tests that change
	 * clientURL between calls rely on.
	 */
	private final ITreasuryClient client = new TreasuryClientImpl();

	@BeforeClass
	public static void startService() throws Exception {
		int port = freePort();
		// A null keystore and password publish the service over plain http.
		server = TreasuryService.start(port, null, null);
		webAppRoot = webApp("http://localhost:" + port + "/TreasuryService?wsdl", "");
	}

	@AfterClass
	public static void stopService() throws Exception {
		server.stop();
	}

	@Before
	public void loadSettings() throws Exception {
		// Runs before each test so that a clientURL changed by an earlier test points at the
		// shared service again.
		TreasuryConfig.initConfig(webAppRoot.getPath());
	}

	@Test
	public void initConfigReadsTheSettingsAndThrowsWithoutAnAddress() throws Exception {
		// Port 1 is never contacted; this test only checks what initConfig reads.
		File root = webApp("http://localhost:1/TreasuryService?wsdl", "secret");
		TreasuryConfig.initConfig(root.getPath());
		assertEquals("http://localhost:1/TreasuryService?wsdl", TreasuryConfig.clientURL);
		assertEquals("secret", TreasuryConfig.passCode);
		// The keystore path comes from the location of the settings file: treasuryService.jks in
		// the same directory.
		assertEquals(new File(root, TreasuryConfig.filePath).getParent() + "/treasuryService.jks",
				TreasuryConfig.cerPath);
		// An empty folder has no settings file, and the second root has an empty clientURL;
		// initConfig must throw for both.
		for (File bad : new File[] { folder.newFolder(), webApp("", "") }) {
			try {
				TreasuryConfig.initConfig(bad.getPath());
				fail("no exception for " + bad);
			} catch (Exception expected) {
			}
		}
	}

	@Test
	public void createAppRequestSendsEveryModeAndTheNonEmptyApprovers() throws Exception {
		// appParam's approver list also holds an empty and a null entry, and the echoed list shows
		// that neither was sent.
		CreateAppResult result = client.createAppRequest(appParam("res-create", "sms", "token"));
		assertEquals("0", result.getResultCode());
		assertNotNull(result.getRequestID());
		assertEquals(Arrays.asList("sms", "token"), result.getAuthModeList());
		assertEquals(Arrays.asList("a", "b"), result.getApproverList());
	}

	@Test
	public void createLoginRequestSendsTheFirstModeOnly() throws Exception {
		// Two modes are given, and the service echoes what it received, so a single mode in the
		// answer shows that only the first was sent.
		CreateAppResult result = client.createLoginRequest(loginParam("user-create", "sms", "token"));
		assertEquals("0", result.getResultCode());
		assertEquals(Arrays.asList("sms"), result.getAuthModeList());
	}

	@Test
	public void queriesFindTheRequestByItsFieldsAndByItsID() throws Exception {
		// A resNum used by no other test keeps the latest-match lookup on this request.
		String appID = client.createAppRequest(appParam("res-query", "sms")).getRequestID();
		QueryParam queryParam = new QueryParam();
		queryParam.setResNum("res-query");
		queryParam.setAppAccount("admin");
		queryParam.setOperationCode("update");
		QueryResult result = client.queryAppOperJKStatus(queryParam);
		assertEquals(appID, result.getRequestID());
		assertEquals("pending", result.getApplyStatus());
		assertEquals("app", result.getAuthType());

		// The login request is matched on userID, resID and resAccountID; appParam sets resID
		// host01 and resAccountID root.
		String loginID = client.createLoginRequest(loginParam("user-query", "sms")).getRequestID();
		queryParam = new QueryParam();
		queryParam.setUserID("user-query");
		queryParam.setResID("host01");
		queryParam.setResAccountID("root");
		assertEquals(loginID, client.queryLoginJKStatus(queryParam).getRequestID());

		// Lookup by ID ignores the type, and supportApplyType echoes the type the request was
		// created with.
		result = client.queryJKStatusByID(byID(loginID));
		assertEquals("0", result.getResultCode());
		assertEquals(loginID, result.getRequestID());
		assertEquals("login", result.getSupportApplyType());
		assertEquals(Arrays.asList("a", "b"), result.getApproverList());
	}

	@Test
	public void anAnswerThatLacksFieldsGivesNullsAndEmptyLists() throws Exception {
		// For an unknown ID the service answers only resultCode 1, so the other fields must come
		// back null and each list must be empty rather than null.
		QueryResult result = client.queryJKStatusByID(byID("no-such-request"));
		assertNotEquals("0", result.getResultCode());
		assertNull(result.getRequestID());
		assertNull(result.getAuthType());
		assertEquals(Collections.emptyList(), result.getAuthModeList());
		assertEquals(Collections.emptyList(), result.getApproverList());
	}

	@Test
	public void remoteLocalAndAutoAuthCountFailuresAndAuthorizeWithTheIssuedCode() throws Exception {
		// Each login kind gets its own request, so its error count starts at zero.
		for (String login : new String[] { "remote", "local", "auto" }) {
			String requestID = client.createAppRequest(appParam("res-" + login, "sms")).getRequestID();
			for (int times = 1; times <= 2; times++) {
				// Wrong codes in turn give errorTimes 1 and then 2, and the request stays pending.
				AuthResult result = auth(login, requestID, "wrong");
				assertEquals("failed", result.getAuthResult());
				assertEquals("wrong pass code for " + login + " login", result.getFailReason());
				assertEquals(String.valueOf(times), result.getErrorTimes());
			}
			// The right code, read from the service's map in this JVM, authorizes the request.
			assertEquals("success", auth(login, requestID, issuedCode(requestID)).getAuthResult());
			assertEquals("authorized", client.queryJKStatusByID(byID(requestID)).getApplyStatus());
		}
	}

	@Test
	public void reSendJKPassReplacesTheCode() throws Exception {
		String requestID = client.createAppRequest(appParam("res-resend", "sms")).getRequestID();
		// Read before resending, because resending overwrites the stored code.
		String oldCode = issuedCode(requestID);
		ResendJKPass resendJKPass = new ResendJKPass();
		resendJKPass.setRequestID(requestID);
		ResendJKPass result = client.reSendJKPass(resendJKPass);
		assertEquals("0", result.getResultCode());
		assertEquals(requestID, result.getRequestID());
		assertEquals("sent", result.getResendResult());
		assertEquals("failed", auth("remote", requestID, oldCode).getAuthResult());
		assertEquals("success", auth("remote", requestID, issuedCode(requestID)).getAuthResult());
	}

	@Test
	public void httpsTrustsTheKeystoreBesideTheSettings() throws Exception {
		File root = folder.newFolder();
		// Must sit in the directory of TreasuryConfig.filePath, since initConfig derives cerPath
		// from that directory.
		File keystore = new File(root, "WEB-INF/config/treasuryService/treasuryService.jks");
		keystore.getParentFile().mkdirs();
		// The JDK's keytool makes a key pair for CN=localhost, and this keystore serves both the
		// https server and the client's cerPath.
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-alias", "treasury", "-keyalg", "RSA", "-storetype", "JKS", "-keystore", keystore.getPath(),
				"-storepass", "changeit", "-keypass", "changeit", "-dname", "CN=localhost").inheritIO().start();
		// A nonzero exit means no keystore was made, so the test stops here.
		assertEquals(0, keytool.waitFor());
		int port = freePort();
		XFireHttpServer https = TreasuryService.start(port, keystore, "changeit");
		try {
			// The settings give the https address and carry the keystore password as passCode.
			webApp(root, "https://localhost:" + port + "/TreasuryService?wsdl", "changeit");
			TreasuryConfig.initConfig(root.getPath());
			assertEquals("0", client.createAppRequest(appParam("res-https", "sms")).getResultCode());
			// the certificate names localhost, not the address 127.0.0.1
			TreasuryConfig.clientURL = "https://127.0.0.1:" + port + "/TreasuryService?wsdl";
			try {
				// The certificate does not name this address, so the call must fail; the client
				// wraps the failure in an exception whose cause carries connect.error.
				client.createAppRequest(appParam("res-https", "sms"));
				fail("no exception for a certificate of another host");
			} catch (Exception expected) {
				assertEquals("connect.error", expected.getCause().getMessage());
			}
		} finally {
			https.stop();
		}
	}

	@Test
	public void specialCharactersAndNullsReachTheServiceAsSent() throws Exception {
		// Holds every character that XML escapes, and the root ticket adds a CDATA end marker; all
		// of them must survive the client's writing and the service's parsing.
		String text = "a&<>\"'b";
		CreateAppParam param = appParam("res-escape", text);
		param.setSelectedApprovers(Arrays.asList(text));
		param.setRootTicket("x]]>y<&");
		CreateAppResult result = client.createAppRequest(param);
		assertEquals(Arrays.asList(text), result.getAuthModeList());
		assertEquals(Arrays.asList(text), result.getApproverList());
		// The service's stored fields show what arrived: the ticket unchanged, and the null userIP
		// as an empty element.
		TreasuryService.Request sent = TreasuryService.requests.get(result.getRequestID());
		assertEquals("x]]>y<&", sent.fields.get("rootTicket"));
		assertEquals("", sent.fields.get("userIP"));

		// An empty mode list still sends one empty authMode, which the service echoes as [""].
		param.setAuthModeList(Collections.<String> emptyList());
		assertEquals(Arrays.asList(""), client.createAppRequest(param).getAuthModeList());
	}

	@Test
	public void aNullParameterThrows() throws Exception {
		// Indexes 0 to 8 cover the nine client operations, with the switch mapping each index to
		// one call.
		for (int call = 0; call < 9; call++) {
			try {
				switch (call) {
				case 0: client.queryAppOperJKStatus(null); break;
				case 1: client.queryLoginJKStatus(null); break;
				case 2: client.queryJKStatusByID(null); break;
				case 3: client.createAppRequest(null); break;
				case 4: client.createLoginRequest(null); break;
				case 5: client.remoteAuth(null); break;
				case 6: client.localAuth(null); break;
				case 7: client.autoAuth(null); break;
				default: client.reSendJKPass(null);
				}
				fail("no exception for call " + call);
			} catch (Exception expected) {
				// Every operation must reject null with this exact message.
				assertEquals("parameter is null!!!", expected.getMessage());
			}
		}
	}

	@Test
	public void aServiceThatCantBeReachedIsTriedThreeTimes() throws Exception {
		final AtomicInteger tries = new AtomicInteger();
		// Port 0 lets the system choose the port; every request is answered with status 500 and no
		// body, so no call can succeed.
		HttpServer noService = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		noService.createContext("/", exchange -> {
			tries.incrementAndGet();
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		noService.start();
		// Changed only for this test, and loadSettings resets it before the next one.
		TreasuryConfig.clientURL = "http://localhost:" + noService.getAddress().getPort() + "/TreasuryService?wsdl";
		try {
			client.queryJKStatusByID(byID("any"));
			fail("no exception");
		} catch (Exception expected) {
			assertEquals("connect.error", expected.getCause().getMessage());
		} finally {
			noService.stop(0);
		}
		// The handler counted three requests in all before the client gave up.
		assertEquals(3, tries.get());
	}

	/**
	 * Chooses the client call by login kind; any value other than remote or local goes to
	 * autoAuth.
	 */
	private AuthResult auth(String login, String requestID, String passCode) throws Exception {
		AuthParam param = new AuthParam();
		param.setRequestID(requestID);
		param.setPassCode(passCode);
		if ("remote".equals(login)) {
			return client.remoteAuth(param);
		}
		return "local".equals(login) ? client.localAuth(param) : client.autoAuth(param);
	}

	/**
	 * Readable only because the service runs in this JVM; the value changes after reSendJKPass.
	 */
	private static String issuedCode(String requestID) {
		return TreasuryService.requests.get(requestID).passCode;
	}

	/**
	 * Builds an app request keyed by resNum, with userID derived from it, so "res-query" gives
	 * "user-query". The approver list holds an empty and a null entry between a and b.
	 */
	private static CreateAppParam appParam(String resNum, String... authModes) {
		CreateAppParam param = new CreateAppParam();
		param.setResNum(resNum);
		param.setAppAccount("admin");
		param.setOperationCode("update");
		param.setUserID(resNum.replace("res", "user"));
		param.setResID("host01");
		param.setResAccountID("root");
		param.setDuration("30");
		param.setAuthModeList(Arrays.asList(authModes));
		param.setSelectedApprovers(Arrays.asList("a", "", null, "b"));
		return param;
	}

	/**
	 * Reverses appParam's naming, so "user-query" gives resNum "res-query", and then sets userID
	 * to the given value.
	 */
	private static CreateAppParam loginParam(String userID, String... authModes) {
		CreateAppParam param = appParam(userID.replace("user", "res"), authModes);
		param.setUserID(userID);
		return param;
	}

	private static QueryParam byID(String requestID) {
		QueryParam param = new QueryParam();
		param.setRequestID(requestID);
		return param;
	}

	/**
	 * Writes the settings into a new temporary folder and returns that folder as the web-app root.
	 */
	private static File webApp(String clientURL, String passCode) throws Exception {
		return webApp(folder.newFolder(), clientURL, passCode);
	}

	private static File webApp(File root, String clientURL, String passCode) throws Exception {
		File settings = new File(root, TreasuryConfig.filePath);
		settings.getParentFile().mkdirs();
		FileWriter writer = new FileWriter(settings);
		// Writes the two keys initConfig reads, clientURL and passCode; an empty clientURL makes
		// initConfig throw.
		writer.write("clientURL=" + clientURL + "\npassCode=" + passCode + "\n");
		writer.close();
		return root;
	}

	private static int freePort() throws Exception {
		// Port 0 asks the system for a free port, which is released on close so the caller can
		// bind it.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		return port;
	}
}
