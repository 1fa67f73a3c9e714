/*
 * Turns the JSON text of server replies into the app's model objects, with one static method for
 * each kind of reply and no state shared between calls. Most methods follow one path: a
 * JSONTokener reads the first value, that value is cast to JSONObject, the integer respStatus is
 * read, and the remaining keys are copied only when it equals 1. The result goes into a
 * ResultInfo, a model object, a HashMap, an ArrayList or a bare int. A JSONException is printed
 * and swallowed, so callers receive whatever was built before the failure rather than an
 * exception. Several methods return null instead of an empty result when the status is not 1.
 */
package com.renlelix.jz12345.utility;

import android.graphics.Bitmap;
import android.util.Log;

import com.renlelix.jz12345.model.CommnetInfo;
import com.renlelix.jz12345.model.Dep2;
import com.renlelix.jz12345.model.Dept;
import com.renlelix.jz12345.model.DriverInfo;
import com.renlelix.jz12345.model.Exposure;
import com.renlelix.jz12345.model.GajjInfo;
import com.renlelix.jz12345.model.GasInfo;
import com.renlelix.jz12345.model.InvoiceInfo;
import com.renlelix.jz12345.model.News;
import com.renlelix.jz12345.model.Py;
import com.renlelix.jz12345.model.ResultInfo;
import com.renlelix.jz12345.model.Sq;
import com.renlelix.jz12345.model.UpdataInfo;
import com.renlelix.jz12345.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 
 * 解析json的工具类
 * 
 */
public class ParseJsonTool {
	/**
	 * Tag for the Log.i debug lines written by several parsers below. Those lines print raw reply
	 * content such as news tags, the update URL, image URLs and whole HTML bodies.
	 */
	private static final String TAG_LOG = "sysout";
	private String name;
	private String accumulate;
	private String time;
	private String validity_start;
	private String validity_end;
	private String state;
	private String respStatus;

	/**
	 * 违法信息查询
	 * 
	 * @param xml
	 */
	public static ResultInfo getGajjInfo(String xml) {
		HashMap<String, Object> item = new HashMap<String, Object>();
		// This ResultInfo is returned even when parsing fails. A caller then gets only what a
		// fresh ResultInfo holds, with no list attached, so it should check respStatus before
		// reading mDataList.
		ResultInfo imInfo = new ResultInfo();
		ArrayList listGajj = new ArrayList();
		// nextValue yields the first JSON value in the text and the next line casts it to
		// JSONObject. A reply whose top level is an array or a bare string makes that cast throw
		// ClassCastException, which the catch below does not handle. The same holds for every
		// parser in this class that uses the tokener.
		JSONTokener jsonParser = new JSONTokener(xml);
		try {
			JSONObject info = (JSONObject) jsonParser.nextValue();

			int respStatus = info.getInt("respStatus");
			imInfo.setRespStatus(respStatus);
			if (respStatus == 1) {
				// The array is taken from a second, separate parse of the same text rather than
				// from info. Both parses see identical content, so the result is the same; the
				// text is simply parsed twice.
				JSONObject gajjInfo = new JSONObject(xml);
				JSONArray gajjBroke = gajjInfo.getJSONArray("gajjBroke");
				for (int i = 0; i < gajjBroke.length(); i++) {
					JSONObject jsonObj = (JSONObject) gajjBroke.opt(i);
					// Each of the four fields is fetched with get and cast to String, so the
					// server must send them as JSON strings. A numeric value here raises
					// ClassCastException rather than a JSONException, and that leaves the method
					// without a return value.
					String id = (String) jsonObj.get("序号");
					String time = (String) jsonObj.get("违法时间");
					String address = (String) jsonObj.get("违法地点");
					String action = (String) jsonObj.get("违法行为");
					GajjInfo mGajjInfo = new GajjInfo();
					mGajjInfo.setId(id);
					mGajjInfo.setDate(time);
					mGajjInfo.setAddress(address);
					mGajjInfo.setEvent(action);
					listGajj.add(mGajjInfo);
				}
				// The list is attached only after every element has been read. An exception on any
				// element leaves mDataList unset even though respStatus was already recorded as 1.
				imInfo.setmDataList(listGajj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return imInfo;
	}

	/**
	 * 燃气信息查询
	 * 
	 * @param xml
	 * @return
	 */
	public static GasInfo getGasinfo(String xml) {
		GasInfo mGasInfo = new GasInfo();
		JSONTokener jsonParser = new JSONTokener(xml);
		try {
			JSONObject info = (JSONObject) jsonParser.nextValue();
			int respStatus = info.getInt("respStatus");
			mGasInfo.setRespStatus(respStatus);
			// All twelve keys are required when the status is 1. getString throws for a missing
			// key, and because every read comes before the first setter, a missing key leaves the
			// GasInfo holding only respStatus.
			if (respStatus == 1) {
				// getString turns a non-string value into its text form, so a meter reading sent
				// as the number 123 arrives here as "123". No numeric parsing is done in this
				// method.
				String gasCode = info.getString("购气编号");
				String name = info.getString("用户姓名");
				String date = info.getString("最后抄表时间");
				String lastCount = info.getString("上期表指针");
				String count = info.getString("本期表指针");
				String price = info.getString("单价");
				String qty = info.getString("本期用气量");
				String amount = info.getString("本期使用金额");
				String lastBalance = info.getString("上期余额");
				String balance = info.getString("现余额");
				String latefee = info.getString("现滞纳金");
				String finalAmount = info.getString("最后缴费金额");

				mGasInfo.setGasCode(gasCode);
				mGasInfo.setName(name);
				mGasInfo.setDate(date);
				mGasInfo.setLastCount(lastCount);
				mGasInfo.setCount(count);
				mGasInfo.setPrice(price);
				mGasInfo.setQty(qty);
				mGasInfo.setAmount(amount);
				mGasInfo.setLastBalance(lastBalance);
				mGasInfo.setBalance(balance);
				mGasInfo.setLatefee(latefee);
				mGasInfo.setFinalAmount(finalAmount);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mGasInfo;
	}

	/**
	 * 机动车驾驶人信息查询
	 * 
	 * @param xml
	 * @return
	 */
	public static DriverInfo getDriverInfo(String xml) {
		DriverInfo mDriverInfo = new DriverInfo();
		JSONTokener jsonParser = new JSONTokener(xml);
		try {
			JSONObject info = (JSONObject) jsonParser.nextValue();
			int respStatus = info.getInt("respStatus");
			mDriverInfo.setRespStatus(respStatus);
			// The six reads all happen before any setter runs. A missing key therefore leaves
			// every field except respStatus empty, and a score sent as 3 is stored as the string
			// "3".
			if (respStatus == 1) {
				String name = info.getString("姓名");
				String accumulate = info.getString("累积记分");
				String time = info.getString("体检时间");
				String validity_start = info.getString("有效期始");
				String validity_end = info.getString("有效期止");
				String state = info.getString("状态");
				mDriverInfo.setName(name);
				mDriverInfo.setAccumulate(accumulate);
				mDriverInfo.setTime(time);
				mDriverInfo.setValidity_start(validity_start);
				mDriverInfo.setValidity_end(validity_end);
				mDriverInfo.setState(state);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mDriverInfo;
	}

	/**
	 * 解析昵称
	 * 
	 * @param json
	 * @return
	 */
	public static String parseNickFromJson(String json, int shareTag) {
		String nick = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			// shareTag selects the reply layout. A value of 1 reads data.nick from a nested
			// object, 0 reads the top-level name, and any other value leaves nick null. No
			// respStatus check is made in this method.
			if (shareTag == 1) {
				jsonObject = jsonObject.getJSONObject("data");
				// nick is fetched with get and cast, so it must be a JSON string. The shareTag 0
				// branch uses getString, which would also accept a number.
				nick = (String) jsonObject.get("nick");
			} else if (shareTag == 0) {
				nick = jsonObject.getString("name");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Null comes back when parsing fails, when the expected key is missing, or when shareTag
		// is neither 0 nor 1. Callers cannot tell these cases apart.
		return nick;
	}

	/**
	 * 普通发票查询
	 * 
	 * @param json
	 * @return
	 */
	public static InvoiceInfo parseInvoiceInfo(String json) {
		InvoiceInfo mInfo = new InvoiceInfo();
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject info = (JSONObject) jsonParser.nextValue();

			int respStatus = info.getInt("respStatus");
			mInfo.setRespStatus(respStatus);
			// The six invoice fields are all read before any setter runs. A missing key therefore
			// returns an InvoiceInfo with only respStatus set.
			if (respStatus == 1) {
				String buydate = info.getString("buydate");
				String type = info.getString("type");
				String taxpayer = info.getString("taxpayer");
				String title = info.getString("title");
				String authorities = info.getString("authorities");
				String status = info.getString("status");
				mInfo.setBuydate(buydate);
				mInfo.setType(type);
				mInfo.setTaxpayer(taxpayer);
				mInfo.setTitle(title);
				mInfo.setAuthorities(authorities);
				mInfo.setStatus(status);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mInfo;
	}

	/**
	 * 解析开票单位详细信息
	 * 
	 * @param xmlData
	 * @return
	 */
	public static InvoiceInfo parseInvoiceInfoDepth(String xmlData) {
		InvoiceInfo mInfo = new InvoiceInfo();
		try {
			JSONTokener jsonParser = new JSONTokener(xmlData);
			JSONObject info = (JSONObject) jsonParser.nextValue();

			int respStatus = info.getInt("respStatus");
			mInfo.setRespStatus(respStatus);
			// This method reads the same six keys as parseInvoiceInfo plus payer and opendate. All
			// eight must be present for any of them to be stored.
			if (respStatus == 1) {
				String buydate = info.getString("buydate");
				String type = info.getString("type");
				String taxpayer = info.getString("taxpayer");
				String title = info.getString("title");
				String authorities = info.getString("authorities");
				String status = info.getString("status");
				String payer = info.getString("payer");
				String opendate = info.getString("opendate");
				mInfo.setBuydate(buydate);
				mInfo.setType(type);
				mInfo.setTaxpayer(taxpayer);
				mInfo.setTitle(title);
				mInfo.setAuthorities(authorities);
				mInfo.setStatus(status);
				mInfo.setPayer(payer);
				mInfo.setOpendate(opendate);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mInfo;
	}

	public static HashMap<String, Object> parseGetInvoiceWinList(String xmlData) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		ArrayList list = new ArrayList();
		try {
			JSONTokener jsonParser = new JSONTokener(xmlData);
			JSONObject info = (JSONObject) jsonParser.nextValue();

			// Unlike most parsers here, this one does not gate on respStatus. It reads the status
			// as a string, so a numeric 1 becomes "1", and then reads ITEM whatever the status is.
			String respStatus = info.getString("respStatus");
			// As in getGajjInfo, ITEM is read from a second parse of the same text rather than
			// from info.
			JSONObject jsonInfo = new JSONObject(xmlData);
			JSONArray item = jsonInfo.getJSONArray("ITEM");
			for (int i = 0; i < item.length(); i++) {
				JSONObject jsonObj = (JSONObject) item.opt(i);
				// Each element must carry invoiceCode, invoiceNo and winLevel as JSON strings. The
				// resulting InvoiceInfo has only these three fields set.
				String invoiceCode = (String) jsonObj.get("invoiceCode");
				String invoiceNo = (String) jsonObj.get("invoiceNo");
				String winLevel = (String) jsonObj.get("winLevel");
				InvoiceInfo mInfo = new InvoiceInfo();
				mInfo.setInvoiceCode(invoiceCode);
				mInfo.setInvoiceNo(invoiceNo);
				mInfo.setWinLevel(winLevel);
				list.add(mInfo);
			}
			// Both entries are put only after the loop finishes. Any failure returns an empty map,
			// so callers must handle a missing respStatus key as well as a missing item list.
			map.put("respStatus", respStatus);
			map.put("item", list);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return map;
	}

	/**
	 * 解析发票中奖信息
	 * 
	 * @param xmlData
	 * @return
	 */
	public static ResultInfo parseGetInvoiceWin(String xmlData) {
		ResultInfo mInfo = new ResultInfo();
		ArrayList list = new ArrayList();
		try {
			JSONTokener jsonParser = new JSONTokener(xmlData);
			JSONObject info = (JSONObject) jsonParser.nextValue();

			int respStatus = info.getInt("respStatus");
			mInfo.setRespStatus(respStatus);
			if (respStatus == 1) {
				// drawTime is stored through setData on the ResultInfo. Each ITEM element then
				// adds one InvoiceInfo with only winLevel set, so the list length equals the
				// number of ITEM elements.
				String drawTime = info.getString("drawTime");
				mInfo.setData(drawTime);
				JSONArray item = info.getJSONArray("ITEM");
				for (int i = 0; i < item.length(); i++) {
					InvoiceInfo mInvoiceInfo = new InvoiceInfo();
					JSONObject object = (JSONObject) item.opt(i);
					String winLevel = (String) object.get("winLevel");
					mInvoiceInfo.setWinLevel(winLevel.toString());
					list.add(mInvoiceInfo);
				}
				// A failure inside the loop skips this call, so respStatus can be 1 while
				// mDataList stays unset.
				mInfo.setmDataList(list);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mInfo;
	}

	/**
	 * 解析信件业务类型列表
	 * 
	 * @param xmlData
	 * @return
	 */
	public static ArrayList getXinCategoryForXd(String xmlData) {
		ArrayList list = new ArrayList();
		try {
			JSONTokener jsonParser = new JSONTokener(xmlData);
			JSONObject info = (JSONObject) jsonParser.nextValue();
			// This reply spells the status key RespStatus with a capital R. Reading respStatus
			// here would throw, and the method would return an empty list.
			int RespStatus = info.getInt("RespStatus");
			if (RespStatus == 1) {
				JSONArray item = info.getJSONArray("xinCateResult");

				for (int i = 0; i < item.length(); i++) {
					JSONObject jsonObj = (JSONObject) item.opt(i);
					String category = (String) jsonObj.get("Name");
					// XinLXID is read as an int and turned back into text, so 7 becomes "7".
					// getInt also accepts a numeric string such as "7", but a non-numeric value
					// throws and ends the loop.
					String cateID = String
							.valueOf(jsonObj.getInt("XinLXID"));

					// Only cateID and category are filled here. The count fields that
					// getXinCategory fills stay unset on these Sq objects.
					Sq mInfo = new Sq();
					mInfo.setCateID(cateID);
					mInfo.setCategory(category);
					list.add(mInfo);

				}
			} else {
				// A status other than 1 returns null. A JSONException instead returns the list
				// built so far, which may be partly filled, so null means only a non-1 status.
				list = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * 解析信件业务类型列表
	 * 
	 * @param xmlData
	 * @return
	 */
	public static ArrayList getXinCategory(String xmlData) {
		ArrayList list = new ArrayList();
		try {
			JSONTokener jsonParser = new JSONTokener(xmlData);
			JSONObject info = (JSONObject) jsonParser.nextValue();

			// This reply uses lowercase respStatus. Each category element must give cateID,
			// category, count and countFinish as JSON strings, and the counts are kept as text.
			int respStatus = info.getInt("respStatus");
			if (respStatus == 1) {
				JSONArray item = info.getJSONArray("xinCategory");
				for (int i = 0; i < item.length(); i++) {
					JSONObject jsonObj = (JSONObject) item.opt(i);
					String cateID = (String) jsonObj.get("cateID");
					String category = (String) jsonObj.get("category");
					String count = (String) jsonObj.get("count");
					String countFinish = (String) jsonObj.get("countFinish");

					Sq mInfo = new Sq();
					mInfo.setCateID(cateID);
					mInfo.setCategory(category);
					mInfo.setCount(count);
					mInfo.setCountFinish(countFinish);
					list.add(mInfo);

				}
			} else {
				// As in getXinCategoryForXd, null signals a non-1 status, while a parse failure
				// returns the partly built list.
				list = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 解析拨打信件查询结果列表
	 * 
	 * @param xmlData
	 * @return
	 */
	public static ResultInfo getXinListInfo(String xmlData) {
		ResultInfo mResultInfo = new ResultInfo();
		ArrayList<Sq> list = new ArrayList<Sq>();
		try {
			JSONTokener jsonParser = new JSONTokener(xmlData);
			JSONObject info = (JSONObject) jsonParser.nextValue();

			int respStatus = info.getInt("respStatus");
			mResultInfo.setRespStatus(respStatus);
			if (respStatus == 1) {
				// pageCount and recordCount must be present. They are set on the result before the
				// array is read, so a failure while reading items still leaves the counts in
				// place.
				int pageCount = info.getInt("pageCount");
				int recordCount = info.getInt("recordCount");
				mResultInfo.setPageCount(pageCount);
				mResultInfo.setRecordCount(recordCount);
				JSONArray item = info.getJSONArray("xinInfo");

				for (int i = 0; i < item.length(); i++) {
					// deplist is reset to null for every letter. A letter without replyInfo
					// therefore gets a null mDept rather than an empty list, and replies never
					// carry over from one letter to the next.
					ArrayList<Dept> deplist = null;
					JSONObject jsonObj = (JSONObject) item.opt(i);
					String userCode = (String) jsonObj.get("userCode");
					String xinID = (String) jsonObj.get("xinID");
					String xinDate = (String) jsonObj.get("xinDate");
					String xinCategory = (String) jsonObj.get("xinCategory");
					String xinTitle = (String) jsonObj.get("xinTitle");
					String xinContent = (String) jsonObj.get("xinContent");
					String visitCount = (String) jsonObj.get("visitCount");
					String commentCount = (String) jsonObj.get("commentCount");
					String attractionCount = (String) jsonObj
							.get("attractionCount");
					Sq mInfo = new Sq();
					mInfo.setUserCode(userCode);
					mInfo.setXinDate(xinDate);
					mInfo.setXinID(xinID);
					mInfo.setCategory(xinCategory);
					mInfo.setXinTitle(xinTitle);
					mInfo.setXinContent(xinContent);
					mInfo.setVisitCount(visitCount);
					mInfo.setCommentCount(commentCount);
					mInfo.setAttractionCount(attractionCount);
					// The test passes whenever replyInfo exists and is not JSON null. The
					// optJSONObject half adds nothing, because isNull already returns false for an
					// object. getJSONArray then requires an array, so an object value throws and
					// ends the whole parse. The same presence test recurs throughout this class.
					if (jsonObj.optJSONObject("replyInfo") != null
							|| jsonObj.isNull("replyInfo") == false) {
						deplist = new ArrayList<Dept>();

						JSONArray replyInfo = jsonObj
								.getJSONArray("replyInfo");
						for (int j = 0; j < replyInfo.length(); j++) {
							// Each reply element must supply deptName2, deptName3, content and
							// star as strings. star stays text, for example "5", rather than a
							// number.
							JSONObject reply = (JSONObject) replyInfo.opt(j);
							String deptName2 = (String) reply
									.get("deptName2");
							String deptName3 = (String) reply
									.get("deptName3");
							String content = (String) reply.get("content");
							String star = (String) reply.get("star");
							Dept mDept = new Dept();
							mDept.setDepName2(deptName2);
							mDept.setDepName3(deptName3);
							mDept.setDepContent(content);
							mDept.setStar(star);
							deplist.add(mDept);
						}

					}
					mInfo.setmDept(deplist);
					list.add(mInfo);
				}
				// Letters are added only after their replies are read. An error midway leaves
				// mDataList unset and the earlier letters lost with it.
				mResultInfo.setmDataList(list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mResultInfo;
	}

	/**
	 * 解析拨打信件查询结果列表
	 * 
	 * @param xmlData
	 * @return
	 */
	public static HashMap getXinListSearchInfo(String xmlData) {
		HashMap map = new HashMap();
		ArrayList list = new ArrayList();
		try {

			JSONTokener jsonParser = new JSONTokener(xmlData);
			JSONObject info = (JSONObject) jsonParser.nextValue();

			int respStatus = info.getInt("respStatus");
			// The status and pageCount go into the map as Integer objects, so callers read
			// map.get("respStatus") as an Integer, not as a String.
			map.put("respStatus", respStatus);
			if (respStatus == 1) {
				int pageCount = info.getInt("pageCount");
				map.put("pageCount", pageCount);
				JSONArray item = info.getJSONArray("xinInfo");

				for (int i = 0; i < item.length(); i++) {
					JSONObject jsonObj = (JSONObject) item.opt(i);
					String xinID = (String) jsonObj.get("xinID");
					String xinDate = (String) jsonObj.get("xinDate");
					String xinCategory = (String) jsonObj.get("xinCategory");
					String xinTitle = (String) jsonObj.get("xinTitle");
					Sq mInfo = new Sq();
					mInfo.setXinID(xinID);
					mInfo.setXinDate(xinDate);
					// The category is stored through setXinCategory here, while getXinListInfo
					// stores the same reply field through setCategory. Code that reads these Sq
					// objects has to use the matching getter.
					mInfo.setXinCategory(xinCategory);
					mInfo.setXinTitle(xinTitle);
					list.add(mInfo);
				}
				// The xinInfo entry appears only after the whole array is read successfully. A
				// failing element leaves the map with respStatus and pageCount but no list.
				map.put("xinInfo", list);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * 解析拨打信件结果详细
	 * 
	 * @param xmlData
	 * @return
	 */
	public static HashMap getXinDetailInfo(String xmlData) {
		HashMap map = new HashMap();
		ArrayList deplist = new ArrayList();
		ArrayList commlist = new ArrayList();
		ArrayList sqlist = new ArrayList();
		try {
			JSONTokener jsonParser = new JSONTokener(xmlData);
			JSONObject info = (JSONObject) jsonParser.nextValue();

			int respStatus = info.getInt("respStatus");
			map.put("respStatus", respStatus);
			if (respStatus == 1) {
				// Each of the eleven top-level strings is put into the map right after it is read.
				// A missing key therefore leaves the earlier entries in the map and drops the
				// rest. The reply's key XinID, with a capital X, is stored under xinID.
				String webXinUrl = info.getString("webXinUrl");
				map.put("webXinUrl", webXinUrl);
				String userCode = info.getString("userCode");
				map.put("userCode", userCode);
				String xinID = info.getString("XinID");
				map.put("xinID", xinID);
				String xinDate = info.getString("xinDate");
				map.put("xinDate", xinDate);
				String xinCategory = info.getString("xinCategory");
				map.put("xinCategory", xinCategory);
				String xinTitle = info.getString("xinTitle");
				map.put("xinTitle", xinTitle);
				String xinContent = info.getString("xinContent");
				map.put("xinContent", xinContent);
				String commentCount = info.getString("commentCount");
				map.put("commentCount", commentCount);
				String attractionCount = info.getString("attractionCount");
				map.put("attractionCount", attractionCount);
				String visitCount = info.getString("visitCount");
				map.put("visitCount", visitCount);
				String imgAddress = info.getString("imgAddress");
				map.put("imgAddress", imgAddress);

				if (info.optJSONObject("comment") != null
						|| info.isNull("comment") == false) {
					JSONArray comment = info.getJSONArray("comment");
					for (int i = 0; i < comment.length(); i++) {
						JSONObject jsonObj = (JSONObject) comment.opt(i);
						String Code = (String) jsonObj.get("userCode");
						String content = (String) jsonObj.get("content");
						String createTime = (String) jsonObj.get("createTime");
						CommnetInfo mComment = new CommnetInfo();
						// An empty userCode is shown as 手机用户. Any other code gets a prefix, so
						// "1024" becomes "用户ID:1024". The code must be a JSON string, or the cast
						// before this line throws.
						if (Code.equals("")) {
							mComment.setCode("手机用户");
						} else {
							mComment.setCode("用户ID:" + Code);
						}
						mComment.setContent(content);
						mComment.setCreateTime(createTime);
						commlist.add(mComment);

					}
					// The commlist, deplist and imagelist entries exist only when the reply
					// carried those arrays. Each map.get on them can return null.
					map.put("commlist", commlist);
				}

				if (info.optJSONObject("reply") != null
						|| info.isNull("reply") == false) {
					JSONArray reply = info.getJSONArray("reply");
					for (int i = 0; i < reply.length(); i++) {
						JSONObject jsonObj = (JSONObject) reply.opt(i);
						String deptName2 = (String) jsonObj.get("deptName2");
						String deptName3 = (String) jsonObj.get("deptName3");
						String deptContent = (String) jsonObj.get("content");
						String star = (String) jsonObj.get("star");
						Dept mDept = new Dept();
						mDept.setDepName2(deptName2);
						mDept.setDepName3(deptName3);
						mDept.setDepContent(deptContent);
						mDept.setStar(star);
						deplist.add(mDept);
					}
					map.put("deplist", deplist);
				}

				if (info.optJSONObject("image") != null
						|| info.isNull("image") == false) {
					JSONArray image = info.getJSONArray("image");
					for (int i = 0; i < image.length(); i++) {
						JSONObject jsonObj = (JSONObject) image.opt(i);
						// Each image element is wrapped in an Sq with only imageHttp set. The
						// value is cast, so it must be a JSON string.
						String imageHttp = (String) jsonObj.get("image");
						Sq sq = new Sq();
						sq.setImageHttp(imageHttp);
						sqlist.add(sq);
					}
					map.put("imagelist", sqlist);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * 解析发私信获取错误码
	 * 
	 * @param xmlData
	 * @return
	 */
	public static Sq getSendXinInfo(String xmlData) {
		Sq mSq = null;
		try {
			JSONTokener jsonParser = new JSONTokener(xmlData);
			JSONObject info = (JSONObject) jsonParser.nextValue();

			// The Sq is created only when the status is 1 and both xinID and xinCode were read.
			// Null therefore covers a non-1 status, a missing key and a parse error alike, and a
			// non-null result always carries respStatus 1.
			int respStatus = info.getInt("respStatus");
			if (respStatus == 1) {
				String xinID = info.getString("xinID");
				String xinCode = info.getString("xinCode");
				mSq = new Sq();
				mSq.setRespStatus(respStatus);
				mSq.setXinID(xinID);
				mSq.setXinCode(xinCode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mSq;
	}

	/**
	 * 解析点赞获取tag
	 * 
	 * @param xmlData
	 * @return
	 */
	public static ResultInfo getRresInfo(String xmlData) {
		ResultInfo mInfo = new ResultInfo();
		try {
			JSONTokener jsonParser = new JSONTokener(xmlData);
			JSONObject info = (JSONObject) jsonParser.nextValue();
			int respStatus = info.getInt("respStatus");
			mInfo.setRespStatus(respStatus);
			if (respStatus == 1) {
				// The setupComment integer from the reply is stored as the ResultInfo tag.
				// sendNewsComment stores the same key through setSetupComment instead.
				int setupComment = info.getInt("setupComment");
				mInfo.setTag(setupComment);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mInfo;
	}

	/**
	 * 解析关注受理单位
	 * 
	 * @param xmlData
	 * @return
	 */
	public static int sendAttention(String xmlData) {
		// The result is 0 when the text cannot be parsed or has no respStatus. That is the same
		// value the server might send, so 0 cannot be read as a definite server answer.
		int respStatus = 0;
		try {
			JSONTokener jsonParser = new JSONTokener(xmlData);
			JSONObject info = (JSONObject) jsonParser.nextValue();
			respStatus = info.getInt("respStatus");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return respStatus;
	}

	/**
	 * 曝光列表查询
	 * 
	 * @param xmlData
	 * @return
	 */
	public static ResultInfo getExposureList(String xmlData) {
		ResultInfo mdata = new ResultInfo();
		ArrayList<Exposure> arrayList = new ArrayList<Exposure>();
		try {
			JSONTokener jsonParser = new JSONTokener(xmlData);
			JSONObject info = (JSONObject) jsonParser.nextValue();
			int respStatus = info.getInt("respStatus");
			mdata.setRespStatus(respStatus);
			if (respStatus == 1) {
				// recordCount and pageCount are required and stored before the item array is
				// touched.
				int recordCount = info.getInt("recordCount");
				mdata.setRecordCount(recordCount);
				int pageCount = info.getInt("pageCount");
				mdata.setPageCount(pageCount);
				if (info.optJSONObject("xinInfo") != null
						|| info.isNull("xinInfo") == false) {
					JSONArray xinInfo = info.getJSONArray("xinInfo");
					for (int i = 0; i < xinInfo.length(); i++) {
						Exposure mExposure = new Exposure();
						JSONObject jsonObj = (JSONObject) xinInfo.opt(i);
						String xinID = (String) jsonObj.get("xinID");
						String xinTitle = (String) jsonObj.get("xinTitle");
						String xinContent = (String) jsonObj.get("xinContent");
						String status = (String) jsonObj.get("status");
						// The image URL, title, content, status and both size fields must all be
						// JSON strings.
						String imageUrl = (String) jsonObj.get("image");
						String width = (String) jsonObj.get("width");
						String height = (String) jsonObj.get("height");
						mExposure.setXinID(xinID);
						mExposure.setXinTitle(xinTitle);
						mExposure.setXinContent(xinContent);
						mExposure.setStatus(status);
						// Width and height arrive as text. An empty string maps to 0, and
						// otherwise Integer.parseInt is applied, so "480" becomes 480. A value
						// such as "480px" raises NumberFormatException, which the JSONException
						// catch does not cover.
						if (width.equals("")) {
							mExposure.setWidth(0);
						} else {
							mExposure.setWidth(Integer.parseInt(width));
						}
						if (height.equals("")) {
							mExposure.setHeight(0);
						} else {
							mExposure.setHeight(Integer.parseInt(height));
						}

						mExposure.setImageUrl(imageUrl);
						arrayList.add(mExposure);
					}

					// The list is set only when xinInfo is present. A reply without it leaves
					// mDataList unset even with status 1.
					mdata.setmDataList(arrayList);

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mdata;
	}

	/**
	 * 曝光分类列表
	 * 
	 * @param xmlData
	 * @return
	 */
	public static HashMap<String, Object> getExposureCategoryInfo(String xmlData) {
		int respStatus = 0;
		HashMap<String, Object> mHashMap = new HashMap<String, Object>();
		ArrayList<Exposure> arrayList = new ArrayList<Exposure>();
		try {
			JSONTokener jsonParser = new JSONTokener(xmlData);
			JSONObject info = (JSONObject) jsonParser.nextValue();
			respStatus = info.getInt("respStatus");
			if (respStatus == 1) {
				// respStatus is put into the map only when it is 1. An empty map therefore signals
				// any other status or a parse failure, and the local respStatus never leaves the
				// method.
				mHashMap.put("respStatus", respStatus);
				// allCount is kept as a string. getString would turn a numeric value into text, so
				// 12 becomes "12".
				String allCount = info.getString("allCount");
				mHashMap.put("allCount", allCount);

				if (info.optJSONObject("xinCategory") != null
						|| info.isNull("xinCategory") == false) {
					JSONArray xinCategory = info.getJSONArray("xinCategory");
					for (int i = 0; i < xinCategory.length(); i++) {
						Exposure mExposure = new Exposure();
						JSONObject jsonObj = (JSONObject) xinCategory.opt(i);
						String cateID = (String) jsonObj.get("cateID");
						String category = (String) jsonObj.get("category");
						String count = (String) jsonObj.get("count");
						String countFinish = (String) jsonObj
								.get("countFinish");
						String imageUrl = (String) jsonObj.get("image");
						mExposure.setCateID(cateID);
						mExposure.setCategory(category);
						mExposure.setCount(count);
						mExposure.setCountFinish(countFinish);
						mExposure.setImageUrl(imageUrl);
						arrayList.add(mExposure);
					}

					// Each category element adds an Exposure holding cateID, category, count,
					// countFinish and an image URL, all as strings.
					mHashMap.put("xinCategory", arrayList);

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mHashMap;
	}

	/**
	 * 曝光详情
	 * 
	 * @param xmlData
	 * @return
	 */
	public static HashMap getExposureDetailInfo(String xmlData) {
		HashMap map = new HashMap();
		ArrayList deplist = new ArrayList();
		ArrayList commlist = new ArrayList();
		ArrayList sqlist = new ArrayList();
		try {
			JSONTokener jsonParser = new JSONTokener(xmlData);
			JSONObject info = (JSONObject) jsonParser.nextValue();
			int respStatus = info.getInt("respStatus");
			if (respStatus == 1) {
				// The steps mirror getXinDetailInfo with one extra status field. As in
				// getExposureCategoryInfo, respStatus is put into the map only on success, so a
				// missing key means failure.
				map.put("respStatus", respStatus);
				String webXinUrl = info.getString("webXinUrl");
				map.put("webXinUrl", webXinUrl);
				String userCode = info.getString("userCode");
				map.put("userCode", userCode);
				String xinID = info.getString("XinID");
				map.put("xinID", xinID);
				String xinDate = info.getString("xinDate");
				map.put("xinDate", xinDate);
				String xinCategory = info.getString("xinCategory");
				map.put("xinCategory", xinCategory);
				String status = info.getString("status");
				map.put("status", status);
				String xinTitle = info.getString("xinTitle");
				map.put("xinTitle", xinTitle);
				String xinContent = info.getString("xinContent");
				map.put("xinContent", xinContent);
				String commentCount = info.getString("commentCount");
				map.put("commentCount", commentCount);
				String attractionCount = info.getString("attractionCount");
				map.put("attractionCount", attractionCount);
				String visitCount = info.getString("visitCount");
				map.put("visitCount", visitCount);
				String imgAddress = info.getString("imgAddress");
				map.put("imgAddress", imgAddress);

				if (info.optJSONObject("comment") != null
						|| info.isNull("comment") == false) {
					JSONArray comment = info.getJSONArray("comment");
					for (int i = 0; i < comment.length(); i++) {
						JSONObject jsonObj = (JSONObject) comment.opt(i);
						String Code = (String) jsonObj.get("userCode");
						String content = (String) jsonObj.get("content");
						String createTime = (String) jsonObj.get("createTime");
						CommnetInfo mComment = new CommnetInfo();
						// The same labelling as in getXinDetailInfo applies: an empty code becomes
						// 手机用户, and any other code gets the 用户ID: prefix.
						if (Code.equals("")) {
							mComment.setCode("手机用户");
						} else {
							mComment.setCode("用户ID:" + Code);
						}
						mComment.setContent(content);
						mComment.setCreateTime(createTime);
						commlist.add(mComment);

					}
					map.put("commlist", commlist);
				}

				if (info.optJSONObject("reply") != null
						|| info.isNull("reply") == false) {
					JSONArray reply = info.getJSONArray("reply");
					for (int i = 0; i < reply.length(); i++) {
						JSONObject jsonObj = (JSONObject) reply.opt(i);
						String deptName2 = (String) jsonObj.get("deptName2");
						String deptName3 = (String) jsonObj.get("deptName3");
						String deptContent = (String) jsonObj.get("content");
						String star = (String) jsonObj.get("star");
						Dept mDept = new Dept();
						mDept.setDepName2(deptName2);
						mDept.setDepName3(deptName3);
						mDept.setDepContent(deptContent);
						mDept.setStar(star);
						deplist.add(mDept);
					}
					map.put("deplist", deplist);
				}

				if (info.optJSONObject("image") != null
						|| info.isNull("image") == false) {
					JSONArray image = info.getJSONArray("image");
					for (int i = 0; i < image.length(); i++) {
						JSONObject jsonObj = (JSONObject) image.opt(i);
						// This uses getString rather than a cast, so a non-string image value is
						// stored as its text instead of throwing.
						String imageUrl = jsonObj.getString("image");
						Sq sq = new Sq();
						sq.setImageHttp(imageUrl);
						sqlist.add(sq);
					}
					map.put("imagelist", sqlist);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * 二级单位列表
	 * 
	 * @param xmlData
	 * @return
	 */
	public static HashMap getDept2List(String xmlData) {
		int respStatus = 0;
		HashMap mHashMap = new HashMap();
		ArrayList<Py> arrayList = new ArrayList<Py>();
		try {
			JSONTokener jsonParser = new JSONTokener(xmlData);
			JSONObject info = (JSONObject) jsonParser.nextValue();
			respStatus = info.getInt("respStatus");
			if (respStatus == 1) {
				// As in the other map parsers, respStatus is present only on success. Each element
				// becomes a Py carrying dept2ID and dept2Name, both read as JSON strings.
				mHashMap.put("respStatus", respStatus);
				if (info.optJSONObject("dept2List") != null
						|| info.isNull("dept2List") == false) {
					JSONArray dept2List = info.getJSONArray("dept2List");
					for (int i = 0; i < dept2List.length(); i++) {
						Py mPy = new Py();
						JSONObject jsonObj = (JSONObject) dept2List.opt(i);
						String dept2ID = (String) jsonObj.get("dept2ID");
						String dept2Name = (String) jsonObj.get("dept2Name");
						mPy.setDept2ID(dept2ID);
						mPy.setDept2Name(dept2Name);
						arrayList.add(mPy);
					}

					mHashMap.put("dept2List", arrayList);

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mHashMap;
	}

	/**
	 * 三级单位列表
	 * 
	 * @param xmlData
	 * @return
	 */
	public static HashMap<String, Object> getDept2WinList(String xmlData) {
		int respStatus = 0;
		HashMap<String, Object> mHashMap = new HashMap<String, Object>();
		ArrayList<Py> arrayList = new ArrayList<Py>();
		try {
			JSONTokener jsonParser = new JSONTokener(xmlData);
			JSONObject info = (JSONObject) jsonParser.nextValue();
			respStatus = info.getInt("respStatus");
			// respStatus is put before the status check, unlike getDept2List. Its absence
			// therefore means parsing failed before the status was read.
			mHashMap.put("respStatus", respStatus);
			if (respStatus == 1) {
				// pageCount and recordCount are stored as Integer entries. dept2WinList entries
				// become Py objects holding only a code and a name.
				int pageCount = info.getInt("pageCount");
				int recordCount = info.getInt("recordCount");
				mHashMap.put("pageCount", pageCount);
				mHashMap.put("recordCount", recordCount);
				if (info.optJSONObject("dept2WinList") != null
						|| info.isNull("dept2WinList") == false) {
					JSONArray dept2WinList = info.getJSONArray("dept2WinList");
					for (int i = 0; i < dept2WinList.length(); i++) {
						Py mPy = new Py();
						JSONObject jsonObj = (JSONObject) dept2WinList.opt(i);
						String dept2WinCode = (String) jsonObj
								.get("dept2WinCode");
						String dept2WinName = (String) jsonObj
								.get("dept2WinName");
						mPy.setDept2WinCode(dept2WinCode);
						mPy.setDept2WinName(dept2WinName);
						arrayList.add(mPy);
					}

					mHashMap.put("dept2WinList", arrayList);

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mHashMap;
	}

	/**
	 * 查看窗口编码详情
	 * 
	 * @param xmlData
	 * @return
	 */
	public static Py getdeptWincodeInfo(String xmlData) {
		Py mPy = new Py();
		JSONTokener jsonParser = new JSONTokener(xmlData);
		try {
			JSONObject info = (JSONObject) jsonParser.nextValue();
			int respStatus = info.getInt("respStatus");
			// All five reads come before the setters. A missing key leaves the fresh Py empty
			// rather than partly filled, and a failed parse also returns that empty Py, so a
			// non-null result does not prove success.
			if (respStatus == 1) {
				String code = info.getString("code");
				String name = info.getString("name");
				String tel = info.getString("tel");
				String address = info.getString("address");
				String func = info.getString("func");
				mPy.setCode(code);
				mPy.setName(name);
				mPy.setAddress(address);
				mPy.setTel(tel);
				mPy.setFunc(func);

			} else {
				// A status other than 1 gives null. This is the only case where the method returns
				// null.
				mPy = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mPy;

	}

	/**
	 * 人员列表查询
	 * 
	 * @param xmlData
	 * @return
	 */
	public static HashMap getRyList(String xmlData) {
		int respStatus = 0;
		HashMap mHashMap = new HashMap();
		ArrayList<Py> arrayList = new ArrayList<Py>();
		try {
			JSONTokener jsonParser = new JSONTokener(xmlData);
			JSONObject info = (JSONObject) jsonParser.nextValue();
			respStatus = info.getInt("respStatus");
			// Logs the status under a tag of its own rather than TAG_LOG.
			Log.i("respStatus", "" + respStatus);
			if (respStatus == 1) {
				mHashMap.put("respStatus", respStatus);
				// recordCount and pageCount must be present on success. getInt accepts a number or
				// a numeric string.
				mHashMap.put("recordCount", info.getInt("recordCount"));
				mHashMap.put("pageCount", info.getInt("pageCount"));
				if (info.optJSONObject("personList") != null
						|| info.isNull("personList") == false) {
					JSONArray data = info.getJSONArray("personList");
					for (int i = 0; i < data.length(); i++) {
						Py mPy = new Py();
						JSONObject jsonObj = (JSONObject) data.opt(i);
						String winCode = jsonObj.getString("winCode");
						String code = jsonObj.getString("code");
						String winName = jsonObj.getString("winName");
						String name = jsonObj.getString("name");
						String photo = jsonObj.getString("photo");
						mPy.setWinCode(winCode);
						mPy.setCode(code);
						mPy.setWinName(winName);
						mPy.setName(name);
						// Each photo string goes through IoTools.stringtoBitmap and then
						// IoTools.compressImage before it is stored. This image work happens once
						// per person inside the parse.
						Bitmap mBitmap = IoTools.stringtoBitmap(photo);
						mBitmap = IoTools.compressImage(mBitmap);
						mPy.setRyphoto(mBitmap);
						arrayList.add(mPy);
					}
					mHashMap.put("personList", arrayList);
				}
			} else {
				// A non-1 status yields null, while a parse exception returns the map built so
				// far. A non-null map lacking personList means the array was absent or failed
				// partway.
				mHashMap = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mHashMap;
	}

	/**
	 * 查询人员详情
	 * 
	 * @param xmlData
	 * @return
	 */
	public static Py getPersonDetail(String xmlData) {
		Py mPy = null;
		try {
			JSONTokener jsonParser = new JSONTokener(xmlData);
			JSONObject info = (JSONObject) jsonParser.nextValue();
			int respStatus = info.getInt("respStatus");
			if (respStatus == 1) {
				// The Py is created before any key is read, and all reads precede the setters. A
				// missing key therefore returns an empty Py, not null; null means only a non-1
				// status or an unparseable reply.
				mPy = new Py();

				String name = info.getString("name");
				String sex = info.getString("sex");
				String attribute = info.getString("attribute");
				String code = info.getString("code");
				String duty = info.getString("duty");
				String rank = info.getString("rank");
				String photo = info.getString("photo");
				String winName = info.getString("winName");
				String winCode = info.getString("winCode");
				mPy.setName(name);
				mPy.setCode(code);
				// duty is stored through setFunc, and sex and attribute through setcSex and
				// setcAttribute. Readers must use those getters.
				mPy.setFunc(duty);
				mPy.setRank(rank);
				mPy.setcSex(sex);
				mPy.setcAttribute(attribute);
				// The photo is decoded with IoTools.stringtoBitmap but, unlike getRyList, not
				// passed through compressImage.
				Bitmap mBitmap = IoTools.stringtoBitmap(photo);
				mPy.setRyphoto(mBitmap);
				mPy.setWinCode(winCode);
				mPy.setWinName(winName);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mPy;
	}

	/**
	 * 登录请求
	 * 
	 * @param xmlData
	 * @return
	 */
	public static UserInfo getLogin(String xmlData) {
		UserInfo mInfo = null;
		try {
			JSONTokener jsonParser = new JSONTokener(xmlData);
			JSONObject info = (JSONObject) jsonParser.nextValue();
			// The UserInfo is created only after nextValue succeeds, so unparseable text yields
			// null. A reply that lacks respStatus yields a UserInfo with no status set.
			mInfo = new UserInfo();
			int respStatus = info.getInt("respStatus");
			mInfo.setRespStatus(respStatus);
			if (respStatus == 1) {
				// The five user fields are read as strings before any setter runs. A missing one
				// leaves the UserInfo holding only respStatus.
				String userID = info.getString("userID");
				String userCode = info.getString("userCode");
				String userName = info.getString("userName");
				String name = info.getString("name");
				String tel = info.getString("tel");
				mInfo.setUserID(userID);
				mInfo.setUserCode(userCode);
				mInfo.setUserName(userName);
				mInfo.setName(name);
				mInfo.setTel(tel);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mInfo;
	}

	/**
	 * 发送注册信息
	 * 
	 * @param xmlData
	 * @return
	 */
	public static UserInfo sendRegisterInfo(String xmlData) {
		UserInfo mInfo = null;
		try {
			JSONTokener jsonParser = new JSONTokener(xmlData);
			JSONObject info = (JSONObject) jsonParser.nextValue();
			// Same shape as getLogin. null means the text did not parse, and on success only
			// userID and userCode are filled.
			mInfo = new UserInfo();
			int respStatus = info.getInt("respStatus");
			mInfo.setRespStatus(respStatus);
			if (respStatus == 1) {
				String userID = info.getString("userID");
				String userCode = info.getString("userCode");
				mInfo.setUserID(userID);
				mInfo.setUserCode(userCode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mInfo;
	}

	/**
	 * 接收验证码
	 * 
	 * @param xmlData
	 * @return
	 */
	public static int getAuthCoid(String xmlData) {
		int respStatus = 0;
		try {
			JSONTokener jsonParser = new JSONTokener(xmlData);
			JSONObject info = (JSONObject) jsonParser.nextValue();
			// Only the status is read. As with the other int parsers, 0 stands both for a parse
			// failure and for a server status of 0.
			respStatus = info.getInt("respStatus");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return respStatus;
	}

	/**
	 * 验证码确定
	 * 
	 * @param xmlData
	 * @return
	 */
	public static int sendCodeConfirm(String xmlData) {
		int respStatus = 0;
		try {
			JSONTokener jsonParser = new JSONTokener(xmlData);
			JSONObject info = (JSONObject) jsonParser.nextValue();
			// The result carries no detail beyond respStatus, and a parse failure returns 0.
			respStatus = info.getInt("respStatus");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return respStatus;
	}

	/**
	 * 验证密码
	 * 
	 * @param xmlData
	 * @return
	 */
	public static int sendPassword(String xmlData) {
		int respStatus = 0;
		try {
			JSONTokener jsonParser = new JSONTokener(xmlData);
			JSONObject info = (JSONObject) jsonParser.nextValue();
			// Returns the raw status. Callers compare it with 1, the success value used throughout
			// this class.
			respStatus = info.getInt("respStatus");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return respStatus;
	}

	/**
	 * 查询我的统计
	 * 
	 * @param xmlData
	 * @return
	 */
	public static UserInfo getMyCountInfo(String xmlData) {
		UserInfo mUserInfo = new UserInfo();

		try {
			JSONTokener jsonParser = new JSONTokener(xmlData);
			JSONObject info = (JSONObject) jsonParser.nextValue();
			int respStatus = info.getInt("respStatus");
			mUserInfo.setRespStatus(respStatus);
			if (respStatus == 1) {
				// The three counters are read with getInt, so a numeric string such as "5" is
				// accepted, while a missing key leaves all three unset because the setters come
				// after the reads.
				int xinCount = info.getInt("xinCount");
				int exposureCount = info.getInt("exposureCount");
				int attentionCount = info.getInt("attentionCount");
				mUserInfo.setXinCount(xinCount);
				mUserInfo.setExposureCount(exposureCount);
				mUserInfo.setAttentionCount(attentionCount);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mUserInfo;
	}

	/**
	 * 修改密码
	 * 
	 * @param xmlData
	 * @return
	 */
	public static int myPassword(String xmlData) {
		int respStatus = 0;
		try {
			JSONTokener jsonParser = new JSONTokener(xmlData);
			JSONObject info = (JSONObject) jsonParser.nextValue();
			// Only respStatus is read, and the result is 0 when parsing fails.
			respStatus = info.getInt("respStatus");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return respStatus;

	}

	/**
	 * 更新"我的信息"
	 * 
	 * @param xmlData
	 * @return
	 */
	public static int sendMyProfileInfo(String xmlData) {
		int respStatus = 0;
		try {
			JSONTokener jsonParser = new JSONTokener(xmlData);
			JSONObject info = (JSONObject) jsonParser.nextValue();
			// Any keys other than respStatus in this reply are ignored.
			respStatus = info.getInt("respStatus");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return respStatus;
	}

	/**
	 * 获取新闻列表json
	 * 
	 * @param xmlData
	 * @return
	 */
	public static ResultInfo getNewList(String xmlData) {
		ResultInfo resultInfo = new ResultInfo();
		ArrayList<News> mArrayList = new ArrayList<News>();
		JSONTokener jsonParser = new JSONTokener(xmlData);
		try {
			JSONObject info = (JSONObject) jsonParser.nextValue();
			int respStatus = info.getInt("respStatus");
			resultInfo.setRespStatus(respStatus);
			if (respStatus == 1) {

				if (info.optJSONObject("news") != null
						|| info.isNull("news") == false) {
					JSONArray data = info.getJSONArray("news");
					News mNews = null;
					for (int i = 0; i < data.length(); i++) {
						mNews = new News();
						// Each news item gets its own map, so tag values from one item never
						// appear in another.
						HashMap<String, Object> tagValues = new HashMap<String, Object>();
						JSONObject jsonObj = (JSONObject) data.opt(i);
						String WebNewsUrl = jsonObj.getString("webNewsUrl");
						mNews.setNewsUrl(WebNewsUrl);

						String tags = jsonObj.getString("tags");
						// Logs the raw tags string for every item.
						Log.i(TAG_LOG, "tags" + tags);
						mNews.setTag(tags);
						String title = jsonObj.getString("title");
						mNews.setTitle(title);

						String newsID = jsonObj.getString("newsID");
						mNews.setNewsId(newsID);
						String createTime = jsonObj.getString("createTime");
						mNews.setTime(createTime);
						String commentCount = jsonObj.getString("commentCount");
						mNews.setComment(commentCount);
						// tags is a comma-separated list of further keys on the same item, so tags
						// "title,image" copies the values of keys "title" and "image" into
						// tagValues. If a tag names a key the item lacks, getString throws and ends
						// the whole parse before setmDataList runs. The result then keeps
						// respStatus 1 but has no list set.
						String[] arrayStr = tags.split(",");
						for (int j = 0; j < arrayStr.length; j++) {
							String str = jsonObj.getString(arrayStr[j]);
							tagValues.put(arrayStr[j], str);
						}
						mNews.setData(tagValues);
						mArrayList.add(mNews);
					}
				}
				// The list is set whenever the status is 1 and the loop completes, even when the
				// news key is absent, so a caller then receives an empty list.
				resultInfo.setmDataList(mArrayList);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultInfo;
	}

	/**
	 * 解析新闻评论
	 * 
	 * @param xmlData
	 * @return
	 */
	public static ResultInfo getNewsComment(String xmlData) {
		ResultInfo resultInfo = new ResultInfo();
		ArrayList<News> mArrayList = new ArrayList<News>();
		JSONTokener jsonParser = new JSONTokener(xmlData);
		try {
			JSONObject info = (JSONObject) jsonParser.nextValue();
			int respStatus = info.getInt("respStatus");
			resultInfo.setRespStatus(respStatus);
			if (respStatus == 1) {
				// The header values recordCount, pageCount and commentCount are read as ints. The
				// title is stored through setTopTitle, and everything is set before the comment
				// array is read.
				int recordCount = info.getInt("recordCount");
				resultInfo.setRecordCount(recordCount);
				int pageCount = info.getInt("pageCount");
				resultInfo.setPageCount(pageCount);
				String title = info.getString("title");
				resultInfo.setTopTitle(title);
				String createTime = info.getString("createTime");
				resultInfo.setCreateTime(createTime);

				int commentCount = info.getInt("commentCount");
				resultInfo.setCommentCount(commentCount);
				if (info.optJSONObject("comment") != null
						|| info.isNull("comment") == false) {
					JSONArray data = info.getJSONArray("comment");
					News mNews = null;
					for (int i = 0; i < data.length(); i++) {
						mNews = new News();

						JSONObject jsonObj = (JSONObject) data.opt(i);
						// The userCode is kept exactly as sent, with no substitution for empty
						// codes, unlike the detail parsers.
						String userCode = jsonObj.getString("userCode");
						String time = jsonObj.getString("createTime");
						String content = jsonObj.getString("content");

						mNews.setUserCode(userCode);
						mNews.setTime(time);
						mNews.setContent(content);
						mArrayList.add(mNews);

					}
				}
				// Set only when the loop finishes. An empty list means status 1 with no comment
				// array.
				resultInfo.setmDataList(mArrayList);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultInfo;
	}

	/**
	 * 发表新闻评论
	 * 
	 * @param xmlData
	 * @return
	 */
	public static ResultInfo sendNewsComment(String xmlData) {

		ResultInfo resultInfo = new ResultInfo();
		JSONTokener jsonParser = new JSONTokener(xmlData);
		try {
			JSONObject info = (JSONObject) jsonParser.nextValue();
			int respStatus = info.getInt("respStatus");
			resultInfo.setRespStatus(respStatus);
			if (respStatus == 1) {

				// setupComment is stored through setSetupComment here, whereas getRresInfo puts
				// the same key into the tag field.
				int setupComment = info.getInt("setupComment");
				resultInfo.setSetupComment(setupComment);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return resultInfo;
	}

	/**
	 * 检查版本跟更新
	 * 
	 * @param xmlData
	 * @return
	 */
	public static UpdataInfo checkVer(String xmlData) {
		UpdataInfo mUpdataInfo = new UpdataInfo();

		JSONTokener jsonParser = new JSONTokener(xmlData);
		try {
			JSONObject info = (JSONObject) jsonParser.nextValue();

			int respStatus = info.getInt("respStatus");
			mUpdataInfo.setRespStatus(respStatus);
			if (respStatus == 1) {
				// versionNum is kept as a string, so any comparison with the installed version is
				// left to the caller. All three keys must be present before any is stored.
				String versionNum = info.getString("versionNum");
				String newFeatures = info.getString("newFeatures");
				String newVerUrl = info.getString("newVerUrl");
				// Logs the update URL.
				Log.i(TAG_LOG, "newVerUrl" + newVerUrl);
				mUpdataInfo.setVersion(versionNum);
				mUpdataInfo.setDescription(newFeatures);
				mUpdataInfo.setUrl(newVerUrl);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mUpdataInfo;

	}

	/**
	 * 我的信件列表
	 * 
	 * @param xmlData
	 * @return
	 */
	public static ResultInfo getMyXinlist(String xmlData) {
		ResultInfo resultInfo = new ResultInfo();
		ArrayList<Sq> mArrayList = new ArrayList<Sq>();
		JSONTokener jsonParser = new JSONTokener(xmlData);
		try {
			JSONObject info = (JSONObject) jsonParser.nextValue();

			int respStatus = info.getInt("respStatus");
			resultInfo.setRespStatus(respStatus);
			if (respStatus == 1) {
				// The counts are stored before the list, so they survive a failure among the
				// items.
				int recordCount = info.getInt("recordCount");
				resultInfo.setRecordCount(recordCount);
				int pageCount = info.getInt("pageCount");
				resultInfo.setPageCount(pageCount);
				if (info.optJSONObject("xinInfo") != null
						|| info.isNull("xinInfo") == false) {
					JSONArray xinInfo = info.getJSONArray("xinInfo");
					for (int i = 0; i < xinInfo.length(); i++) {
						Sq mSq = new Sq();
						JSONObject jsonObj = (JSONObject) xinInfo.opt(i);
						String xinID = (String) jsonObj.get("xinID");
						String xinCode = (String) jsonObj.get("xinCode");
						String xinDate = (String) jsonObj.get("xinDate");
						String xinTitle = (String) jsonObj.get("xinTitle");
						String status = (String) jsonObj.get("status");
						// Six string fields are required for each letter, including xinlx_ID. A
						// numeric value for any of them breaks the cast.
						String xinlx_ID = (String) jsonObj.get("xinlx_ID");

						mSq.setXinID(xinID);
						mSq.setXinCode(xinCode);
						mSq.setXinDate(xinDate);
						mSq.setXinTitle(xinTitle);
						mSq.setStatus(status);
						mSq.setXinlx_ID(xinlx_ID);
						mArrayList.add(mSq);
					}
					// mDataList is set only when xinInfo is present and every item parses.
					resultInfo.setmDataList(mArrayList);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultInfo;
	}

	/**
	 * 我的信件内容详情
	 * 
	 * @param xmlData
	 * @return
	 */
	public static ResultInfo getMyXinDetailInfo(String xmlData) {
		ResultInfo resultInfo = new ResultInfo();

		ArrayList<CommnetInfo> comment = new ArrayList<CommnetInfo>();
		ArrayList<Dept> reply = new ArrayList<Dept>();
		ArrayList<Dep2> depstar = new ArrayList<Dep2>();
		ArrayList imageList = new ArrayList();
		JSONTokener tokener = new JSONTokener(xmlData);
		try {
			JSONObject info = (JSONObject) tokener.nextValue();
			// Logs the entire parsed reply object.
			Log.i("sysout","info"+info);
			int respStatus = info.getInt("respStatus");
			resultInfo.setRespStatus(respStatus);
			if (respStatus == 1) {
				Sq mSq = new Sq();
				// These ten strings are required. A missing one throws before the Sq is attached,
				// which leaves only respStatus on the result.
				String userCode = info.getString("userCode");
				String xinID = info.getString("xinID");
				String xinCode = info.getString("xinCode");
				String xinDate = info.getString("xinDate");
				String xinTitle = info.getString("xinTitle");
				String xinContent = info.getString("xinContent");
				String status = info.getString("status");
				String statusDetail = info.getString("statusDetail");
				String statusTime = info.getString("statusTime");
				String webXinUrl = info.getString("webXinUrl");
				// statusFlag is optional: it is read only when present and not JSON null, and
				// getInt then requires a number or a numeric string.
				if (info.optJSONObject("statusFlag") != null
						|| info.isNull("statusFlag") == false) {
					int  statusFlag = info.getInt("statusFlag");
					mSq.setStatusFlag(statusFlag);
				}
				mSq.setWebUrl(webXinUrl);
				mSq.setXinID(xinID);
				mSq.setUserCode(userCode);
				mSq.setXinDate(xinDate);
				mSq.setXinTitle(xinTitle);
				mSq.setXinContent(xinContent);
				mSq.setStatus(status);
				mSq.setStatusDetail(statusDetail);
				mSq.setStatusTime(statusTime);
				// The Sq is attached before the counters are read. A missing visitCount still
				// leaves the letter details on the result.
				resultInfo.setmSq(mSq);

				int visitCount = info.getInt("visitCount");
				resultInfo.setVisitCount(visitCount);
				int commentCount = info.getInt("commentCount");
				resultInfo.setCommentCount(commentCount);
				int attractionCount = info.getInt("attractionCount");
				resultInfo.setAttractionCount(attractionCount);
				String imgAddress = info.getString("imgAddress");
				// imgAddress is stored through setArrdess.
				resultInfo.setArrdess(imgAddress);

				if (info.optJSONObject("reply") != null
						|| info.isNull("reply") == false) {
					JSONArray replies = info.getJSONArray("reply");
					for (int i = 0; i < replies.length(); i++) {
						Dept mDept = new Dept();
						JSONObject jsonObj = (JSONObject) replies.opt(i);
						String deptName3 = (String) jsonObj.get("deptName3");
						mDept.setDepName3(deptName3);
						String deptName2 = (String) jsonObj.get("deptName2");
						mDept.setDepName2(deptName2);
						String content = (String) jsonObj.get("content");
						mDept.setDepContent(content);
						// Unlike the other reply parsers, this one also reads replyDate, so each
						// reply element must carry it.
						String replyDate = (String) jsonObj.get("replyDate");
						mDept.setReplyDate(replyDate);
						String star = (String) jsonObj.get("star");
						mDept.setStar(star);
						reply.add(mDept);
					}
					resultInfo.setDetp(reply);
				}

				if (info.optJSONObject("dept") != null
						|| info.isNull("dept") == false) {
					JSONArray depts = info.getJSONArray("dept");
					for (int i = 0; i < depts.length(); i++) {
						Dep2 mDept = new Dep2();
						JSONObject dept = (JSONObject) depts.opt(i);
						String deptID2 = (String) dept.get("deptID2");
						mDept.setDepID2(deptID2);
						String deptName2 = (String) dept.get("deptName2");
						mDept.setDepName2(deptName2);
						depstar.add(mDept);
					}

					resultInfo.setDetp2Star(depstar);
				}
				// Set again unconditionally, so once parsing reaches this point the result holds a
				// dept list, which is empty when the dept key is absent.
				resultInfo.setDetp2Star(depstar);

				if (info.optJSONObject("comment") != null
						|| info.isNull("comment") == false) {
					JSONArray comments = info.getJSONArray("comment");
					for (int i = 0; i < comments.length(); i++) {
						CommnetInfo mCommnetInfo = new CommnetInfo();
						JSONObject jsonObj = (JSONObject) comments.opt(i);
						String userCode2 = (String) jsonObj.get("userCode");
						Log.i("sysout","usercode"+userCode);
						// An empty code is shown as 手机用户. Other codes are stored bare, without the
						// 用户ID: prefix that getXinDetailInfo adds.
						if (userCode2.equals("")) {
							mCommnetInfo.setCode("手机用户");
						} else {
							mCommnetInfo.setCode(userCode2);
						}
						String content = (String) jsonObj.get("content");
						String createTime = (String) jsonObj.get("createTime");
						mCommnetInfo.setContent(content);
						mCommnetInfo.setCreateTime(createTime);
						comment.add(mCommnetInfo);
					}

					// The comments go into mDataList, while replies and departments use their own
					// setters.
					resultInfo.setmDataList(comment);
				}

				if (info.optJSONObject("image") != null
						|| info.isNull("image") == false) {
					JSONArray image = info.getJSONArray("image");
					for (int i = 0; i < image.length(); i++) {
						JSONObject jsonObj = (JSONObject) image.opt(i);
						String imageUrl = (String) jsonObj.get("image");
						// Image URLs are stored as plain strings, not wrapped in Sq objects as in
						// the map-based detail parsers.
						imageList.add(imageUrl);
					}

					resultInfo.setImage(imageList);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultInfo;
	}

	/**
	 * 我的曝光列表
	 * 
	 * @param xmlData
	 * @return
	 */
	public static ResultInfo getMyExposureList(String xmlData) {
		ResultInfo resultInfo = new ResultInfo();
		ArrayList<Exposure> mArrayList = new ArrayList<Exposure>();
		JSONTokener jsonParser = new JSONTokener(xmlData);
		try {
			JSONObject info = (JSONObject) jsonParser.nextValue();
			int respStatus = info.getInt("respStatus");
			resultInfo.setRespStatus(respStatus);
			// Logs the status before the status check.
			Log.i(TAG_LOG,"respStatus "+respStatus);
			if (respStatus == 1) {

				// pageCount and recordCount are stored before the array is read.
				int pageCount = info.getInt("pageCount");
				resultInfo.setPageCount(pageCount);

				int recordCount = info.getInt("recordCount");
				resultInfo.setRecordCount(recordCount);

				if (info.optJSONObject("xinInfo") != null
						|| info.isNull("xinInfo") == false) {

					JSONArray xinInfo = info.getJSONArray("xinInfo");
					for (int i = 0; i < xinInfo.length(); i++) {
						Exposure mExposure = new Exposure();
						JSONObject jsonObj = (JSONObject) xinInfo.opt(i);
						String xinID = (String) jsonObj.get("xinID");
						String xinCode = (String) jsonObj.get("xinCode");
						String xinDate = (String) jsonObj.get("xinDate");
						String xinTitle = (String) jsonObj.get("xinTitle");
						String status = (String) jsonObj.get("status");
						String imageUrl = (String) jsonObj.get("image");
						mExposure.setXinID(xinID);
						mExposure.setXinCode(xinCode);
						// The letter date is stored through setXinData. Six string fields are
						// required for each item.
						mExposure.setXinData(xinDate);
						mExposure.setXinTitle(xinTitle);
						mExposure.setStatus(status);
						mExposure.setImageUrl(imageUrl);
						mArrayList.add(mExposure);
					}

					// Set only when xinInfo is present and every item parses.
					resultInfo.setmDataList(mArrayList);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultInfo;
	}

	/**
	 * 删除关注
	 * 
	 * @param xmlData
	 * @return
	 */
	public static int sendADelttention(String xmlData) {
		int respStatus = 0;
		JSONTokener jsonParser = new JSONTokener(xmlData);
		try {
			JSONObject info = (JSONObject) jsonParser.nextValue();
			// Only respStatus is read, and parse failures give 0.
			respStatus = info.getInt("respStatus");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return respStatus;
	}

	/**
	 * 评分提交
	 * 
	 * @param xmlData
	 * @return
	 */
	public static int sendStarJson(String xmlData) {
		int respStatus = 0;
		JSONTokener jsonParser = new JSONTokener(xmlData);
		try {
			JSONObject info = (JSONObject) jsonParser.nextValue();
			// Returns the server status, or 0 when the reply cannot be read.
			respStatus = info.getInt("respStatus");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return respStatus;
	}

	/**
	 * 点赞
	 * 
	 * @param xmlData
	 * @return
	 */
	public static int sendNewsCule(String xmlData) {
		int respStatus = 0;
		JSONTokener jsonParser = new JSONTokener(xmlData);
		try {
			JSONObject info = (JSONObject) jsonParser.nextValue();
			// Only the status field matters here. Other keys in the reply are ignored.
			respStatus = info.getInt("respStatus");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return respStatus;
	}

	/**
	 * 推送反馈信息
	 * 
	 * @param xmlData
	 * @return
	 */
	public static int sendFeedback(String xmlData) {
		int respStatus = 0;
		JSONTokener jsonParser = new JSONTokener(xmlData);
		try {
			JSONObject info = (JSONObject) jsonParser.nextValue();
			// A reply without respStatus also returns 0.
			respStatus = info.getInt("respStatus");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return respStatus;
	}

	public static int sendReview(String xmlData) {
		// Same status-only parse as the methods above, with 0 standing in for any failure.
		int respStatus = 0;
		JSONTokener jsonParser = new JSONTokener(xmlData);
		try {
			JSONObject info = (JSONObject) jsonParser.nextValue();
			respStatus = info.getInt("respStatus");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return respStatus;
	}

	/**
	 * 获取新闻的html代码和图片集合
	 * 
	 * @param xmlData
	 * @return
	 */
	public static ResultInfo GetNewsHtml(String xmlData) {
		ResultInfo resultInfo = new ResultInfo();
		ArrayList<String> mArrayList = new ArrayList<String>();
		JSONTokener jsonParser = new JSONTokener(xmlData);
		try {
			JSONObject info = (JSONObject) jsonParser.nextValue();
			int respStatus = info.getInt("respStatus");
			resultInfo.setRespStatus(respStatus);
			if (respStatus == 1) {
				// The HTML body goes into the content field. Logging it writes the whole page to
				// the debug log.
				String htmlCode = info.getString("htmlCode");
				resultInfo.setContent(htmlCode);
				Log.i(TAG_LOG, "htmlCode---" + htmlCode);
				if (info.optJSONObject("image") != null
						|| info.isNull("image") == false) {
					JSONArray image = info.getJSONArray("image");
					for (int i = 0; i < image.length(); i++) {
						JSONObject object = (JSONObject) image.opt(i);
						// Each image element must carry imgUrl as a string. mDataList here holds
						// Strings rather than model objects, so callers must cast accordingly.
						String imageUrl = (String) object.get("imgUrl");
						Log.i(TAG_LOG, "imageUrl" + imageUrl);
						mArrayList.add(imageUrl);
					}
					resultInfo.setmDataList(mArrayList);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultInfo;
	}

	public static int sendUserOutInfo(String xmlData) {
		// Reads only respStatus and returns 0 on any parse failure.
		int respStatus = 0;
		JSONTokener jsonParser = new JSONTokener(xmlData);
		try {
			JSONObject info = (JSONObject) jsonParser.nextValue();
			respStatus = info.getInt("respStatus");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return respStatus;
	}

	/**
	 * 获取首页的html代码
	 * 
	 * @param xmlData
	 * @return
	 */
	public static ResultInfo GetHomeHtml(String xmlData) {
		ResultInfo resultInfo = new ResultInfo();
		JSONTokener jsonParser = new JSONTokener(xmlData);
		try {
			JSONObject info = (JSONObject) jsonParser.nextValue();
			int respStatus = info.getInt("respStatus");
			resultInfo.setRespStatus(respStatus);
			if (respStatus == 1) {
				// Only htmlCode is read. A missing key leaves content unset while respStatus is
				// already 1.
				String htmlCode = info.getString("htmlCode");
				resultInfo.setContent(htmlCode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return resultInfo;
	}
}
