/*
 * Declares the account operations the app performs against the server: login, registration, SMS
 * code request and confirmation, password reset and change, profile and statistics, logout, and
 * device reporting. It also covers paged lists of the user's own and followed letters and
 * exposures.
 */
package com.renlelix.jz12345.busses;

import com.renlelix.jz12345.model.ResultInfo;
import com.renlelix.jz12345.model.UserInfo;

/**
 * Status operations return an int. List queries take a page number and detail queries take an item
 * ID, and both return a ResultInfo.
 */
public interface UserInfoIN {
	/**登陆*/
	public UserInfo CheckLogin(String userName, String password, String os, String paraA, String paraB);
	/**注册*/
	public UserInfo sendRegister(String userName, String password, String name, String tel, String os, String paraA, String paraB);
	/**获取验证码*/
	public int GetTelCode(String tel);
	/**短信验证码确认接口*/
	public int SendTelConfirm(String tel, String code);
	/*忘记密码*/
	public int SendNewPassword(String tel);
	/**获取我的资料*/
	public  UserInfo GetMyProfile(String userID);
	/**获取我的账号统计*/
	public  UserInfo GetMyCount(String userID);
	/**个人中心-诉求*/
	public ResultInfo GetMyXinList(int currentPage, String userID);
	/**获取诉求详细信息*/
	public ResultInfo GetMyXinDetail(String xinID);
	/**获取我的曝光列表*/
	public ResultInfo GetMyExposureList(int currentPage, String userID);
	/**获取我的曝光详细记录*/
	public ResultInfo GetMyExposureDetail(String xinID);
	/**我关注的诉求列表*/
	public ResultInfo GetMyAttentionXin(int currentPage, String userID);
	/**我关注的诉求 类型列表*/
	public ResultInfo GetMyAttentionXd(int currentPage, String userID);
	/**我关注的曝光*/
	public ResultInfo GetMyAttentionExposure(int currentPage, String userID);
	/**更新个人信息*/
	public int SendMyProfile(String userID, String userName, String name, String tel);
	/**修改密码*/
	public int SendMyPassword(String userID, String oldPassword, String newPassword);
	/**注销*/
	public int SendUserOut(String userID, String os, String paraA, String paraB);
	//将操作系统信息发给服务器
	public int SendPhoneInfo(String userID, String os, String paraA, String paraB);
}
