package com.renlelix.jz12345.busses;

import static org.junit.Assert.assertEquals;

import com.renlelix.jz12345.TestServer;
import com.renlelix.jz12345.model.UserInfo;
import com.renlelix.jz12345.utility.ErrorDictionary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The replacement service through the app's own busses classes: register, log in, a refused log in. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoImpTest {

	@Test
	public void registerThenLogInThenWrongPassword() throws Exception {
		TestServer.start();
		UserInfoImp imp = new UserInfoImp();
		String tel = "137" + String.format("%08d", (int) (Math.random() * 1e8));
		String name = "u" + tel;

		UserInfo registered = imp.sendRegister(name, "secret1", "赵六", tel, "android", "", "");
		assertEquals(1, registered.getRespStatus());

		UserInfo user = imp.CheckLogin(name, "secret1", "android", "", "");
		assertEquals(1, user.getRespStatus());
		assertEquals(registered.getUserID(), user.getUserID());
		assertEquals(tel, user.getTel());

		UserInfo refused = imp.CheckLogin(name, "wrong", "android", "", "");
		assertEquals("密码错误", ErrorDictionary.getError(refused.getRespStatus()));
	}
}
