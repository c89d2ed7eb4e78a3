package mirror;

import java.lang.reflect.Field;

/** A static field of a mirror's target. get answers null and set does nothing when access fails. */
public class RefStaticObject<T> {
    private final Field field;

    RefStaticObject(Field field) {
        this.field = field;
    }

    @SuppressWarnings("unchecked")
    public T get() {
        try {
            return (T) field.get(null);
        } catch (Throwable e) {
            return null;
        }
    }

    public void set(T value) {
        try {
            field.set(null, value);
        } catch (Throwable e) {
            // Left as it was, as when the field is absent.
        }
    }
}
