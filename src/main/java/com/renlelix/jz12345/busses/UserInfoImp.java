/*
 * Implements UserInfoIN by mapping its methods onto remote calls. The arguments go into a
 * name-to-value map, WebserviceTools.callXin sends it under a fixed remote method name, and a
 * ParseJsonTool parser turns the reply into a UserInfo, a ResultInfo or an int status. A null
 * reply skips parsing, so object results come back null and status results come back 0. Calls
 * share no state beyond the context field, and several remote names or parsers differ from the
 * Java method names.
 */
package com.renlelix.jz12345.busses;

import com.renlelix.jz12345.activity.base.BaseActivity;
import com.renlelix.jz12345.model.ResultInfo;
import com.renlelix.jz12345.model.UserInfo;
import com.renlelix.jz12345.utility.ParseJsonTool;
import com.renlelix.jz12345.utility.WebserviceTools;
import com.tencent.mm.sdk.platformtools.Log;

import java.util.HashMap;

public class UserInfoImp implements UserInfoIN{
	/**
	 * Context passed to each WebserviceTools; it is package-private and not assigned by this
	 * class.
	 */
	BaseActivity con;
	@Override
	public UserInfo CheckLogin(String userName, String password, String os,
			String paraA, String paraB) {
		UserInfo mInfo = null;
		HashMap<String, Object> params = new HashMap<String, Object>();
		String methodName = "CheckLogin";
		// Every method builds its own WebserviceTools with the shared context instead of reusing
		// one.
		WebserviceTools web = new WebserviceTools(con);
		params.put("userName", userName);
		params.put("password", password);
		params.put("os", os);
		params.put("paraA", paraA);
		params.put("paraB", paraB);
		String xmlData = web.callXin(methodName, params);
		if (xmlData != null) {
			// A null reply leaves mInfo null, so a null result means nothing came back to parse.
			mInfo = ParseJsonTool.getLogin(xmlData);
		}
		return mInfo;
	}
	@Override
	public UserInfo sendRegister(String userName, String password, String name,
			String tel, String os, String paraA, String paraB) {
		UserInfo mInfo = null;
		HashMap<String, Object> params = new HashMap<String, Object>();
		String methodName = "SendRegister";
		WebserviceTools web = new WebserviceTools(con);
		params.put("userName", userName);
		params.put("password", password);
		// Registration sends the login fields plus name and tel; os, paraA and paraB are the same
		// device fields that CheckLogin and SendUserOut send.
		params.put("name", name);
		params.put("tel", tel);
		params.put("os", os);
		params.put("paraA", paraA);
		params.put("paraB", paraB);
		String xmlData = web.callXin(methodName, params);
		if (xmlData != null) {
			// The registration reply has its own parser, sendRegisterInfo, though it yields the
			// same UserInfo type as login.
			mInfo = ParseJsonTool.sendRegisterInfo(xmlData);
		}
		return mInfo;
	}
	@Override
	public int SendNewPassword(String tel) {
		// Stays 0 when callXin returns null; otherwise the value is whatever sendPassword parses.
		int respStatus = 0;
		HashMap<String, Object> params = new HashMap<String, Object>();
		String methodName = "SendNewPassword";
		WebserviceTools web = new WebserviceTools(con);
		params.put("tel", tel);
		String xmlData = web.callXin(methodName, params);
		if (xmlData != null) {
			respStatus = ParseJsonTool.sendPassword(xmlData);
		}
		return respStatus;
	}
	@Override
	public UserInfo GetMyProfile(String userID) {
		return null;
	}
	@Override
	public int SendMyProfile(String userID, String userName, String name, String tel) {
		int respStatus = 0;
		HashMap<String, Object> params = new HashMap<String, Object>();
		String methodName = "SendMyProfile";
		WebserviceTools web = new WebserviceTools(con);
		params.put("userID", userID);
		params.put("userName", userName);
		params.put("name", name);
		params.put("tel", tel);
		String xmlData = web.callXin(methodName, params);
		if (xmlData != null) {
			// Profile update status is parsed by sendMyProfileInfo, and it is also 0 when no reply
			// arrives.
			respStatus = ParseJsonTool.sendMyProfileInfo(xmlData);
		}
		return respStatus;
	}
	@Override
	public int SendMyPassword(String userID, String oldPassword,String newPassword) {
		int respStatus = 0;
		HashMap<String, Object> params = new HashMap<String, Object>();
		String methodName = "SendMyPassword";
		WebserviceTools web = new WebserviceTools(con);
		params.put("userID", userID);
		params.put("oldPassword", oldPassword);
		params.put("newPassword", newPassword);
		// Logs the user ID under the tag sysout before the request, and the parsed status after
		// it, through the Log class from the Tencent SDK.
		Log.i("sysout","userID"+userID);
		String xmlData = web.callXin(methodName, params);
		if (xmlData != null) {
			respStatus = ParseJsonTool.myPassword(xmlData);
			Log.i("sysout","mInfo"+respStatus);
		}
		return respStatus;
	}
	@Override
	public int GetTelCode(String tel) {
		int respStatus = 0;
		HashMap<String, Object> params = new HashMap<String, Object>();
		String methodName = "GetTelCode";
		WebserviceTools web = new WebserviceTools(con);
		params.put("tel", tel);
		String xmlData = web.callXin(methodName, params);
		if (xmlData != null) {
			// getAuthCoid parses the reply into an int status for the SMS code request.
			respStatus = ParseJsonTool.getAuthCoid(xmlData);
		}
		return respStatus;
	}
	@Override
	public int SendTelConfirm(String tel, String code) {
		int respStatus = 0;
		HashMap<String, Object> params = new HashMap<String, Object>();
		String methodName = "SendTelConfirm";
		WebserviceTools web = new WebserviceTools(con);
		params.put("tel", tel);
		params.put("code", code);
		String xmlData = web.callXin(methodName, params);
		if (xmlData != null) {
			// The confirmation status comes from sendCodeConfirm.
			respStatus = ParseJsonTool.sendCodeConfirm(xmlData);
		}
		return respStatus;
	}
	@Override
	public UserInfo GetMyCount(String userID) {
		UserInfo mInfo = null;
		HashMap<String, Object> params = new HashMap<String, Object>();
		String methodName = "GetMyCount";
		WebserviceTools web = new WebserviceTools(con);
		params.put("userID", userID);
		String xmlData = web.callXin(methodName, params);
		if (xmlData != null) {
			// getMyCountInfo parses the statistics reply into a UserInfo.
			mInfo = ParseJsonTool.getMyCountInfo(xmlData);
		}
		return mInfo;
	}
	@Override
	public ResultInfo GetMyXinList(int currentPage, String userID) {
		ResultInfo mInfo = null;
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The remote method is GetMyXinComplain, not a name matching this Java method; the reply
		// is parsed by getMyXinlist.
		String methodName = "GetMyXinComplain";
		WebserviceTools web = new WebserviceTools(con);
		// currentPage is put as an Integer, unlike the String arguments.
		params.put("currentPage", currentPage);
		params.put("userID", userID);
		String xmlData = web.callXin(methodName, params);
		if (xmlData != null) {
			mInfo = ParseJsonTool.getMyXinlist(xmlData);
		}
		return mInfo;
	}
	@Override
	public ResultInfo GetMyXinDetail(String xinID) {
		ResultInfo mInfo = null;
		HashMap<String, Object> params = new HashMap<String, Object>();
		String methodName = "GetMyXinDetail";
		WebserviceTools web = new WebserviceTools(con);
		// Detail lookups send only the item ID, under the key xinID.
		params.put("xinID", xinID);
		String xmlData = web.callXin(methodName, params);
		if (xmlData != null) {
			mInfo = ParseJsonTool.getMyXinDetailInfo(xmlData);
		}
		return mInfo;
	}
	@Override
	public ResultInfo GetMyExposureList(int currentPage, String userID) {
		ResultInfo mInfo = null;
		HashMap<String, Object> params = new HashMap<String, Object>();
		String methodName = "GetMyExposureList";
		WebserviceTools web = new WebserviceTools(con);
		params.put("currentPage", currentPage);
		params.put("userID", userID);
		String xmlData = web.callXin(methodName, params);
		if (xmlData != null) {
			mInfo = ParseJsonTool.getMyExposureList(xmlData);
		}
		return mInfo;
	}
	@Override
	public ResultInfo GetMyExposureDetail(String xinID) {
		ResultInfo mInfo = null;
		HashMap<String, Object> params = new HashMap<String, Object>();
		String methodName = "GetMyExposureDetail";
		WebserviceTools web = new WebserviceTools(con);
		params.put("xinID", xinID);
		String xmlData = web.callXin(methodName, params);
		if (xmlData != null) {
			// Exposure detail reuses getMyXinDetailInfo, the same parser as GetMyXinDetail, so
			// both replies have to share one shape.
			mInfo = ParseJsonTool.getMyXinDetailInfo(xmlData);
		}
		return mInfo;
	}
	@Override
	public ResultInfo GetMyAttentionXin(int currentPage, String userID) {
		ResultInfo mInfo = null;
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Followed letters are fetched through GetXinListClassify with cateID 0 and empty
		// keywords. This is the same request SqImp.getXinList sends for those values, and it is
		// parsed by the same getXinListInfo.
		String methodName = "GetXinListClassify";
		WebserviceTools web = new WebserviceTools(con);
		params.put("currentPage", currentPage);
		params.put("cateID", 0);
		params.put("keywords", "");
		params.put("userID", userID);
		String xmlData = web.callXin(methodName, params);
		if (xmlData != null) {
			mInfo = ParseJsonTool.getXinListInfo(xmlData);
		}
		return mInfo;
	}
	@Override
	public ResultInfo GetMyAttentionXd(int currentPage, String userID) {
		ResultInfo mInfo = null;
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Likewise, followed types go through GetXinDataLX with xinLX 0 and empty keywords,
		// matching SqImp.getXinDataLX called with cateID 0 and empty keywords.
		String methodName = "GetXinDataLX";
		WebserviceTools web = new WebserviceTools(con);
		params.put("currentPage", currentPage);
		params.put("xinLX", 0);
		params.put("keywords", "");
		params.put("userID", userID);
		String xmlData = web.callXin(methodName, params);
		if (xmlData != null) {
			mInfo = ParseJsonTool.getXinListInfo(xmlData);
		}
		return mInfo;
	}
	@Override
	public ResultInfo GetMyAttentionExposure(int currentPage, String userID) {
		ResultInfo mInfo = null;
		HashMap<String, Object> params = new HashMap<String, Object>();
		String methodName = "GetMyAttentionExposure";
		WebserviceTools web = new WebserviceTools(con);
		params.put("currentPage", currentPage);
		params.put("userID", userID);
		String xmlData = web.callXin(methodName, params);
		if (xmlData != null) {
			// Followed exposures use getExposureList, a different parser from the
			// getMyExposureList used for the user's own exposures.
			mInfo = ParseJsonTool.getExposureList(xmlData);
		}
		return mInfo;
	}
	//注销
	@Override
	public int SendUserOut(String userID,String os,String paraA,String paraB) {
		int respStatus = 0;
		HashMap<String, Object> params = new HashMap<String, Object>();
		String methodName = "SendUserOut";
		WebserviceTools web = new WebserviceTools(con);
		params.put("userID", userID);
		params.put("os", os);
		params.put("paraA", paraA);
		params.put("paraB", paraB);
		String xmlData = web.callXin(methodName, params);
		if (xmlData != null) {
			respStatus = ParseJsonTool.sendUserOutInfo(xmlData);
		}
		return respStatus;
	}
	//将操作系统信息发给服务器
	@Override
	public int SendPhoneInfo(String userID, String os, String paraA, String paraB) {
		int result = 0;
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The remote method is GetDevice, and its reply is parsed with sendUserOutInfo, the logout
		// parser, so both calls return a status of the same form.
		String methodName = "GetDevice";
		WebserviceTools web = new WebserviceTools(con);
		params.put("userID", userID);
		params.put("os", os);
		params.put("paraA", paraA);
		params.put("paraB", paraB);
		String xmlData = web.callXin(methodName, params);
		if (xmlData != null) {
			result = ParseJsonTool.sendUserOutInfo(xmlData);
		}
		return result;
	}
}
