/*
 * Contract for the shared service calls, each taking plain field values and returning a parsed
 * reply. Methods returning int hand back a status read from the reply; the others return a parsed
 * object or map.
 */
package com.renlelix.jz12345.busses;

import com.renlelix.jz12345.model.ResultInfo;
import com.renlelix.jz12345.model.Sq;
import com.renlelix.jz12345.model.UpdataInfo;

import java.util.HashMap;

public interface CommunalIN {
	
	public ResultInfo sendComment(int xintype, String Xinid, String userid, String comment) ;

	public int sendAttention(int xintype, String Xinid, String useid);
	
	public int SendDelAttention(int xintype, String Xinid, String useid);

	public HashMap<String, Object> getXinDetailInfo(String xinID, int xinType);

	/**
	 * The implementation reads photo by index 0 to 2, so it needs at least three entries;
	 * longitude and latitude pass through as strings.
	 */
	public Sq SendXinCategory(String userID, String name,
			String tel, String title, String content, String address,
			String[] photo, int category, String longitude, String latitude);

	public Sq sendXin(String userID, String name, String tel,
			String title, String content, String address, String[] photo,
			int type, String longitude, String latitude);

	public UpdataInfo checkVer();

	public int SendFeedback(String userID, String content, String name,
			String tel);
	
	public int SendStar(String jsonText);
	
	public int SendNewsCule(String userID, String content, String name, String tel);
	
	public ResultInfo GetHomeHtml();
	
	public ResultInfo GetNoteList();
	
	public ResultInfo GetNoteDetail(String noteID);

}
