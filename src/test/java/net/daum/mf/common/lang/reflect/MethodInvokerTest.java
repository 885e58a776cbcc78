/*
 * Pins down the tolerant reflection in MethodInvoker: a private method declared on a superclass is
 * found from the subclass, and its int result comes back boxed. An unknown name, wrong parameter
 * types, a throwing method, an unknown class, or an instance method called statically all give
 * null.
 */
package net.daum.mf.common.lang.reflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MethodInvokerTest {

	static class Base {
		private int height() {
			return 42;
		}

		void fail() {
			throw new IllegalStateException("broken");
		}
	}

	static class Derived extends Base {
	}

	/** Found up the class chain (boxed result); anything missing or failing gives null, never an exception. */
	@Test
	public void missingOrFailingMethodsGiveNull() {
		Derived target = new Derived();
		assertEquals(Integer.valueOf(42), MethodInvoker.invokeMethod(Derived.class, target, "height"));
		assertNull(MethodInvoker.invokeMethod(Derived.class, target, "width"));
		// height takes no parameters, so asking for a version with a String parameter finds
		// nothing.
		assertNull(MethodInvoker.invokeMethod(Derived.class, target, "height", new Class<?>[] { String.class }, "x"));
		assertNull(MethodInvoker.invokeMethod(Derived.class, target, "fail"));
		assertNull(MethodInvoker.invokeStaticMethod("net.example.Missing", "getInstance", null));
		// height exists but is an instance method, so the static call returns null.
		assertNull(MethodInvoker.invokeStaticMethod(Derived.class.getName(), "height", null));
	}
}
