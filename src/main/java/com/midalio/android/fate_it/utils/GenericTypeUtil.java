/*
 * Finds the Class used as the single type argument of a one-parameter generic class or interface
 * above a given class, such as String for a class whose base is declared with <String>.
 * resolveTypeArgument checks its inputs, then takes the interface path, which climbs superclasses
 * to the first one declaring the interface and searches its interfaces recursively, or the
 * superclass path, which finds the class that extends the generic class directly. When no match is
 * found, null is returned.
 */
package com.midalio.android.fate_it.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class GenericTypeUtil {

    /**
     * 从class类型中获取第一个泛型参数的值
     */
    public static Class<?> resolveTypeArgument(Class<?> instanceType, Class<?> genericTypeClass) {
        // A two-parameter type such as Map, or one instanceType does not extend or implement, is
        // rejected with null.
        if (instanceType == null || genericTypeClass == null) return null;
        //类型变量的个数必须为1
        if (genericTypeClass.getTypeParameters().length != 1
                || !genericTypeClass.isAssignableFrom(instanceType)
                || genericTypeClass.isPrimitive()
                || genericTypeClass.isArray()
                || genericTypeClass.isEnum()
                || genericTypeClass.isAnnotation()) {
            return null;
        }
        return genericTypeClass.isInterface() ? resolveInterfaceArgument(instanceType, genericTypeClass) : resolveSuperclassArgument(instanceType, genericTypeClass);
    }

    /**
     * 从指定的接口中获取第一个泛型参数的值
     *
     * @param instanceType
     *            实例
     * @param interfaceType
     *            接口泛型类型
     * @return 从instanceType类型中的第一个泛型参数值
     */
    private static Class<?> resolveInterfaceArgument(Class<?> instanceType, Class<?> interfaceType) {
        int inherits = 0;
        // If A extends B and B implements Callback<String>, A lists no matching interface, so the
        // loop moves to B and stops there.
        while (instanceType != null && interfaceType.isAssignableFrom(instanceType) && inherits == 0) {
            Class<?>[] clazzs = instanceType.getInterfaces();
            for (int i = 0; i < clazzs.length && inherits == 0; i++) {
                if (interfaceType.isAssignableFrom(clazzs[i])) {
                    inherits = 1;
                }
            }
            if (inherits == 1)
                break;
            instanceType = instanceType.getSuperclass();

        }
        return inherits == 1 ? resolveInterfaceArgumentRecursive(instanceType, interfaceType) : null;
    }

    /**
     * 从指定的接口中获取第一个泛型参数的值
     *
     * @param instanceType
     *            实例
     * @param interfaceType
     *            接口泛型类型
     * @return 从instanceType类型中的泛型参数值
     */
    private static Class<?> resolveInterfaceArgumentRecursive(Class<?> instanceType, Class<?> interfaceType) {
        Class<?>[] clazzs = instanceType.getInterfaces();
        Type[] types = instanceType.getGenericInterfaces();
        for (int i = 0; i < clazzs.length && i < types.length; i++) {
            // Only the exact interface declared with type arguments yields a result; a raw
            // declaration is skipped and the next interface is tried.
            if (interfaceType == clazzs[i]) {
                if (types[i] instanceof ParameterizedType) {
                    ParameterizedType parameterizedType = (ParameterizedType) types[i];
                    Type[] ts = parameterizedType.getActualTypeArguments();
                    if (ts != null) {
                        if (ts.length >= 1) {
                            // A nested argument such as List<String> yields its raw type, List.
                            // An argument that is not a class, such as a type variable, gives null.
                            return ts[0] instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) ts[0]).getRawType()
                                    : ts[0] instanceof Class ? (Class<?>) ts[0] : null;
                        } else
                            return null;
                    } else
                        return null;
                }
            } else if (interfaceType.isAssignableFrom(clazzs[i])) {
                // A sub-interface such as Sub extends Callback<Integer> is searched the same way,
                // giving Integer; its result is returned even when null, so later interfaces of
                // this class are not tried.
                return resolveInterfaceArgumentRecursive(clazzs[i], interfaceType);
            }
        }
        return null;
    }

    /**
     * 从指定的父类中获取第一个泛型参数的值
     *
     * @param instanceType
     *            实例类型
     * @param superclassType
     *            父类泛型类型
     * @return 从instanceType类型中的泛型参数值
     */
    private static Class<?> resolveSuperclassArgument(Class<?> instanceType, Class<?> superclassType) {
        int index = 0;
        // 直接继承superclassType的子类
        Class<?> subclass = instanceType;
        // For C extends B and B extends Base<Long>, the loop first moves from C to B, then from B
        // to Base, ending with subclass B, whose generic superclass yields Long.
        while (superclassType.isAssignableFrom(instanceType.getSuperclass()) && index == 0) {
            subclass = instanceType;
            instanceType = instanceType.getSuperclass();
            if (superclassType == instanceType) {
                index = 1;
            }
        }
        if (index == 1) {
            Type type = subclass.getGenericSuperclass();
            if (!(type instanceof ParameterizedType))
                return null;
            Type[] types = ((ParameterizedType) type).getActualTypeArguments();
            if (types != null) {
                if (types.length >= 1) {
                    // Unlike the interface path, an argument such as List<String> gives null here
                    // rather than its raw type.
                    return types[0] instanceof Class ? (Class<?>) types[0] : null;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }

    }
}
