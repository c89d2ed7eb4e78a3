package android.support.v4.media.session;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's own merged helper under a support library name (not the media session class): reflection
 * lookups and the payload cipher of the server protocol.
 *
 * The cipher is AES/ECB/PKCS5Padding. Its 16-byte key is the MD5 digest of the key number's 8 bytes
 * (ByteBuffer.putDouble, big-endian), so a server in plain Java decodes a(data, k) with b(data, k) and
 * answers with a(reply, k), using this class or the same few lines.
 */
public final class MediaSessionCompat {

    private MediaSessionCompat() {
    }

    /** The named field of the object's class or of one of its superclasses, made accessible. */
    public static Field a(Object target, String name) throws NoSuchFieldException {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** The named field declared by the named class, made accessible. */
    public static Field a(String className, String name) throws ClassNotFoundException, NoSuchFieldException {
        Field field = Class.forName(className).getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** The method of the object's class or of one of its superclasses with these parameter types, made accessible. */
    public static Method a(Object target, String name, Class<?>[] types) throws NoSuchMethodException {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Method method = type.getDeclaredMethod(name, types);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** Encrypts a payload with the given key number. */
    public static byte[] a(byte[] data, double key) {
        return crypt(Cipher.ENCRYPT_MODE, data, key);
    }

    /** Decrypts a payload made by a(data, key) with the same key number. */
    public static byte[] b(byte[] data, double key) {
        return crypt(Cipher.DECRYPT_MODE, data, key);
    }

    private static byte[] crypt(int mode, byte[] data, double key) {
        try {
            byte[] secret = MessageDigest.getInstance("MD5").digest(ByteBuffer.allocate(8).putDouble(key).array());
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(secret, "AES"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
