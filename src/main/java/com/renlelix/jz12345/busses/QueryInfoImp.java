/*
 * Runs lookups through WebserviceTools.callGajj rather than callXin: each method sends its query
 * fields as a parameter map, stores the reply in the shared xmlData field and parses it with
 * ParseJsonTool inside a try block. Parse exceptions are printed and swallowed, so in every method
 * but getInvoiceWinList a failed parse and a missing reply both give null. getInvoiceWinList
 * returns an empty map when parsing throws and null when no reply comes. Build it with a
 * BaseActivity so con is set.
 */
package com.renlelix.jz12345.busses;

import com.renlelix.jz12345.activity.base.BaseActivity;
import com.renlelix.jz12345.model.DriverInfo;
import com.renlelix.jz12345.model.GajjInfo;
import com.renlelix.jz12345.model.GasInfo;
import com.renlelix.jz12345.model.InvoiceInfo;
import com.renlelix.jz12345.model.ResultInfo;
import com.renlelix.jz12345.utility.ParseJsonTool;
import com.renlelix.jz12345.utility.WebserviceTools;

import java.util.HashMap;
import java.util.List;

public class QueryInfoImp implements QueryInfoIn {
	private static final String TAG_LOG = "sysout";
	BaseActivity con;
	List<GajjInfo> infoData = null;
	/**
	 * Overwritten by every call, so one instance should serve one call at a time.
	 */
	String xmlData;
	HashMap parseData;

	public QueryInfoImp() {

	}

	public QueryInfoImp(BaseActivity con) {
		this.con = con;
	}

	@Override
	public GasInfo getGasInfo(String queryCode) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("gasCode", queryCode);
		WebserviceTools web = new WebserviceTools(con);
		xmlData = web.callGajj("GetGasInfo", params);
		
		GasInfo mGasInfo = null;
		if (xmlData != null) {
			try {
				mGasInfo = ParseJsonTool.getGasinfo(xmlData);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}else{mGasInfo=null;}
		return mGasInfo;
	}

	@Override
	public ResultInfo getGajjInfoIn(String autoType,String autoNo,String autoMemo) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// autoType, autoNo and autoMemo are sent as given; no check for empty values happens here.
		params.put("autoType", autoType);
		params.put("autoNo", autoNo);
		params.put("autoMemo", autoMemo);
		WebserviceTools web = new WebserviceTools(con);
		xmlData = web.callGajj("GetGajjInfo", params);
		ResultInfo mInfo=null;
		if (xmlData !=null) {
			try {
				mInfo = ParseJsonTool.getGajjInfo(xmlData);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mInfo;
	}

	@Override
	public DriverInfo getDriverInfo(String cardNo,String idNo) {
		DriverInfo mDriverInfo = null;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cardNo", cardNo);
		params.put("idNo", idNo);
		WebserviceTools web = new WebserviceTools(con);
		// cardNo and idNo travel together; HashMap accepts null values, so both keys are sent even
		// if one is null.
		xmlData = web.callGajj("GetDriverInfo", params);
		
		if (xmlData != null) {
			try {
				mDriverInfo = ParseJsonTool.getDriverInfo(xmlData);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{mDriverInfo=null;}

		return mDriverInfo;
	}

	@Override
	public InvoiceInfo getInvoiceInfo(String invoiceCode, String invoiceNo) {
		InvoiceInfo mInfo = null;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("invoiceCode", invoiceCode);
		params.put("invoiceNo", invoiceNo);
		WebserviceTools web = new WebserviceTools(con); 
		xmlData = web.callGajj("GetInvoiceInfo", params);
		
		if (xmlData != null) {
			try {
				mInfo = ParseJsonTool.parseInvoiceInfo(xmlData);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{mInfo=null;}

		return mInfo;
	}

	@Override
	public InvoiceInfo getInvoiceInfoDepth(String code, String no,
			String amount) {
		InvoiceInfo mInfo =  null;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("invoiceCode", code);
		params.put("invoiceNo", no);
		// Same request as getInvoiceInfo plus invoiceAmount, sent as GetInvoiceInfoDepth and
		// parsed with its own parser.
		params.put("invoiceAmount", amount);
		WebserviceTools web = new WebserviceTools(con); 
		xmlData = web.callGajj("GetInvoiceInfoDepth", params);
		
		if (xmlData != null) {
			try {
				mInfo = ParseJsonTool.parseInvoiceInfoDepth(xmlData);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return mInfo;
	}

	@Override
	public HashMap getInvoiceWinList(String drawTime) {
		// Starts as an empty map, so if the parser throws, the method returns this empty map; with
		// no reply, the else replaces it with null. Example: a non-null reply that fails to parse
		// gives {}, and a null reply gives null.
		HashMap<String, Object> map= new HashMap<String, Object>();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("drawTime", drawTime);
		WebserviceTools web = new WebserviceTools(con); 
		xmlData = web.callGajj("GetInvoiceWinList", params);
		
		if (xmlData != null) {
			try {
				map = ParseJsonTool.parseGetInvoiceWinList(xmlData);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{map=null;}

		return map;
	}

	@Override
	public ResultInfo getInvoiceWin(String invoiceCode, String invoiceNo) {
		ResultInfo mInfo=null;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("invoiceCode", invoiceCode);
		params.put("invoiceNo", invoiceNo);
		WebserviceTools web = new WebserviceTools(con); 
		// Sends the same code and number as getInvoiceInfo but asks for GetInvoiceWin, and returns
		// a ResultInfo instead of an InvoiceInfo.
		xmlData = web.callGajj("GetInvoiceWin", params);
		
		if (xmlData != null) {
			try {
				mInfo = ParseJsonTool.parseGetInvoiceWin(xmlData);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{mInfo=null;}

		return mInfo;
	}

}
