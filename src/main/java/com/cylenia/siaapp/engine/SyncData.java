/*
 * Calls one SOAP 1.1 operation on the configured service with the map entries as string
 * properties, and returns the reply's first property as text, or null when anything fails, which
 * Parser.parse turns into an empty list.
 */
package com.cylenia.siaapp.engine;

import java.util.HashMap;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SyncData {
	public static final String URL = System.getProperty("siaapp.url", "https://soap-service.example/WebService.asmx");
	public static final String NAMESPACE = "http://tempuri.org/";

	public static String call(String METHOD_NAME,
			HashMap<String, String> arguments) {
		try {
			String SOAP_ACTION = NAMESPACE + METHOD_NAME;
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			if (arguments != null)
				for (String e : arguments.keySet()) {
					request.addProperty(e, arguments.get(e));

				}

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport
					.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			androidHttpTransport.call(SOAP_ACTION, envelope);
			// Only the first child of the reply body is returned; any further results are dropped.
			return ((SoapObject) envelope.bodyIn).getProperty(0).toString();
		} catch (Exception e) {
			// no response: the error is not data
			return null;
		}
	}
}
