package mirror;

import java.lang.reflect.Field;

/** An instance field of a mirror's target. get answers null and set does nothing when access fails. */
public class RefObject<T> {
    private final Field field;

    RefObject(Field field) {
        this.field = field;
    }

    @SuppressWarnings("unchecked")
    public T get(Object obj) {
        try {
            return (T) field.get(obj);
        } catch (Throwable e) {
            return null;
        }
    }

    public void set(Object obj, T value) {
        try {
            field.set(obj, value);
        } catch (Throwable e) {
            // Left as it was, as when the field is absent.
        }
    }
}
