/*
 * Stand-in for ksoap2's HttpTransportSE: posts the envelope as SOAP 1.1 over HTTP with its SOAPAction
 * and reads the reply into the envelope (a Fault raises a SoapFault, another non-200 answer an IOException).
 */
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {

	private final String url;
	private int timeout = 20000;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		ByteArrayOutputStream request = new ByteArrayOutputStream();
		KXmlSerializer writer = new KXmlSerializer();
		writer.setOutput(request, "UTF-8");
		envelope.write(writer);
		writer.flush();

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("SOAPAction", soapAction);
		connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		OutputStream os = connection.getOutputStream();
		os.write(request.toByteArray());
		os.close();

		int status = connection.getResponseCode();
		InputStream is = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
		try {
			if (status != 200 && (status != 500 || is == null)) {
				throw new IOException("HTTP request failed, HTTP status: " + status);
			}
			KXmlParser parser = new KXmlParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(is, null);
			envelope.bodyIn = readBody(parser);
		} finally {
			if (is != null) {
				is.close();
			}
			connection.disconnect();
		}
		if (envelope.bodyIn instanceof SoapFault) {
			throw (SoapFault) envelope.bodyIn;
		}
		if (status != 200) {
			throw new IOException("HTTP request failed, HTTP status: " + status);
		}
	}

	/** Reads the first element inside soap:Body: a Fault, or a method response with its children. */
	private static Object readBody(KXmlParser parser) throws IOException, XmlPullParserException {
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG && "Body".equals(parser.getName())) {
				parser.nextTag();
				if ("Fault".equals(parser.getName())) {
					String code = null, string = null;
					while (parser.nextTag() == XmlPullParser.START_TAG) {
						String name = parser.getName();
						String text = parser.nextText();
						if ("faultcode".equals(name)) {
							code = text;
						} else if ("faultstring".equals(name)) {
							string = text;
						}
					}
					return new SoapFault(code, string);
				}
				return readObject(parser);
			}
		}
		throw new XmlPullParserException("no SOAP Body in the reply");
	}

	/** At a START_TAG: a text-only element gives a SoapPrimitive, one with children a SoapObject. */
	private static Object readObject(KXmlParser parser) throws IOException, XmlPullParserException {
		String ns = parser.getNamespace();
		String name = parser.getName();
		SoapObject object = null;
		StringBuilder text = new StringBuilder();
		int event;
		while ((event = parser.next()) != XmlPullParser.END_TAG) {
			if (event == XmlPullParser.START_TAG) {
				if (object == null) {
					object = new SoapObject(ns, name);
				}
				String child = parser.getName();
				object.addProperty(child, readObject(parser));
			} else if (event == XmlPullParser.TEXT) {
				text.append(parser.getText());
			}
		}
		return object != null ? object : new SoapPrimitive(ns, name, text.toString());
	}
}
