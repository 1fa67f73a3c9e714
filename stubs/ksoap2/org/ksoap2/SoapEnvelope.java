/*
 * Stand-in for the ksoap2 library (org.ksoap2), which no registry here serves: only the members
 * that the app's utility/WebserviceTools calls. It writes and reads SOAP 1.1 envelopes with kxml2.
 */
package org.ksoap2;

import java.io.IOException;

import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlSerializer;

public class SoapEnvelope {

	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public final int version;
	/** Elements written into the SOAP Header. */
	public Element[] headerOut;
	/** The object written into the SOAP Body. */
	public Object bodyOut;
	/** The object read from the SOAP Body of the reply. */
	public Object bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** Writes the whole envelope. */
	public void write(XmlSerializer writer) throws IOException {
		writer.setPrefix("v", ENV);
		writer.startTag(ENV, "Envelope");
		writer.startTag(ENV, "Header");
		if (headerOut != null) {
			for (Element element : headerOut) {
				element.write(writer);
			}
		}
		writer.endTag(ENV, "Header");
		writer.startTag(ENV, "Body");
		writeBody(writer);
		writer.endTag(ENV, "Body");
		writer.endTag(ENV, "Envelope");
	}

	protected void writeBody(XmlSerializer writer) throws IOException {
	}
}
