/*
 * Contract for a paged, filtered list fetch and a category lookup returned as a map.
 */
package com.renlelix.jz12345.busses;

import com.renlelix.jz12345.model.ResultInfo;

import java.util.HashMap;

public interface ExposureIN {	
		
	public ResultInfo getExposureList(int current_page,int cateID,String keywords);

	public HashMap<String, Object> getExposureCategory();
	
}
