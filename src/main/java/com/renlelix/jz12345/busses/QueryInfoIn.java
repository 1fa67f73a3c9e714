package com.renlelix.jz12345.busses;

import com.renlelix.jz12345.model.DriverInfo;
import com.renlelix.jz12345.model.GasInfo;
import com.renlelix.jz12345.model.InvoiceInfo;
import com.renlelix.jz12345.model.ResultInfo;

import java.util.HashMap;

/**
 * Lookups for driver, licence, invoice and fuel records. getInvoiceWinList returns an untyped
 * HashMap, so callers must know its keys.
 */
public interface QueryInfoIn {
	/**查询驾驶员*/
	public  ResultInfo getGajjInfoIn(String currentpage_id,String name,String sfzmhm);
	/**查询行驶证*/
	public DriverInfo getDriverInfo(String licenseNo,String engineNo);
	/**查询发票防伪信息*/
	public InvoiceInfo getInvoiceInfo(String branch,String fapiao);
	/**查询发票中奖信息*/
	public ResultInfo getInvoiceWin(String group,String inv);
	/**查询中奖发票详细信息*/
	public InvoiceInfo getInvoiceInfoDepth(String shop,String group,String num);
	/**查询汽油编号*/
	public GasInfo getGasInfo(String supid);
	/**查询中奖号码历史*/
	public HashMap getInvoiceWinList(String nums);
}
