/*
 * Implements the shared calls by packing arguments into a HashMap keyed by the service's parameter
 * names, sending it through WebserviceTools under an operation name, and handing the reply string
 * to a ParseJsonTool method. Every method builds a new WebserviceTools from the con field. A null
 * reply is never parsed: the method returns its starting value, which is null for objects and 0
 * for status ints. Most operations go through callXin; the home and note fetches use callInform.
 */
package com.renlelix.jz12345.busses;

import android.util.Log;

import com.renlelix.jz12345.activity.base.BaseActivity;
import com.renlelix.jz12345.model.ResultInfo;
import com.renlelix.jz12345.model.Sq;
import com.renlelix.jz12345.model.UpdataInfo;
import com.renlelix.jz12345.utility.ParseJsonTool;
import com.renlelix.jz12345.utility.WebserviceTools;

import java.util.HashMap;

public class CommunalImp implements CommunalIN{
	/**
	 * Passed to every WebserviceTools this class creates.
	 */
	BaseActivity con;
	

	@Override
	public ResultInfo sendComment(int xintype, String Xinid, String userid,
			String comment) {
		ResultInfo mInfo = null;
		HashMap<String, Object> params = new HashMap<String, Object>();
		WebserviceTools web = new WebserviceTools(con); 
	 
		// Keys are the remote parameter names, so renaming one breaks the call even though it
		// still compiles.
		params.put("xinType", xintype);
		params.put("xinID", Xinid);
		params.put("userID", userid);
		params.put("content", comment);
		String xmlData = web.callXin("SendComment", params);
		if (xmlData != null) {
			mInfo=ParseJsonTool.getRresInfo(xmlData);
		}
		return mInfo;
	}

	@Override
	public int sendAttention(int xintype, String Xinid, String useid) {
		int respStatus=0;
		HashMap<String, Object> params = new HashMap<String, Object>();
		WebserviceTools web = new WebserviceTools(con); 
	 
		params.put("xinType", xintype);
		params.put("xinID", Xinid);
		params.put("userID", useid);
		Log.i("sysout", "SendComment"+xintype+" xinID "+Xinid+" userID "+useid);
		String xmlData = web.callXin("SendAttention", params);Log.i("sysout", "xmlData"+xmlData);
		if (xmlData != null) {
			// The status stays 0 when no reply arrives, so a missing reply and a parsed status of
			// 0 look the same to the caller.
			respStatus=ParseJsonTool.sendAttention(xmlData);
		}
		return respStatus;
	}

	@Override
	public Sq SendXinCategory(String userID, String name, String tel,
			String title, String content, String address, String[] photo,
			int category,String longitude,String latitude) {
		Sq mSq = null;
		HashMap<String, Object> params = new HashMap<String, Object>();
		WebserviceTools web = new WebserviceTools(con); 
	 
		params.put("userID", userID);
		params.put("name", name);
		params.put("tel", tel);
		params.put("title", title);
		params.put("content", content);
		params.put("address", address);
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		// Indexes 0 to 2 are read unconditionally, so photo must have at least three elements or
		// this throws ArrayIndexOutOfBoundsException before any call is made.
		params.put("photoA", photo[0]);
		params.put("photoB", photo[1]);
		params.put("photoC", photo[2]);
		params.put("category", category);
		// Sends the same fields as sendXin with type 2 plus category, and parses the reply with
		// the same getSendXinInfo.
		String xmlData = web.callXin("SendXinCategory", params);
		if (xmlData != null) {
			mSq = ParseJsonTool.getSendXinInfo(xmlData);
		}
		return mSq;
	}

	@Override
	public Sq sendXin(String userID, String name, String tel,
			String title, String content, String address, String[] photo,
			int type,String longitude,String latitude) {
		String xmlData=null;
		Sq mSq = null;
		HashMap<String, Object> params = new HashMap<String, Object>();
		WebserviceTools web = new WebserviceTools(con); 
		
		// type selects the operation: 1 sends SendXin without coordinates, 2 sends SendExposure
		// with longitude and latitude; any other value sends nothing and returns null because
		// xmlData stays null.
		if(type==1)
		{
			params.put("userID", userID);
		    params.put("name", name);
		    params.put("tel",tel);
		    params.put("title", title);
			params.put("content", content);
		    params.put("address", address);
			params.put("photoA", photo[0]);
			params.put("photoB", photo[1]);
			params.put("photoC", photo[2]);
			xmlData = web.callXin("SendXin", params);
		}
		
		if(type==2)
		{
			params.put("userID", userID);
		    params.put("name", name);
		    params.put("tel",tel);
		    params.put("title", title);
			params.put("content", content);
		    params.put("address", address);
		    
			params.put("longitude", longitude);
			params.put("latitude", latitude);
			
			params.put("photoA", photo[0]);
			params.put("photoB", photo[1]);
			params.put("photoC", photo[2]);
			xmlData = web.callXin("SendExposure", params);
		}
		
		// Both branches share this parser, so the two replies are read as the same shape.
		if (xmlData != null) {
			mSq = ParseJsonTool.getSendXinInfo(xmlData);
		}
		return mSq;
	}

	@Override
	public HashMap<String, Object> getXinDetailInfo(String xinID, int type) {
		HashMap mHashMap = null;
		HashMap<String, Object> params = new HashMap<String, Object>();
		WebserviceTools web = new WebserviceTools(con); 
		String xmlData=null;
	 
		// Only xinID is sent; type chooses the operation instead of travelling as a parameter.
		params.put("xinID", xinID);
		
		// Works like sendXin: 1 calls GetXinDetail with getXinDetailInfo, 2 calls
		// GetExposureDetail with getExposureDetailInfo, and any other value returns null without a
		// call.
		if (type==1) {
		    xmlData = web.callXin("GetXinDetail", params);
			Log.i("sysout", type+"");
			if (xmlData != null) {
				Log.i("sysout", "xmlData "+xmlData);
				mHashMap = ParseJsonTool.getXinDetailInfo(xmlData);
			}
		}
		if(type==2){
			Log.i("sysout", type+"");
			xmlData = web.callXin("GetExposureDetail", params);
			if (xmlData != null) {
				Log.i("sysout", "xmlData "+xmlData);
				mHashMap = ParseJsonTool.getExposureDetailInfo(xmlData);
			}
		}
		return mHashMap;
	}

	@Override
	public UpdataInfo checkVer() {
		UpdataInfo mInfo = null;
		WebserviceTools web = new WebserviceTools(con); 
		// Sends no parameters; null is passed rather than an empty map.
		String xmlData = web.callXin("CheckVersionNew", null);
		if (xmlData != null) {
			mInfo=ParseJsonTool.checkVer(xmlData);
		}
		return mInfo;
	}

	@Override
	public int SendDelAttention(int xinType, String xinID, String userID) {
		int respStatus=0;
		HashMap<String, Object> params = new HashMap<String, Object>();
		WebserviceTools web = new WebserviceTools(con); 
	 
		params.put("xinType", xinType);
		params.put("xinID", xinID);
		params.put("userID", userID);
		String xmlData = web.callXin("SendDelAttention", params);Log.i("sysout", "xmlData"+xmlData);
		if (xmlData != null) {
			// The reply goes through sendADelttention, not the sendAttention parser used when
			// following.
			respStatus=ParseJsonTool.sendADelttention(xmlData);
		}
		return respStatus;
	}

	@Override
	public int SendStar(String jsonText) {
		int respStatus=0;
		HashMap<String, Object> params = new HashMap<String, Object>();
		WebserviceTools web = new WebserviceTools(con); 
	 
		// The caller's JSON text travels as one string parameter; nothing here builds or checks
		// it.
		params.put("jsonText", jsonText);
		String xmlData = web.callXin("SendStar", params);Log.i("sysout", "xmlData"+xmlData);
		if (xmlData != null) {
			respStatus=ParseJsonTool.sendStarJson(xmlData);
		}
		return respStatus;
	}

	@Override
	public int SendNewsCule(String userID, String content, String name,String tel) {
		int respStatus=0;
		HashMap<String, Object> params = new HashMap<String, Object>();
		WebserviceTools web = new WebserviceTools(con); 
	 
		params.put("userID", userID);
		params.put("content", content);
		params.put("name", name);
		params.put("tel", tel);
		String xmlData = web.callXin("SendNewsCule", params);
		if (xmlData != null) {
			// The reply is parsed with sendStarJson, the same parser SendStar uses.
			respStatus=ParseJsonTool.sendStarJson(xmlData);
		}
		return respStatus;
	}

	@Override
	public int SendFeedback(String userID, String content, String name,
			String tel) {
		int respStatus=0;
		HashMap<String, Object> params = new HashMap<String, Object>();
		WebserviceTools web = new WebserviceTools(con); 
	 
		params.put("userID", userID);
		params.put("content", content);
		params.put("name", name);
		params.put("tel", tel);
		String xmlData = web.callXin("SendFeedback", params);
		if (xmlData != null) {
			respStatus=ParseJsonTool.sendFeedback(xmlData);
		}
		return respStatus;
	}

	@Override
	public ResultInfo GetHomeHtml() {
		ResultInfo mInfo = null;
		WebserviceTools web = new WebserviceTools(con); 
		// Goes through callInform instead of callXin, and the reply is parsed with GetNewsHtml.
		String xmlData = web.callInform("GetHomeHtml", null);Log.i("sysout", "xmlData------------"+xmlData);
		if (xmlData != null) {
			mInfo = ParseJsonTool.GetNewsHtml(xmlData);
		}
		return mInfo;
	
	}

	@Override
	public ResultInfo GetNoteList() {
          ResultInfo mInfo = null;
		
		WebserviceTools web = new WebserviceTools(con); 
		
		String xmlData = web.callInform("GetNoteList", null);
		
		if (xmlData != null) {
			// Parsed the same way as GetHomeHtml, through GetNewsHtml.
			mInfo = ParseJsonTool.GetNewsHtml(xmlData);
		}
		return mInfo;
	}

	@Override
	public ResultInfo GetNoteDetail(String noteID) {
		ResultInfo mInfo = null;
		HashMap<String, Object> params = new HashMap<String, Object>();
		WebserviceTools web = new WebserviceTools(con); 
		params.put("noteID", noteID);
		String xmlData = web.callInform("GetNoteDetail", params);
		
		if (xmlData != null) {
			// This reply is parsed with ParseJsonTool.GetHomeHtml, not with GetNewsHtml like the
			// other two callInform methods.
			mInfo = ParseJsonTool.GetHomeHtml(xmlData);
		}
		return mInfo;
	}
     
}
