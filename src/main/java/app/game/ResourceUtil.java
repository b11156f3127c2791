package app.game;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class ResourceUtil {

    private ResourceUtil() {
    }

    /**
     * Skips to the next digit of the radix and reads the number that starts there. The end of the
     * stream before any digit throws EOFException.
     */
    public static int readNumber(InputStream in, int radix) throws IOException {
        int c = in.read();
        while (c != -1 && Character.digit((char) c, radix) < 0) {
            c = in.read();
        }
        if (c == -1) {
            throw new EOFException();
        }
        int number = 0;
        while (c != -1 && Character.digit((char) c, radix) >= 0) {
            number = number * radix + Character.digit((char) c, radix);
            c = in.read();
        }
        return number;
    }

    /**
     * The whole resource at path, or null where there is none.
     */
    public static byte[] readBytes(Class owner, String path) throws IOException {
        InputStream in = owner.getResourceAsStream(path);
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            int n;
            while ((n = in.read(buffer)) != -1) {
                data.write(buffer, 0, n);
            }
            return data.toByteArray();
        } finally {
            in.close();
        }
    }
}
