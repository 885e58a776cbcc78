/*
 * Pins down how the login screens' result codes reach listeners: getCallbackId gives ids only for
 * codes 0 and 1, while delivering the five codes 0, 1, 2, -1 and 3 to one Recorder yields exactly
 * login success, logout start and logout success, in that order.
 */
package net.daum.mf.ex.login.impl;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import net.daum.mf.ex.login.impl.LoginTestSupport.Recorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginExListenerHelperTest {

	@Test
	public void receiverCodesMapFinishedActionsAndTheLogoutStart() {
		// login, logout, auto login, remove a simple account
		assertEquals(0, LoginExListenerHelper.getCallbackId(0));
		assertEquals(2, LoginExListenerHelper.getCallbackId(1));
		assertEquals(-1, LoginExListenerHelper.getCallbackId(2));
		assertEquals(-1, LoginExListenerHelper.getCallbackId(3));

		Recorder recorder = new Recorder();
		// The unknown code -1 and code 3 sit among valid ones, so the event list also shows they
		// fire nothing and that a null third argument is accepted.
		for (int code : new int[] { 0, 1, 2, -1, 3 }) {
			LoginExListenerHelper.deliverCallback(code, recorder, null);
		}
		assertEquals(Arrays.asList("loginSuccess", "logoutStart", "logoutSuccess"), recorder.events);
	}
}
