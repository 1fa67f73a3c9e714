/*
 * Each news call builds a WebserviceTools from con, sends an operation name with optional
 * parameters through callXin, and hands any non-null reply to a matching ParseJsonTool parser,
 * returning null otherwise.
 */
package com.renlelix.jz12345.busses;

import com.renlelix.jz12345.activity.base.BaseActivity;
import com.renlelix.jz12345.model.ResultInfo;
import com.renlelix.jz12345.utility.ParseJsonTool;
import com.renlelix.jz12345.utility.WebserviceTools;

import java.util.HashMap;

public class NewsInfoImp implements NewsIN {
	BaseActivity con;

	@Override
	public ResultInfo getNewList(int page, int tpye) {
		ResultInfo mInfo = null;
		WebserviceTools web = new WebserviceTools(con); 
		// Passes null instead of a parameter map.
		String xmlData = web.callXin("GetNewsIndex", null);
		if (xmlData != null) {
			mInfo=ParseJsonTool.getNewList(xmlData);
		}
		return mInfo;
	}

	@Override
	public ResultInfo getNewsComment(int page,String newsID) {
		ResultInfo mInfo = null;
		HashMap<String, Object> params = new HashMap<String, Object>();
		WebserviceTools web = new WebserviceTools(con); 
		// Comments are requested one page at a time; the caller tracks which currentPage to ask
		// for.
		params.put("currentPage", page);
		params.put("newsID", newsID);
		String xmlData = web.callXin("GetNewsComment", params);
		if (xmlData != null) {
			mInfo=ParseJsonTool.getNewsComment(xmlData);
		}
		return mInfo;
	}

	@Override
	public ResultInfo SendNewsComment(String newsID, String userID,
			String content) {
		ResultInfo mInfo = null;
		HashMap<String, Object> params = new HashMap<String, Object>();
		WebserviceTools web = new WebserviceTools(con); 
	 
		// Posting returns a parsed ResultInfo rather than a bare status int, unlike most send
		// calls in the shared service.
		params.put("newsID", newsID);
		params.put("userID", userID);
		params.put("content", content);
		String xmlData = web.callXin("SendNewsComment", params);
		if (xmlData != null) {
			mInfo=ParseJsonTool.sendNewsComment(xmlData);
		}
		return mInfo;
	}

	@Override
	public ResultInfo GetNewsHtml() {
		ResultInfo mInfo = null;
		HashMap<String, Object> params = new HashMap<String, Object>();
		WebserviceTools web = new WebserviceTools(con); 
	 
		// Sends an empty map; the reply is read by the same GetNewsHtml parser used for the shared
		// home and note list calls.
		String xmlData = web.callXin("GetNewsHtml", params);
		if (xmlData != null) {
			mInfo=ParseJsonTool.GetNewsHtml(xmlData);
		}
		return mInfo;
	}

	

}
