package mirror;

import java.lang.reflect.Method;

/** The static methods of one name on a mirror's target; invoke answers null when the call fails. */
public class RefStaticMethod<T> {
    private final Method[] methods;

    RefStaticMethod(Method[] methods) {
        this.methods = methods;
    }

    @SuppressWarnings("unchecked")
    public T invoke(Object... args) {
        return (T) RefClass.call(methods, null, args);
    }
}
