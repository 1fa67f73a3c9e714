/*
 * Sends SOAP 1.1 requests through ksoap2 to two .asmx endpoints under Global.url and returns the
 * response as a string, or null on any failure. Each public call method first writes the instance
 * fields nameSpace, url and SOAP_ACTION, fills a SoapObject from the parameter map, then has
 * getSoapHeader build a credential header from the nameSpace just set. Because these fields are
 * instance state rewritten on every call, each call sees only the values it wrote.
 */
package com.renlelix.jz12345.utility;

import android.util.Log;

import com.renlelix.jz12345.activity.base.BaseActivity;
import com.renlelix.jz12345.common.Constant;
import com.renlelix.jz12345.common.Global;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 访问webservice工具类
 *
 */
public class WebserviceTools {

	private final static String TAG_LOG = "sysout";

	BaseActivity con;
	/**
	 * Written at the start of each call method; getSoapHeader reads nameSpace, so it must be set
	 * first.
	 */
	String SOAP_ACTION;
	String nameSpace;
	String url;

	public WebserviceTools(BaseActivity con) {
		this.con = con;
	}

	/**
	 * Builds one CredentialSoapHeaderService element with UserName and PassWord children, each
	 * holding Utils.encrypt of the header credential under Constant.PUBLIC_KEY.
	 */
	private Element[] getSoapHeader() {
		String sUser = Utils.encrypt(Constant.UserNameForHeader,
				Constant.PUBLIC_KEY);
		String sPass = Utils.encrypt(Constant.PasswordForHeader,
				Constant.PUBLIC_KEY);

		// 构建带加密用户名和密码的SOAP头
		Element[] header = new Element[] { new Element().createElement(
				nameSpace, "CredentialSoapHeaderService") };
		Element username = new Element().createElement(nameSpace, "UserName");
		username.addChild(Element.TEXT, sUser);
		header[0].addChild(Element.ELEMENT, username);
		Element pass = new Element().createElement(nameSpace, "PassWord");
		pass.addChild(Element.TEXT, sPass);
		header[0].addChild(Element.ELEMENT, pass);
		return header;

	}

	/**
	 * 访问DataService服务的方法
	 * 
	 * @param methodName
	 * @param params
	 * @return
	 */
	public String callGajj(String methodName, Map params) {
		nameSpace = "http://tempuri.org/";
		url = Global.url + "/dataservice/DataService.asmx";
		// The action is the namespace followed by the method name, the form .asmx services match
		// requests on.
		SOAP_ACTION = nameSpace + methodName;

		SoapObject soapObject = new SoapObject(nameSpace, methodName);
		// A null or empty map sends a call with no parameters; entries go in map iteration order,
		// and keys pass through toString.
		if (params != null && !params.isEmpty()) {
			Iterator it = params.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, Object> e = (Map.Entry) it.next();
				soapObject.addProperty(e.getKey().toString(), e.getValue());
			}
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.headerOut = getSoapHeader();
		// dotNet true makes ksoap2 write namespace-qualified parameters in the form .NET services
		// expect.
		envelope.dotNet = true;
		envelope.bodyOut = soapObject;
		envelope.setOutputSoapObject(soapObject);

		HttpTransportSE httpTransport = new HttpTransportSE(url);
		SoapPrimitive resultSoapObject = null;
		String resultString = null;
		try {
			// call does blocking network I/O; on Android's main thread it fails with
			// NetworkOnMainThreadException, which the general catch turns into null.
			httpTransport.call(SOAP_ACTION, envelope);
			Log.i(TAG_LOG, "envelope" + envelope);
			if (envelope.getResponse() != null) {
				// The cast expects a simple-typed result; a complex response throws
				// ClassCastException, and the general catch turns that into null.
				resultSoapObject = (SoapPrimitive) envelope.getResponse();
				resultString = resultSoapObject.toString();
			}
		} catch (IOException e) {
			Log.v(TAG_LOG, "网络问题 " + e.getMessage());
			resultString = null;
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			Log.v(TAG_LOG, "编译 " + e.getMessage());
			resultString = null;
		} catch (Exception e) {
			Log.v(TAG_LOG, "总异常 " + e.getMessage());
			resultString = null;
			e.printStackTrace();
		}

		// Null means either a failure or an empty response; the caller cannot tell which.
		return resultString;
	}

	/**
	 * 访问jinzhou12345service服务的方法
	 * 
	 * @param methodName
	 * @param params
	 * @return
	 */
	public String callXin(String methodName, Map params) {
		nameSpace = "http://tempuri.org/";
		url = Global.url + "/jinzhou12345service/jinzhou12345service.asmx";
		SOAP_ACTION = nameSpace + methodName;

		SoapObject soapObject = new SoapObject(nameSpace, methodName);
		if (params != null && !params.isEmpty()) {
			Iterator it = params.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, Object> e = (Map.Entry) it.next();
				soapObject.addProperty(e.getKey().toString(), e.getValue());
			}
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.headerOut = getSoapHeader();
		envelope.dotNet = true;
		envelope.bodyOut = soapObject;
		envelope.setOutputSoapObject(soapObject);

		HttpTransportSE httpTransport = new HttpTransportSE(url);
		SoapPrimitive resultSoapObject = null;
		String resultString = null;
		try {
			httpTransport.call(SOAP_ACTION, envelope);
			if (envelope.getResponse() != null) {
				resultSoapObject = (SoapPrimitive) envelope.getResponse();
				resultString = resultSoapObject.toString();
			}
		} catch (IOException e) {
			// Network failures here print a stack trace only, with no log line.
			resultString = null;
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			Log.v(TAG_LOG, "编译 " + e.getMessage());
			resultString = null;
		} catch (Exception e) {
			Log.v(TAG_LOG, "总异常 " + e.getMessage());
			resultString = null;
			e.printStackTrace();
		}

		return resultString;
	}

	/**
	 * 访问jinzhou12345service服务的通知方法
	 * 
	 * @param methodName
	 * @param params
	 * @return
	 */
	public String callInform(String methodName, Map params) {
		nameSpace = "http://tempuri.org/";
		url = Global.url + "/jinzhou12345service/jinzhou12345service.asmx";
		SOAP_ACTION = nameSpace + methodName;

		SoapObject soapObject = new SoapObject(nameSpace, methodName);
		if (params != null && !params.isEmpty()) {
			Iterator it = params.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, Object> e = (Map.Entry) it.next();
				soapObject.addProperty(e.getKey().toString(), e.getValue());
			}
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.headerOut = getSoapHeader();
		envelope.dotNet = true;
		envelope.bodyOut = soapObject;
		envelope.setOutputSoapObject(soapObject);

		HttpTransportSE httpTransport = new HttpTransportSE(url);

		SoapPrimitive resultSoapObject = null;
		String resultString = null;
		try {
			httpTransport.call(SOAP_ACTION, envelope);
			if (envelope.getResponse() != null) {
				resultSoapObject = (SoapPrimitive) envelope.getResponse();
				resultString = resultSoapObject.toString();
			}
		} catch (IOException e) {
			Log.v(TAG_LOG, "网络问题 " + e.getMessage());
			resultString = null;
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			Log.v(TAG_LOG, "编译 " + e.getMessage());
			resultString = null;
		} catch (Exception e) {
			Log.v(TAG_LOG, "总异常 " + e.getMessage());
			resultString = null;
			e.printStackTrace();
		}

		return resultString;
	}

}
