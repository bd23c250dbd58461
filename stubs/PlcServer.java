/*
 * STAND-IN, not part of the product: a small replacement for the controller's web server (a
 * device this project does not rebuild). It serves the files of DIR and answers the instant list
 * read request with values read anew from DIR/plc.properties on each request. Binds 127.0.0.1.
 *
 *   java stubs/PlcServer.java PORT DIR
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Properties;
import java.util.StringTokenizer;

public class PlcServer {

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("PlcServer on http://127.0.0.1:" + args[0] + "/ serving " + args[1]);
	}

	/** Starts the server on 127.0.0.1:port (0 picks a free port) for the files of dir. */
	public static HttpServer start(int port, final File dir) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) {
				try {
					String path = ex.getRequestURI().getPath();
					byte[] answer;
					if (ex.getRequestMethod().equals("POST") && path.matches("/cgi-bin/ILRReadValues\\.(exe|cgi)")) {
						answer = readValues(new String(readAll(ex.getRequestBody()), "UTF-8"), dir).getBytes("UTF-8");
					} else {
						File f = new File(dir, path.substring(1));
						if (!f.isFile()) {
							ex.sendResponseHeaders(404, -1);
							return;
						}
						answer = Files.readAllBytes(f.toPath());
					}
					ex.sendResponseHeaders(200, answer.length);
					OutputStream out = ex.getResponseBody();
					out.write(answer);
					out.close();
				} catch (Exception e) {
					System.out.println("PlcServer: " + e);
				} finally {
					ex.close();
				}
			}
		});
		server.start();
		return server;
	}

	/** One <v> per <n> of the request, in order. */
	static String readValues(String request, File dir) throws Exception {
		Properties values = new Properties();
		File f = new File(dir, "plc.properties");
		if (f.isFile()) {
			InputStream in = new FileInputStream(f);
			values.load(in);
			in.close();
		}
		StringBuffer sb = new StringBuffer("<body><item_list>");
		int pos = 0;
		while ((pos = request.indexOf("<n>", pos)) >= 0) {
			int end = request.indexOf("</n>", pos);
			String name = request.substring(pos + 3, end);
			sb.append("<v>").append(valueOf(name, values)).append("</v>");
			pos = end;
		}
		return sb.append("</item_list></body>").toString();
	}

	/** A PPO by name, or PDP,,DB<n>.<DBD|DBW><byte index>/<count>,<d|u> from the list DB<n>. */
	static String valueOf(String name, Properties values) {
		if (!name.startsWith("PDP,,DB"))
			return values.getProperty(name, "");
		int dot = name.indexOf('.');
		String kind = name.substring(dot + 1, dot + 4);
		int slash = name.indexOf('/');
		int comma = name.lastIndexOf(',');
		int index = Integer.parseInt(name.substring(dot + 4, slash));
		int count = Integer.parseInt(name.substring(slash + 1, comma));
		boolean signed = name.substring(comma + 1).equals("d");
		StringTokenizer st = new StringTokenizer(values.getProperty(name.substring(5, dot), ""), ",");
		long[] words = new long[st.countTokens()];
		for (int i = 0; i < words.length; i++)
			words[i] = Long.parseLong(st.nextToken().trim()) & 0xFFFFFFFFL;
		StringBuffer sb = new StringBuffer();
		for (int k = 0; k < count; k++) {
			long v;
			if (kind.equals("DBD")) {
				int w = index / 4 + k;
				if (w >= words.length)
					break;
				v = signed ? (int) words[w] : words[w];
			} else {
				int h = index / 2 + k;
				if (h / 2 >= words.length)
					break;
				long half = (h % 2 == 0) ? words[h / 2] >>> 16 : words[h / 2] & 0xFFFF;
				v = signed ? (short) half : half;
			}
			if (k > 0)
				sb.append(';');
			sb.append(v);
		}
		return sb.toString();
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) >= 0)
			baos.write(buf, 0, n);
		return baos.toByteArray();
	}
}
