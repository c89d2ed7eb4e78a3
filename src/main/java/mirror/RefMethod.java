package mirror;

import java.lang.reflect.Method;

/** The instance methods of one name on a mirror's target; invoke answers null when the call fails. */
public class RefMethod<T> {
    private final Method[] methods;

    RefMethod(Method[] methods) {
        this.methods = methods;
    }

    @SuppressWarnings("unchecked")
    public T invoke(Object receiver, Object... args) {
        return (T) RefClass.call(methods, receiver, args);
    }
}
