/*
 * Looks up public methods by class name or by Class and invokes them. It returns null instead of
 * throwing when the class or method is missing, access is denied, or the target method throws.
 */
package co.galvodex.utils

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

object ReflectionUtil {

	fun getMethodQuietly(
		className: String?, methodName: String,
		vararg parameterTypes: Class<*>?
	): Method? {
		try {
			val forName = Class.forName(className)
			return getMethodQuietly(forName, methodName, *parameterTypes)
		} catch (ignore: ClassNotFoundException) {
		}
		return null
	}
	fun getMethodQuietly(
		clazz: Class<*>, methodName: String, vararg parameterTypes: Class<*>?
	): Method? {
		try {
			return clazz.getMethod(methodName, *parameterTypes)
		} catch (ignore: NoSuchMethodException) {
		}
		return null
	}

	fun invokeMethodQuietly(receiver: Any?, method: Method, vararg args: Any?): Any? {
		try {
			// A null result cannot tell a failed call apart from a method that returned null.
			return method.invoke(receiver, *args)
		} catch (ignore: IllegalAccessException) {
		} catch (ignore: InvocationTargetException) {
		}
		return null
	}
}
