package mirror;

import android.util.Log;

import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Binds a mirror class to the hidden class it stands for. A mirror declares
 * {@code public static Class<?> Class = RefClass.load(Mirror.class, "target.Name");} and then one
 * static handle per hidden member, named after that member: {@link RefObject},
 * {@link RefStaticObject} or {@link RefStaticInt} for a field, {@link RefMethod} or
 * {@link RefStaticMethod} for a method (every overload of the name; a call takes the first one
 * that its arguments fit), and a {@link RefConstructor} named {@code ctor}.
 * <p>
 * A member that the platform lacks, or a field of another type than its handle's, binds to
 * nothing: its handle stays null, except a RefStaticInt, which then reads 0. {@code Class} is null
 * unless the target and every member that the mirror names are found, so a
 * {@code Mirror.Class != null} check guards the members used after it.
 */
public final class RefClass {
    private static final String TAG = "mirror";

    private RefClass() {
    }

    public static Class<?> load(Class<?> mirror, String targetName) {
        Class<?> target;
        try {
            target = Class.forName(targetName, false, mirror.getClassLoader());
        } catch (Throwable e) {
            target = null;
        }
        boolean complete = target != null;
        for (Field handle : mirror.getDeclaredFields()) {
            if (!Modifier.isStatic(handle.getModifiers()) || handle.getType() == Class.class) {
                continue;
            }
            Object bound = target == null ? null : bind(handle, target);
            if (bound == null) {
                complete = false;
                if (handle.getType() == RefStaticInt.class) {
                    bound = new RefStaticInt(null);
                }
            }
            try {
                handle.setAccessible(true);
                handle.set(null, bound);
            } catch (Throwable e) {
                Log.w(TAG, handle.toString(), e);
            }
        }
        return complete ? target : null;
    }

    private static Object bind(Field handle, Class<?> target) {
        Class<?> kind = handle.getType();
        String name = handle.getName();
        try {
            if (kind == RefConstructor.class) {
                Constructor<?>[] constructors = target.getDeclaredConstructors();
                for (Constructor<?> constructor : constructors) {
                    constructor.setAccessible(true);
                }
                return constructors.length == 0 ? null : new RefConstructor<Object>(constructors);
            }
            if (kind == RefMethod.class || kind == RefStaticMethod.class) {
                List<Method> methods = new ArrayList<Method>();
                for (Method method : target.getDeclaredMethods()) {
                    if (method.getName().equals(name)) {
                        method.setAccessible(true);
                        methods.add(method);
                    }
                }
                if (methods.isEmpty()) {
                    return null;
                }
                Method[] found = methods.toArray(new Method[0]);
                return kind == RefMethod.class ? new RefMethod<Object>(found) : new RefStaticMethod<Object>(found);
            }
            Field field = target.getDeclaredField(name);
            Class<?> type = kind == RefStaticInt.class ? int.class
                    : rawType(((ParameterizedType) handle.getGenericType()).getActualTypeArguments()[0]);
            if (Modifier.isStatic(field.getModifiers()) == (kind == RefObject.class)
                    || !box(type).isAssignableFrom(box(field.getType()))) {
                return null;
            }
            field.setAccessible(true);
            if (kind == RefObject.class) {
                return new RefObject<Object>(field);
            }
            return kind == RefStaticObject.class ? new RefStaticObject<Object>(field) : new RefStaticInt(field);
        } catch (Throwable e) {
            // No such member, or the platform does not let it be opened.
            return null;
        }
    }

    private static Class<?> rawType(Type type) {
        if (type instanceof ParameterizedType) {
            return rawType(((ParameterizedType) type).getRawType());
        }
        return type instanceof Class ? (Class<?>) type : Object.class;
    }

    private static Class<?> box(Class<?> type) {
        return type.isPrimitive() ? MethodType.methodType(type).wrap().returnType() : type;
    }

    /**
     * Calls the first of the members that the arguments fit. Answers null when none fits or the
     * call fails; what the member itself throws is logged and swallowed.
     */
    static Object call(Executable[] members, Object receiver, Object[] args) {
        if (args == null) {
            args = new Object[] {null};
        }
        for (Executable member : members) {
            if (!fits(member.getParameterTypes(), args)) {
                continue;
            }
            try {
                if (member instanceof Method) {
                    return ((Method) member).invoke(receiver, args);
                }
                return ((Constructor<?>) member).newInstance(args);
            } catch (IllegalArgumentException e) {
                // The receiver or an argument does not convert: try the next overload.
            } catch (InvocationTargetException e) {
                Log.w(TAG, member.toString(), e.getCause());
                return null;
            } catch (Throwable e) {
                Log.w(TAG, member.toString(), e);
                return null;
            }
        }
        return null;
    }

    private static boolean fits(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (args[i] == null ? types[i].isPrimitive()
                    : !types[i].isPrimitive() && !types[i].isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }
}
