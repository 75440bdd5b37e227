// Stand-in for the device SDK (the real one cannot be had): buffer and object helpers.
package com.basic;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Arrays;

public class G {

    /** Writes the string into the buffer (UTF-8, cut to the buffer, rest zero). */
    public static void SetValue(byte[] buffer, String value) {
        Arrays.fill(buffer, (byte) 0);
        byte[] bytes = value.getBytes();
        System.arraycopy(bytes, 0, buffer, 0, Math.min(bytes.length, buffer.length));
    }

    /** The object serialised (it must be Serializable). */
    public static byte[] ObjToBytes(Object obj) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(obj);
            out.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
