package android.support.v4.media.session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class MediaSessionCompatTest {
    private static final double NAVI_KEY = 1.6792548367158368E9;

    @Test
    public void payloadIsEncryptedSoThatAPlainJavaServerDecodesAndAnswersIt() throws Exception {
        byte[] request = "navi request".getBytes("UTF-8");
        byte[] sent = MediaSessionCompat.a(request, NAVI_KEY);
        assertFalse(Arrays.equals(request, sent));

        // the server side, written out as a backend in plain Java would
        SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("MD5")
                .digest(ByteBuffer.allocate(8).putDouble(NAVI_KEY).array()), "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        assertArrayEquals(request, cipher.doFinal(sent));
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] reply = cipher.doFinal("signed list".getBytes("UTF-8"));

        assertEquals("signed list", new String(MediaSessionCompat.b(reply, NAVI_KEY), "UTF-8"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void aPayloadUnderAnotherKeyIsRefused() {
        MediaSessionCompat.b(MediaSessionCompat.a(new byte[32], NAVI_KEY), 9.758312596968153E10);
    }

    static class Base {
        private String hidden = "base";

        private String secret(int n) {
            return hidden + n;
        }
    }

    @Test
    public void reflectionFindsPrivateMembersOfSuperclasses() throws Exception {
        Object child = new Base() { };
        assertEquals("base", MediaSessionCompat.a(child, "hidden").get(child));
        assertEquals("base7", MediaSessionCompat.a(child, "secret", new Class<?>[]{int.class}).invoke(child, 7));
        assertEquals("base", MediaSessionCompat.a(Base.class.getName(), "hidden").get(new Base()));
    }
}
