/*
 * Stand-in for the ksoap2 library (org.ksoap2), which no package registry here serves: only the
 * members that webservices/WebHelper calls, written from its calls.
 */
package org.ksoap2;

public class SoapEnvelope {
	/** SOAP 1.1, the only version this stand-in writes. */
	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
}
