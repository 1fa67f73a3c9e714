/*
 * Checks how ParseJsonTool.getXinListInfo turns a letter-list reply into a ResultInfo of Sq rows,
 * and how ErrorDictionary maps status codes to text.
 */
package com.renlelix.jz12345.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.renlelix.jz12345.model.ResultInfo;
import com.renlelix.jz12345.model.Sq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reply shape that the letter-list jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ParseJsonToolTest {

	@Test
	public void letterListGivesEachRowItsOwnReplies() {
		// Fields shared by both entries, so the two rows differ only in xinID, xinTitle and
		// replyInfo.
		String row = "\"userCode\":\"U1\",\"xinDate\":\"2026-12-01\",\"xinCategory\":\"城市管理\",\"xinContent\":\"c\","
				+ "\"visitCount\":\"3\",\"commentCount\":\"1\",\"attractionCount\":\"0\"";
		ResultInfo list = ParseJsonTool.getXinListInfo("{\"respStatus\":1,\"pageCount\":2,\"recordCount\":12,\"xinInfo\":["
				+ "{\"xinID\":\"1\",\"xinTitle\":\"路灯不亮\"," + row + ",\"replyInfo\":[{\"deptName2\":\"城建局\","
				+ "\"deptName3\":\"路灯所\",\"content\":\"已修复\",\"star\":\"5\"}]},"
				+ "{\"xinID\":\"2\",\"xinTitle\":\"井盖缺失\"," + row + "}]}");
		assertEquals(2, list.getPageCount());
		assertEquals(12, list.getRecordCount());
		Sq first = (Sq) list.getmDataList().get(0);
		Sq second = (Sq) list.getmDataList().get(1);
		assertEquals("路灯不亮", first.getXinTitle());
		assertEquals("城市管理", first.getCategory());
		assertEquals("城建局", first.getmDept().get(0).getDepName2());
		// The second entry has no replyInfo key, so its department list is null.
		assertNull(second.getmDept());
	}

	/** Issue 28: a status with no text of its own gives the unknown-error text, whatever was looked up before. */
	@Test
	public void unknownStatusGivesTheUnknownErrorText() {
		assertEquals("密码错误", ErrorDictionary.getError(15));
		// Code 99 is looked up right after a known code, so any value left over from the earlier
		// lookup would show here.
		assertEquals("未知错误", ErrorDictionary.getError(99));
	}
}
