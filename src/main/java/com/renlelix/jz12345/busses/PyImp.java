/*
 * Each call builds a WebserviceTools from con, sends an operation through callXin and parses the
 * reply with ParseJsonTool. The xmlData field is overwritten by every call except SendReview,
 * which uses a local, and infoData keeps the last list that loadL2List stored. Construct with a
 * BaseActivity so con is set before any call.
 */
package com.renlelix.jz12345.busses;

import com.renlelix.jz12345.activity.base.BaseActivity;
import com.renlelix.jz12345.model.Py;
import com.renlelix.jz12345.utility.ParseJsonTool;
import com.renlelix.jz12345.utility.WebserviceTools;
import com.tencent.mm.sdk.platformtools.Log;

import java.util.HashMap;
import java.util.List;

public class PyImp implements PyIN {
	private static final String TAG_LOG = "sysout";
	/**
	 * Survives between calls: if a later loadL2List gets no reply, the earlier list is returned
	 * again.
	 */
	List<Py> infoData = null;
	BaseActivity con;
	String xmlData;

	public PyImp() {

	}

	public PyImp(BaseActivity con) {
		this.con = con;
	}

	@Override
	public List loadL2List() {
		WebserviceTools web = new WebserviceTools(con);
		xmlData = web.callXin("GetDept2List", null);
		if (xmlData != null) {
			HashMap<String, Object> data = ParseJsonTool.getDept2List(xmlData);
			// A respStatus other than 1 returns null without touching infoData, so a failed call
			// leaves the list from an earlier call in place.
			if (((Integer) data.get("respStatus")) != 1) {
				return null;
			}
			// The list comes from the dept2List entry of the parsed map.
			infoData = (List) data.get("dept2List");
		}

		return infoData;
	}

	@Override
	public HashMap loadL2WinList(int page, String dept2ID, String keywords) {
		HashMap<String, Object> data = null;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("currentPage", page);
		Log.i(TAG_LOG, "page----" + page);
		params.put("dept2ID", dept2ID);
		params.put("keywords", keywords);
		WebserviceTools web = new WebserviceTools(con);
		// Returns the parser's map as is, without the respStatus check that loadL2List applies;
		// null when no reply.
		xmlData = web.callXin("GetDept2WinList", params);
		if (xmlData != null) {
			data = ParseJsonTool.getDept2WinList(xmlData);
		}
		return data;
	}

	@Override
	public HashMap<Object, Object> loadPerList(int page, String ckcode,
			String key) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("currentPage", page);
		params.put("dept2WinCode", ckcode);
		params.put("keywords", key);
		WebserviceTools web = new WebserviceTools(con);
		xmlData = web.callXin("GetPersonList", params);
		// params is cleared once the reply is back; nothing reads it afterwards.
		params.clear();
		HashMap parseData = null;
		if (xmlData != null) {
			// A parse exception is printed and swallowed, leaving parseData null, so callers see
			// the same null as for no reply.
			try {
				parseData = ParseJsonTool.getRyList(xmlData);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return parseData;
	}

	@Override
	public Py WinDetail(String pCode) {
		Py mPy = null;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("dept2WinCode", pCode);
		WebserviceTools web = new WebserviceTools(con);
		xmlData = web.callXin("GetWinDetail", params);
		if (xmlData != null) {
			mPy = ParseJsonTool.getdeptWincodeInfo(xmlData);
		}
		return mPy;
	}

	@Override
	public Py PersonDetail(String pCode) {
		Py mPy = null;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("personCode", pCode);
		WebserviceTools web = new WebserviceTools(con);
		xmlData = web.callXin("GetPersonDetail", params);
		if (xmlData != null) {
			mPy = ParseJsonTool.getPersonDetail(xmlData);
		}
		return mPy;
	}
	@Override
	public int SendReview(String code,int star, String content, String tel) {	
		int respStatus=0;
		HashMap<String, Object> params = new HashMap<String, Object>();
		WebserviceTools web = new WebserviceTools(con); 
	 
		// The review goes under the key code, not personCode as in PersonDetail.
		params.put("code", code);
		params.put("star", star);
		params.put("content", content);
		params.put("tel", tel);
		String xmlData = web.callXin("SendReview", params);
		if (xmlData != null) {
			respStatus=ParseJsonTool.sendReview(xmlData);
		}
		return respStatus;
	}

}
