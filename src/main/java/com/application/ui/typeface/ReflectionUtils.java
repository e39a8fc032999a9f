/*
 * Wraps java.lang.reflect calls so that callers get null or a silent no-op instead of checked
 * exceptions. findField and findMethod look up members and make them accessible, and
 * getFieldValue, setFieldValue and invokeMethod then use what they return.
 */
package com.application.ui.typeface;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class ReflectionUtils {
    static Object getFieldValue(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    /**
     * Searches only the fields declared by clazz itself, not by its superclasses, and returns null
     * when the name is absent.
     */
    static Field findField(Class clazz, String fieldName) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    /**
     * A null method is a no-op; failures during the call are printed, not thrown.
     */
    static void invokeMethod(Object obj, Method method, Object... params) {
        if (method == null) return;
        try {
            method.invoke(obj, params);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    static void setFieldValue(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException ignored) {

        }
    }

    /**
     * Scans public methods, inherited ones included, and returns the first whose name matches,
     * whatever its parameter types.
     */
    static Method findMethod(Class mViewConstructorClass, String onSetTypefaceMethod) {
        for (Method method : mViewConstructorClass.getMethods()) {
            if (method.getName().equals(onSetTypefaceMethod)) {
                method.setAccessible(true);
                return method;
            }
        }
        return null;
    }
}
