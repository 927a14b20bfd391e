/*
 * Robolectric tests of GleeCore's calls into the Valtaren platform, served here by the
 * RKPlatformManager stub. Login and logout results are read from pet_android's log line. Transform
 * code results come through the callbacks made by produce and verify, which append to mResults in
 * call order. Each test starts a fresh pet_android with no Play Store.
 */
package com.dravitia.pet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.dravitia.core.GleeCore;
import com.valtaren.libs.callback.ProduceTransformCallback;
import com.valtaren.libs.callback.TransformCallback;
import com.valtaren.libs.entity.ProduceTransform;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
	private List<String> mResults = new ArrayList<String>();

	@Before
	public void start() throws Exception {
		Host.start(null);
	}

	@Test
	public void loginKeepsTheUidWithANewToken() {
		GleeCore.getInstance().login();
		// The log line is "onLoginSuccess uid token". The uid must survive a second login, since
		// the stub keeps it in preferences, while the token must be new.
		String[] first = Host.lastLog().split(" ");
		GleeCore.getInstance().login();
		String[] second = Host.lastLog().split(" ");
		assertEquals("onLoginSuccess", first[0]);
		assertEquals(first[1], second[1]);
		assertNotEquals(first[2], second[2]);
	}

	@Test
	public void logoutNeedsSomebodySignedIn() {
		GleeCore.getInstance().login();
		GleeCore.getInstance().logout();
		assertTrue(Host.lastLog().startsWith("onLogoutSuccess"));
		// After one logout nobody is signed in, so a second logout and a transform code request
		// must both fail.
		GleeCore.getInstance().logout();
		assertTrue(Host.lastLog().startsWith("onLogoutFail"));
		GleeCore.getInstance().getTransformCode(produce());
		assertEquals("[produce failed]", mResults.toString());
	}

	@Test
	public void issuedTransformCodeVerifiesOnce() {
		GleeCore.getInstance().login();
		GleeCore.getInstance().getTransformCode(produce());
		// The issued code is taken out of mResults, so only the four verify outcomes remain.
		String code = mResults.remove(0);
		GleeCore.getInstance().verifyTransformCode(code, verify());
		// The stub forgets a code once it verifies, so reusing it fails, as do an empty and an
		// unknown code.
		GleeCore.getInstance().verifyTransformCode(code, verify());
		GleeCore.getInstance().verifyTransformCode("", verify());
		GleeCore.getInstance().verifyTransformCode("UNKNOWN", verify());
		assertEquals("[verified, failed, failed, failed]", mResults.toString());
	}

	private ProduceTransformCallback produce() {
		return new ProduceTransformCallback() {
			public void onSuccess(ProduceTransform transform) {
				mResults.add(transform.getTransformCode());
			}

			public void onFailed() {
				mResults.add("produce failed");
			}
		};
	}

	private TransformCallback verify() {
		return new TransformCallback() {
			public void onSuccess() {
				mResults.add("verified");
			}

			public void onFailed() {
				mResults.add("failed");
			}
		};
	}
}
