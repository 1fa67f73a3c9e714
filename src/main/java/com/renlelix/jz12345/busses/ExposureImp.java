/*
 * Fetches a page of items filtered by category and keywords, and fetches the category list. Each
 * call sends a parameter map through WebserviceTools.callXin and parses the reply with
 * ParseJsonTool; null is returned when no reply comes back.
 */
package com.renlelix.jz12345.busses;

import android.util.Log;

import com.renlelix.jz12345.activity.base.BaseActivity;
import com.renlelix.jz12345.model.ResultInfo;
import com.renlelix.jz12345.utility.ParseJsonTool;
import com.renlelix.jz12345.utility.WebserviceTools;

import java.util.HashMap;

public class ExposureImp implements ExposureIN {

	BaseActivity con;

	@Override
	public ResultInfo getExposureList(int current_page, int cateID,
			String keywords) {
		ResultInfo mdata = null;
		HashMap<String, Object> params = new HashMap<String, Object>();
		WebserviceTools web = new WebserviceTools(con);
		// currentPage, cateID and keywords are sent as given; no range or null check happens here.
		params.put("currentPage", current_page);
		params.put("cateID", cateID);
		params.put("keywords", keywords);
		Log.i("sysout", "current_page "+current_page+" cateID "+cateID+" keywords "+keywords);
		String xmlData = web.callXin("GetExposureList", params);
		Log.i("sysout", "xmlData"+xmlData);
		if (xmlData != null) {Log.i("sysout", "xmlData");
			mdata = ParseJsonTool.getExposureList(xmlData);
		}
		return mdata;
	}

	@Override
	public HashMap<String, Object> getExposureCategory() {
		HashMap<String, Object> mHashMap = null;
		HashMap<String, Object> params = new HashMap<String, Object>();
		WebserviceTools web = new WebserviceTools(con); 
		// An empty map is sent rather than null, unlike the calls elsewhere that take no
		// parameters.
		String xmlData = web.callXin("GetExposureCategory", params);
		if (xmlData != null) {
			mHashMap = ParseJsonTool.getExposureCategoryInfo(xmlData);
		}
		return mHashMap;
	}

}
