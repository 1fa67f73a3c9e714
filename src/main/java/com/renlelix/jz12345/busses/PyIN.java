/*
 * Contract for a top-level list, paged keyword-filtered lists under an ID or code, detail lookups
 * by code, and posting a starred review.
 */
package com.renlelix.jz12345.busses;

import com.renlelix.jz12345.model.Py;

import java.util.HashMap;
import java.util.List;

public interface PyIN {

	public List loadL2List();

	public HashMap loadL2WinList(int page, String dept2ID, String keywords);

	public HashMap<Object, Object> loadPerList(int page, String code, String key);

	public Py WinDetail(String pCode);

	public Py PersonDetail(String pCode);
	
	public int SendReview(String personcode, int star,
			String contend, String tel) ;
}
