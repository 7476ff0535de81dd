// Stand-in for ksoap2's SoapSerializationEnvelope, written for this app: writes a SOAP 1.1 request
// from a SoapObject and reads the reply body into nested SoapObjects (leaf elements become Strings).
package org.ksoap2.serialization;

import java.io.IOException;
import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapSerializationEnvelope extends SoapEnvelope {
	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	/**
	 * Never read in this stub; in ksoap2 this flag changes how request namespaces are written.
	 */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	public String write() {
		SoapObject o = (SoapObject) bodyOut;
		StringBuilder s = new StringBuilder("<soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body><")
				.append(o.name).append(" xmlns=\"").append(escape(o.namespace)).append("\">");
		for (int i = 0; i < o.names.size(); i++) {
			Object v = o.values.get(i);
			s.append('<').append(o.names.get(i)).append('>').append(escape(v == null ? "" : v.toString()))
					.append("</").append(o.names.get(i)).append('>');
		}
		return s.append("</").append(o.name).append("></soap:Body></soap:Envelope>").toString();
	}

	public void parse(XmlPullParser p) throws IOException, XmlPullParserException {
		while (p.next() != XmlPullParser.END_DOCUMENT)
			if (p.getEventType() == XmlPullParser.START_TAG && ENV.equals(p.getNamespace()) && "Body".equals(p.getName())) {
				if (p.nextTag() == XmlPullParser.START_TAG)
					bodyIn = read(p);
				return;
			}
		throw new XmlPullParserException("SOAP reply has no soap:Body");
	}

	private static Object read(XmlPullParser p) throws IOException, XmlPullParserException {
		SoapObject o = new SoapObject(p.getNamespace(), p.getName());
		StringBuilder text = new StringBuilder();
		for (int e = p.next(); e != XmlPullParser.END_TAG; e = p.next())
			if (e == XmlPullParser.START_TAG)
				o.addProperty(p.getName(), read(p));
			else if (e == XmlPullParser.TEXT)
				text.append(p.getText());
		// Leaf text comes back as a String here, where ksoap2 gives a SoapPrimitive.
		return o.names.isEmpty() && text.length() > 0 ? text.toString() : o;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}
}
