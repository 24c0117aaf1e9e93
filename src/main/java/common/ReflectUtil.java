/*
 * Looks up methods and fields by name, starting at the given class and walking up each superclass,
 * and reads field values after making them accessible. findField serves both value readers, so a
 * field missing everywhere yields null instead of an exception; getStaticFieldValue still throws
 * ClassNotFoundException for an unknown class name.
 */
package common;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection helpers that search the class and its superclasses and reach private members.
 */
public class ReflectUtil {

    /**
     * The first declared method with this name; null when there is none.
     */
    public static Method findMethod(Class<?> clazz, String name) {
        // The given class is searched before its superclasses, so a subclass member hides one of
        // the same name higher up; overloads are not told apart.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name)) {
                    return method;
                }
            }
        }
        return null;
    }

    public static Field findField(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                // getDeclaredField throws when this class lacks the field; the catch moves the
                // search to the superclass.
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    public static Object getFieldValue(Object target, String name) throws IllegalAccessException {
        Field field = findField(target.getClass(), name);
        if (field == null) {
            return null;
        }
        field.setAccessible(true);
        return field.get(target);
    }

    public static Object getStaticFieldValue(String className, String name) throws ClassNotFoundException, IllegalAccessException {
        Field field = findField(Class.forName(className), name);
        if (field == null) {
            return null;
        }
        field.setAccessible(true);
        // A null target only works for a static field; an instance field here would throw.
        return field.get(null);
    }
}
