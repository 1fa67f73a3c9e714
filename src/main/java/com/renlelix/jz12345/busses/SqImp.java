/*
 * Implements SqIN by turning each call into one remote request through WebserviceTools.callXin,
 * with the arguments in a name-to-value map under a fixed remote method name. The response string
 * goes to a matching ParseJsonTool parser. When callXin returns null, parsing is skipped and the
 * method returns null. No state is kept between calls: each request builds its own params map and
 * WebserviceTools instance.
 */
package com.renlelix.jz12345.busses;

import com.renlelix.jz12345.activity.base.BaseActivity;
import com.renlelix.jz12345.model.ResultInfo;
import com.renlelix.jz12345.utility.ParseJsonTool;
import com.renlelix.jz12345.utility.WebserviceTools;

import java.util.ArrayList;
import java.util.HashMap;

public class SqImp implements SqIN{
	private String xmlData;
	/**
	 * Context handed to each WebserviceTools built here; it is package-private and no code in this
	 * class assigns it.
	 */
	BaseActivity con;
	private int tep=-1;	
	private HashMap parseData;
	private static final String TAG_LOG = "sysout";
	@Override
	public ArrayList getXinCategory() {
		ArrayList mArrayList =null;
		HashMap<String,Object> params=new HashMap<String, Object>();

		// GetXinCategory takes no arguments, so the params map is sent empty.
		String xmlData= new WebserviceTools(con).callXin("GetXinCategory", params);
		if(xmlData!=null){
			mArrayList=ParseJsonTool.getXinCategory(xmlData);
		}
		return  mArrayList;
	}
	@Override
	public ResultInfo getXinList(int currentPage, int cateID, String keywords,String userID) {
		ResultInfo imInfo=null;
		ArrayList<HashMap> mArrayList=new ArrayList<HashMap>();
		HashMap<String,Object> params=new HashMap<String, Object>();
		String methodName = "GetXinListClassify" ;
		WebserviceTools web =new WebserviceTools(con);
		params.put("currentPage", currentPage);
		params.put("cateID", cateID);
		params.put("keywords", keywords);
		params.put("userID", userID);
		String xmlData= web.callXin(methodName, params);
		if(xmlData!=null){
			imInfo=ParseJsonTool.getXinListInfo(xmlData);
		}
		return  imInfo;
	}
	@Override
	public ArrayList getXinLX() {
		ArrayList mArrayList =null;
		HashMap<String,Object> params=new HashMap<String, Object>();
		String methodName = "GetXinLX" ;
		String xmlData= new WebserviceTools(con).callXin(methodName, params);
		if(xmlData!=null){
			// The type list uses a different parser from getXinCategory, even though both return
			// an ArrayList.
			mArrayList=ParseJsonTool.getXinCategoryForXd(xmlData);
		}
		return  mArrayList;
	}
	@Override
	public ResultInfo getXinDataLX(int currentPage, int cateID, String keywords,String userID) {
		ResultInfo imInfo=null;
		ArrayList<HashMap> mArrayList=new ArrayList<HashMap>();
		HashMap<String,Object> params=new HashMap<String, Object>();
		String methodName = "GetXinDataLX" ;
		WebserviceTools web =new WebserviceTools(con);
		params.put("currentPage", currentPage);
		// The remote method expects the ID under the key xinLX, not cateID as in getXinList.
		params.put("xinLX", cateID);
		params.put("keywords", keywords);
		params.put("userID", userID);
		String xmlData= web.callXin(methodName, params);
		if(xmlData!=null){
			imInfo=ParseJsonTool.getXinListInfo(xmlData);
		}
		return  imInfo;
	}
	@Override
	public HashMap<String, Object> getXinListSearch(int currentPage,int cateID, String keywords,String userID) {
		HashMap mHashMap = null;
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Same remote method and parameters as getXinList; only the parser differs, producing a
		// raw map instead of a ResultInfo.
		String methodName = "GetXinListClassify";
		WebserviceTools web = new WebserviceTools(con);
		params.put("currentPage", currentPage);
		params.put("cateID", cateID);
		params.put("keywords", keywords);
		params.put("userID", userID);
		String xmlData = web.callXin(methodName, params);
		if (xmlData != null) {
			mHashMap = ParseJsonTool.getXinListSearchInfo(xmlData);
		}
		return mHashMap;
	}


}
