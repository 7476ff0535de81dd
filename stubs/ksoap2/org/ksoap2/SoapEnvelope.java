// Stand-in for ksoap2's SoapEnvelope, written for this app: the SOAP version constant and the body slots.
package org.ksoap2;

/**
 * This stub only holds the body slots; ksoap2's class also parses and writes envelopes.
 */
public class SoapEnvelope {
	public static final int VER11 = 110;
	public final int version;
	public Object bodyIn;
	public Object bodyOut;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
