package tools;

/** The value type that a key's suffix names: 1 int, 2 long, 3 double, 4 boolean, 0 none. */
public class TypeSuffix {
    public static int typeOf(String key) {
        if (key.endsWith("_int")) {
            return 1;
        }
        if (key.endsWith("_long")) {
            return 2;
        }
        if (key.endsWith("_double")) {
            return 3;
        }
        if (key.endsWith("_bool")) {
            return 4;
        }
        return 0;
    }
}
