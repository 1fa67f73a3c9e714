/*
 * Declares the appeal-letter calls: two category lists, and paged letter lists filtered by an ID,
 * a keyword and a user. Lists come back as a ResultInfo, or as a map for the search variant.
 */
package com.renlelix.jz12345.busses;

import com.renlelix.jz12345.model.ResultInfo;

import java.util.ArrayList;
import java.util.HashMap;

public interface SqIN {
	/**获取诉求类型分类*/
	public ArrayList getXinCategory();
	/**
	 * 	获取信件列表(投诉部门)
	 * 	currentPage：当前页
		cateID：分类ID
		keywords：搜索关键字
	 * */
	public ResultInfo getXinList(int currentPage,int cateID,String keywords,String userID);
	/**获取诉求类型列表*/
	public ArrayList getXinLX();
	/**获取信件列表(诉求类型)*/
	public ResultInfo getXinDataLX(int currentPage,int cateID,String keywords,String userID);
	/**获取信件列表(查询)*/
	public HashMap<String,Object> getXinListSearch(int currentPage,int cateID,String keywords,String userID);
}
