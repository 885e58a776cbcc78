/*
 * Tests how HomepackUtil picks a country and a homepack asset folder, with the telephony shadow
 * supplying the network and SIM country codes. getCountry upper-cases the network's code and falls
 * back to the SIM's when the network gives an empty one. The folder and homepack id come from the
 * plain "homepack" folder when no country folder exists.
 */
package com.quabevik.homepackutil.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class HomepackUtilTest {

	@Test
	public void theCountryFolderFallsBackToThePlainOne() {
		Context context = RuntimeEnvironment.getApplication();
		ShadowTelephonyManager telephony = shadowOf((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE));
		HomepackUtil util = new HomepackUtil(context);

		telephony.setNetworkCountryIso("kr");
		telephony.setSimCountryIso("us");
		// The network's "kr" wins over the SIM's "us" and comes back upper-cased.
		assertEquals("KR", util.getCountry());
		// No homepack_kr folder ships, so the plain one and its id are used.
		assertEquals("homepack", util.findHomepackAssetFolderPath());
		assertEquals("black", util.getHomepackId());

		// The SIM's country is the fallback when the network gives none.
		telephony.setNetworkCountryIso("");
		assertEquals("US", util.getCountry());
	}

	@Test
	public void withNoCountryThePlainFolderIsUsed() {
		Context context = RuntimeEnvironment.getApplication();
		ShadowTelephonyManager telephony = shadowOf((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE));
		// With both codes null, getHomepackId still returns the plain folder's id instead of
		// throwing.
		telephony.setNetworkCountryIso(null);
		telephony.setSimCountryIso(null);
		assertEquals("black", new HomepackUtil(context).getHomepackId());
	}
}
