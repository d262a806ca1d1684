/*
 * Stand-in for the ksoap2 library (org.ksoap2): an element of a SOAP reply that holds only text.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {
	private final String value;

	public SoapPrimitive(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
