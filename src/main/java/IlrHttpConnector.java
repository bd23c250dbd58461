/*
 * Wraps one URLConnection for one request: openConnection sets up a POST with input, output and no
 * caching, post writes and closes the body, readResponse drains the reply and close disconnects.
 * ePpo calls them in that order, with close in a finally.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * The HTTP connection used by the instant list requests.
 */
public class IlrHttpConnector {

	/** Opens a POST connection with output enabled. */
	public URLConnection openConnection(URL aUrl) throws Exception {
		URLConnection con = aUrl.openConnection();
		if (con instanceof HttpURLConnection)
			((HttpURLConnection) con).setRequestMethod("POST");
		con.setDoOutput(true);
		con.setDoInput(true);
		con.setUseCaches(false);
		return con;
	}

	public void post(byte[] aData, URLConnection aCon) throws Exception {
		OutputStream out = aCon.getOutputStream();
		out.write(aData);
		out.flush();
		out.close();
	}

	/** Reads every byte of the response. */
	public byte[] readResponse(URLConnection aCon) throws Exception {
		InputStream in = aCon.getInputStream();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		// read gives -1 only at the end of the stream, so the loop keeps every chunk however the
		// server splits the reply.
		while ((n = in.read(buf)) >= 0)
			baos.write(buf, 0, n);
		in.close();
		return baos.toByteArray();
	}

	public void close(URLConnection aCon) {
		if (aCon instanceof HttpURLConnection)
			((HttpURLConnection) aCon).disconnect();
	}
}
