package mirror;

import java.lang.reflect.Constructor;

/** The constructors of a mirror's target; newInstance answers null when construction fails. */
public class RefConstructor<T> {
    private final Constructor<?>[] constructors;

    RefConstructor(Constructor<?>[] constructors) {
        this.constructors = constructors;
    }

    @SuppressWarnings("unchecked")
    public T newInstance(Object... args) {
        return (T) RefClass.call(constructors, null, args);
    }
}
