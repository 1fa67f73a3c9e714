/*
 * Contract for a news list, paged comments on one news item, posting a comment, and fetching page
 * content.
 */
package com.renlelix.jz12345.busses;

import com.renlelix.jz12345.model.ResultInfo;

public interface NewsIN {

	public ResultInfo getNewList(int page, int tpye);

	public ResultInfo getNewsComment(int page, String newsID);

	public ResultInfo SendNewsComment(String newsID, String userID, String content);

	public ResultInfo GetNewsHtml();

}
