/*
 * Reads the first type argument a class declares on its generic superclass; for example, Foo
 * extends Base<User> gives User.class.
 */
package com.evleza.commons.dao;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 泛型工具
 */
public class GenericsUtils {

	/**
	 * 取得父类第一个泛型参数的类型，取不到时返回Object.class
	 */
	@SuppressWarnings("rawtypes")
	public static Class getSuperClassGenricType(Class clazz) {
		Type genType = clazz.getGenericSuperclass();
		if (genType instanceof ParameterizedType) {
			Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
			// A raw superclass, a type variable or a parameterized argument such as List<String>
			// is not a Class, so all of these fall back to Object.class.
			if (params.length > 0 && params[0] instanceof Class) {
				return (Class) params[0];
			}
		}
		return Object.class;
	}
}
