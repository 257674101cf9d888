/*
 * Finds a method or field by name with getDeclaredMethod or getDeclaredField and makes it
 * accessible before using it.
 */
package com.quanorix.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflective calls into the plug-in's classes. A null target calls a static member.
 */
public class ReflectHelper {

    public static Object invoke(Class<?> clazz, Object target, String methodName) throws Exception {
        return invoke(clazz, target, methodName, new Class[0], new Object[0]);
    }

    public static Object invoke(Class<?> clazz, Object target, String methodName, Class<?>[] types, Object[] args)
            throws Exception {
        // Only members declared on clazz itself are found, not inherited ones, so clazz must be
        // the declaring class.
        Method method = clazz.getDeclaredMethod(methodName, types);
        method.setAccessible(true);
        // An exception thrown by the called method arrives wrapped in InvocationTargetException.
        return method.invoke(target, args);
    }

    public static Object getField(Class<?> clazz, Object target, String fieldName) throws Exception {
        Field field = clazz.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(target);
    }
}
