package tools;

import java.lang.reflect.Method;

public class ReflectUtil {
    /** The named public method, or null when the class or the method is absent. */
    public static Method getMethod(String className, String methodName, Class<?>... parameterTypes) {
        try {
            return Class.forName(className).getMethod(methodName, parameterTypes);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            return null;
        }
    }
}
