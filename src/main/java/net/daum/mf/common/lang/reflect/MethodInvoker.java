package net.daum.mf.common.lang.reflect;

import java.lang.reflect.Method;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Calls methods by name that may be missing on this platform. It never throws: a missing class or
 * method, or a failing call, is logged and gives null. Results are boxed (int gives Integer).
 */
public final class MethodInvoker {
	private static final Log log = LogFactory.getLog(MethodInvoker.class);

	private MethodInvoker() {
	}

	public static Object invokeMethod(Class<?> cls, Object target, String methodName) {
		return invokeMethod(cls, target, methodName, null);
	}

	/**
	 * The method is looked up from cls up through its superclasses, public or not.
	 */
	public static Object invokeMethod(Class<?> cls, Object target, String methodName, Class<?>[] paramTypes,
			Object... args) {
		try {
			Method method = findMethod(cls, methodName, paramTypes == null ? new Class<?>[0] : paramTypes);
			return method.invoke(target, paramTypes == null ? new Object[0] : args);
		} catch (Exception e) {
			log.error("invokeMethod " + methodName + " failed: " + e);
			return null;
		}
	}

	public static Object invokeStaticMethod(String className, String methodName, Class<?>[] paramTypes,
			Object... args) {
		try {
			return invokeMethod(Class.forName(className), null, methodName, paramTypes, args);
		} catch (Exception e) {
			log.error("invokeStaticMethod " + className + "." + methodName + " failed: " + e);
			return null;
		}
	}

	private static Method findMethod(Class<?> cls, String methodName, Class<?>[] paramTypes)
			throws NoSuchMethodException {
		for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
			try {
				Method method = c.getDeclaredMethod(methodName, paramTypes);
				method.setAccessible(true);
				return method;
			} catch (NoSuchMethodException e) {
				// look in the superclass
			}
		}
		return cls.getMethod(methodName, paramTypes);
	}
}
