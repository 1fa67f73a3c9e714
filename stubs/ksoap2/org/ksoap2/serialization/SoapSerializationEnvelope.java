/*
 * Stand-in for ksoap2's SoapSerializationEnvelope: writes a SoapObject as the body (namespace-qualified,
 * untyped parameters when dotNet is set) and reads the first element of the reply's method response.
 */
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {

	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	@Override
	protected void writeBody(XmlSerializer writer) throws IOException {
		if (!(bodyOut instanceof SoapObject)) {
			return;
		}
		SoapObject body = (SoapObject) bodyOut;
		if (dotNet) {
			writer.setPrefix("", body.namespace);
		}
		writer.startTag(body.namespace, body.name);
		for (int i = 0; i < body.names.size(); i++) {
			String ns = dotNet ? body.namespace : "";
			writer.startTag(ns, body.names.get(i));
			Object value = body.values.get(i);
			if (value != null) {
				writer.text(value.toString());
			}
			writer.endTag(ns, body.names.get(i));
		}
		writer.endTag(body.namespace, body.name);
	}

	/** The result of the call: the first child of the method response, or the fault. */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		if (bodyIn instanceof SoapObject) {
			SoapObject response = (SoapObject) bodyIn;
			return response.values.isEmpty() ? null : response.values.get(0);
		}
		return null;
	}
}
