/*
 * Stand-in for the ksoap2 library (org.ksoap2): writes the request object into a SOAP 1.1
 * envelope and reads the reply's body back as SoapObject and SoapPrimitive trees.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {
	private SoapObject bodyOut;
	private Object bodyIn;

	/** Only SoapEnvelope.VER11 is written, whatever the version. */
	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(SoapObject soapObject) {
		bodyOut = soapObject;
	}

	/** The first element inside the reply's body element, or null before a reply was read. */
	public Object getResponse() {
		// This gives that element itself; ksoap2 gives its first child, a Vector where there are
		// several, and throws SoapFault for a fault.
		return bodyIn;
	}

	public void write(OutputStream os) throws IOException, XmlPullParserException {
		XmlSerializer out = XmlPullParserFactory.newInstance().newSerializer();
		out.setOutput(os, "UTF-8");
		out.startDocument("UTF-8", null);
		out.setPrefix("v", ENV);
		out.startTag(ENV, "Envelope");
		out.startTag(ENV, "Body");
		bodyOut.write(out);
		out.endTag(ENV, "Body");
		out.endTag(ENV, "Envelope");
		out.endDocument();
	}

	public void parse(InputStream is) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(is, null);
		bodyIn = null;
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG && ENV.equals(parser.getNamespace())
					&& "Body".equals(parser.getName())) {
				bodyIn = read(parser, parser.nextTag());
				return;
			}
		}
		throw new XmlPullParserException("no SOAP body in the reply");
	}

	/** Reads the element at the parser's start tag: with child elements a SoapObject, else text. */
	private static Object read(XmlPullParser parser, int event) throws IOException, XmlPullParserException {
		if (event != XmlPullParser.START_TAG) {
			return null;
		}
		String namespace = parser.getNamespace();
		String name = parser.getName();
		SoapObject object = null;
		StringBuilder text = new StringBuilder();
		while ((event = parser.next()) != XmlPullParser.END_TAG) {
			if (event == XmlPullParser.START_TAG) {
				if (object == null) {
					object = new SoapObject(namespace, name);
				}
				String child = parser.getName();
				object.addProperty(child, read(parser, event));
			} else if (event == XmlPullParser.TEXT) {
				text.append(parser.getText());
			}
		}
		return object != null ? object : new SoapPrimitive(text.toString());
	}
}
