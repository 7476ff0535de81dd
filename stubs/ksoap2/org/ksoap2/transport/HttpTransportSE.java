// Stand-in for ksoap2's HttpTransportSE, written for this app: POSTs the envelope over HttpURLConnection
// and parses the reply with the platform XmlPullParser.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class HttpTransportSE {
	private final String url;
	private String xmlVersionTag = "";

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void setXmlVersionTag(String tag) {
		xmlVersionTag = tag;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException, XmlPullParserException {
		byte[] body = (xmlVersionTag + envelope.write()).getBytes(StandardCharsets.UTF_8);
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			int code;
			try {
				c.setDoOutput(true);
				c.setRequestMethod("POST");
				c.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
				c.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
				c.setFixedLengthStreamingMode(body.length);
				try (OutputStream out = c.getOutputStream()) {
					out.write(body);
				}
				code = c.getResponseCode();
			} catch (IOException e) {
				throw new IOException("SOAP call to " + url + " failed: " + e, e);
			}
			// Any non-2xx reply, including a 500 that carries a SOAP fault, becomes an IOException
			// here; ksoap2 instead reads the fault body into the envelope.
			if (code / 100 != 2)
				throw new IOException("SOAP call to " + url + " failed: HTTP " + code + " " + c.getResponseMessage());
			try (InputStream in = c.getInputStream()) {
				XmlPullParserFactory f = XmlPullParserFactory.newInstance();
				f.setNamespaceAware(true);
				XmlPullParser p = f.newPullParser();
				p.setInput(in, null);
				envelope.parse(p);
			}
		} finally {
			c.disconnect();
		}
	}
}
