/*
 * Stand-in for the ksoap2 library (org.ksoap2): an element with named properties, each a String,
 * a SoapPrimitive or a nested SoapObject, in the order they were added or read.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class SoapObject {
	private final String namespace;
	private final String name;
	private final List<String> names = new ArrayList<String>();
	private final List<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}

	/** The first property of that name; an absent one is an error. */
	public Object getProperty(String name) {
		int i = names.indexOf(name);
		if (i < 0) {
			throw new RuntimeException("illegal property: " + name);
		}
		return values.get(i);
	}

	/** The first property of that name, or null where there is none. */
	public Object getPropertySafely(String name) {
		int i = names.indexOf(name);
		return i < 0 ? null : values.get(i);
	}

	/** Writes this object as the element namespace:elementName, its properties unqualified. */
	void write(XmlSerializer out, String elementNamespace, String elementName) throws IOException {
		out.startTag(elementNamespace, elementName);
		for (int i = 0; i < names.size(); i++) {
			Object value = values.get(i);
			if (value instanceof SoapObject) {
				((SoapObject) value).write(out, "", names.get(i));
			} else {
				out.startTag("", names.get(i));
				if (value != null) {
					out.text(value.toString());
				}
				out.endTag("", names.get(i));
			}
		}
		out.endTag(elementNamespace, elementName);
	}

	void write(XmlSerializer out) throws IOException {
		write(out, namespace, name);
	}
}
