package mirror;

import java.lang.reflect.Field;

/**
 * A static int field of a mirror's target, such as a message code or a styleable index. Callers
 * read it without a check (in static initializers too), so this handle is never null: it reads 0
 * when the field is absent.
 */
public class RefStaticInt {
    private final Field field;

    RefStaticInt(Field field) {
        this.field = field;
    }

    public int get() {
        try {
            return field == null ? 0 : field.getInt(null);
        } catch (Throwable e) {
            return 0;
        }
    }
}
