/*
 * Sends one HTTP request per call and returns its outcome as a two-element array: the status code
 * as text and the body decoded as UTF-8. The four public verbs all route to executar, which is
 * given a JSON body only for POST and PUT.
 */
package webService;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP client of the REST classes. Each call answers {status code, body}; a request that cannot
 * be sent answers status "0" with the error text as its body.
 */
public class WebServiceCliente {

	public String[] get(String url) {
		return executar("GET", url, null);
	}

	public String[] post(String url, String json) {
		return executar("POST", url, json);
	}

	public String[] put(String url, String json) {
		return executar("PUT", url, json);
	}

	public String[] delete(String url) {
		return executar("DELETE", url, null);
	}

	private String[] executar(String metodo, String url, String json) {
		try {
			// The REST classes percent-encode what the path carries as typed (REST.segmento).
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setRequestMethod(metodo);
			con.setConnectTimeout(15000);
			con.setReadTimeout(30000);
			con.setRequestProperty("Accept", "application/json");
			if (json != null) {
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				OutputStream out = con.getOutputStream();
				out.write(json.getBytes("UTF-8"));
				out.close();
			}
			int status = con.getResponseCode();
			// Codes of 400 and up carry their body in the error stream, which may be null, in
			// which case the body stays empty.
			InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream();
			ByteArrayOutputStream corpo = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;) {
					corpo.write(buffer, 0, n);
				}
				in.close();
			}
			con.disconnect();
			return new String[] { String.valueOf(status), corpo.toString("UTF-8") };
		} catch (Exception e) {
			// Any failure, from a malformed URL to a timeout after 15 s connecting or 30 s
			// reading, yields status "0", a value no HTTP response carries.
			return new String[] { "0", e.toString() };
		}
	}
}
