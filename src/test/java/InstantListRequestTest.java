/*
 * Tests InstantListRequest against a local HTTP server from PlcServer that serves files from a
 * temporary folder, so a test sets the answer by writing a file before calling init or updatePPOs.
 * InstantListRequest and AppConfig keep their state in static fields, so start resets every global
 * they read before each test and tearDown stops the server. update captures System.out so a test
 * can check the reports printed for bad answers, and it restores System.out even when the call
 * throws.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Properties;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class InstantListRequestTest {
	/** The applet parameters */
	static Properties params = new Properties();

	@TempDir
	File dir;
	HttpServer server;

	/** Starts the stand-in for dir on a free port and resets every global the tests rely on. */
	static HttpServer start(File dir) throws Exception {
		// Port 0 lets the system pick a free port, and the host string is built from the port
		// actually bound.
		HttpServer s = PlcServer.start(0, dir);
		String host = "127.0.0.1:" + s.getAddress().getPort();
		params.clear();
		// The applet's document base points at the server, and its stub answers getParameter from
		// params, which tests fill before calling init.
		AppConfig.applet = applet(new URL("http://" + host + "/main.html"));
		AppConfig.serverConfig = new ServerConfig();
		AppConfig.serverConfig.protocol = "http:";
		AppConfig.serverConfig.host = host;
		AppConfig.serverName = "";
		AppConfig.userBean = new UserBean();
		AppConfig.runtimeActive = true;
		AppConfig.plcCommEnabled = true;
		// Cleared because init reads the applet parameters only while no settings are loaded, as
		// the enable test shows.
		AppConfig.settingsLoaded = false;
		AppConfig.debugTrace = false;
		AppConfig.debugParse = false;
		AppConfig.eventMacroMap.clear();
		AppConfig.sources.clear();
		AppConfig.ilrPpos.clear();
		return s;
	}

	static Applet applet(final URL base) {
		Applet a = new Applet();
		a.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return base; }
			public URL getCodeBase() { return base; }
			public String getParameter(String name) { return params.getProperty(name); }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int w, int h) { }
		});
		return a;
	}

	static void write(File f, String text) throws Exception {
		// Creates the parent folders so that answers can be written under nested paths such as
		// answer/cgi-bin.
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), text);
	}

	@BeforeEach
	public void setUp() throws Exception {
		server = start(dir);
	}

	@AfterEach
	public void tearDown() {
		server.stop(0);
	}

	/** Runs the refresh of the start and returns what it printed. */
	String update() {
		PrintStream out = System.out;
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		System.setOut(new PrintStream(text));
		try {
			InstantListRequest.updatePPOs("", 0, AppConfig.sources);
		} finally {
			System.setOut(out);
		}
		return text.toString();
	}

	@Test
	public void updatePPOsAppliesTheServedValuesOfTheRegisteredPpos() throws Exception {
		write(new File(dir, "plc.properties"), "Temperature=21.5\nLevel=3\nLoc=9\n");
		DataSource temperature = AppConfig.registerSource("Temperature");
		DataSource level = AppConfig.registerSource("Level");
		DataSource local = AppConfig.registerSource("Loc");
		// A source in the LOCAL name space gets no served value and stays empty.
		local.nameSpace = "LOCAL";
		InstantListRequest.init("SOAP ILR=1, V.1.0");
		update();
		assertEquals("21.5", temperature.getValue());
		assertEquals("3", level.getValue());
		assertEquals("", local.getValue());
		write(new File(dir, "plc.properties"), "Temperature=22\nLevel=3\n");
		update();
		assertEquals("22", temperature.getValue());
		// the parameter server names the device in place of the host
		AppConfig.serverName = AppConfig.serverConfig.host;
		AppConfig.serverConfig.host = "";
		write(new File(dir, "plc.properties"), "Temperature=23\n");
		update();
		assertEquals("23", temperature.getValue());
	}

	@Test
	public void initEnablesFromTheHelloMarkerTheUserFlagsOrTheLoadedSettings() throws Exception {
		write(new File(dir, "plc.properties"), "A=1\n");
		DataSource a = AppConfig.registerSource("A");
		// ILR=0 leaves the requests off but still marks the settings loaded, and a later update
		// changes no value.
		InstantListRequest.init("ILR=0");
		assertFalse(InstantListRequest.isEnabled());
		assertTrue(AppConfig.settingsLoaded);
		update();
		assertEquals("", a.getValue());
		AppConfig.userBean.ilrReadValuesCgi = true;
		// The user flag ilrReadValuesCgi enables the requests even with no greeting text.
		InstantListRequest.init(null);
		assertTrue(InstantListRequest.isEnabled());
		// the settings are loaded once
		AppConfig.userBean = new UserBean();
		params.setProperty("ILR_enabled", "1");
		// The ILR_enabled parameter is ignored while settingsLoaded is true, and it is read again
		// once that flag is cleared.
		InstantListRequest.init("");
		assertFalse(InstantListRequest.isEnabled());
		AppConfig.settingsLoaded = false;
		InstantListRequest.init("");
		assertTrue(InstantListRequest.isEnabled());
		AppConfig.userBean = null;
		InstantListRequest.init("");
		assertFalse(InstantListRequest.isEnabled());
		// The enabling marker counts anywhere in the text, here between other words.
		InstantListRequest.init("x ILR=1, V.1.0 y");
		assertTrue(InstantListRequest.isEnabled());
	}

	/**
	 * The answers are files the stand-in serves under the path of serverName, so they reach the
	 * client only through the serverName and .cgi variant of the request URL.
	 */
	@Test
	public void badAnswersChangeNothingAfterTheFaultAndReportIt() throws Exception {
		DataSource a = AppConfig.registerSource("A");
		a.setValue("old");
		AppConfig.serverName = AppConfig.serverConfig.host + "/answer";
		AppConfig.serverConfig.host = "";
		AppConfig.userBean.ilrReadValuesCgi = true;
		InstantListRequest.init(null);
		File answer = new File(dir, "answer/cgi-bin/ILRReadValues.cgi");
		// An answer without item_list is refused whole, so the old value stays.
		write(answer, "<body><v>5</v></body>");
		assertTrue(update().contains("Invalid response"));
		assertEquals("old", a.getValue());
		// There is only one registered source, so the first value is applied before the second is
		// reported.
		write(answer, "<body><item_list><v>5</v><v>6</v></item_list></body>");
		assertTrue(update().contains("Invalid response"));
		assertEquals("5", a.getValue());
		// An unclosed v element is reported and leaves the value from the previous answer.
		write(answer, "<body><item_list><v>7</item_list></body>");
		assertTrue(update().contains("Invalid response"));
		assertEquals("5", a.getValue());
		answer.delete();
		// With the file gone the request fails; errorCount is 1, so the three invalid answers
		// before it did not add to the count.
		assertTrue(update().contains("Failed to update"));
		assertEquals(1, InstantListRequest.errorCount);
		assertEquals("5", a.getValue());
		// debug level 0 silences the reports
		params.setProperty("ILR_debugLevel", "0");
		// After init with ILR_debugLevel 0, a bad answer is still refused but no longer printed.
		InstantListRequest.init(null);
		write(answer, "<body><v>8</v></body>");
		assertFalse(update().contains("Invalid response"));
		assertEquals("5", a.getValue());
	}
}
