/*
 * Byte helpers for binary data: a CRC-16 checksum over a slice of an array, hex dumps of byte
 * ranges, and big-endian conversion between a short and two bytes.
 */
package com.tellevan.uitls;

public class CommonUtils {

    // CRC-16 (多项式 0x1021，初值 0)，按位从高到低计算
    public static short genCrc16(byte[] bytes, int offset, int length) {
        // Works one input bit at a time: when the bit leaving the top of crc differs from the data
        // bit, the polynomial is XORed in after the shift. The result is a signed short, so values
        // of 0x8000 and above come back negative.
        short crc = 0x0000, polynomial = 0x1021;
        for (int index = offset; index < offset + length; index++) {
            byte b = bytes[index];
            for (int i = 0; i < 8; i++) {
                byte bit = (byte) ((b >> (7 - i) & 1) == 1 ? 1 : 0);
                byte c15 = (byte) ((crc >> 15 & 1) == 1 ? 1 : 0);
                crc <<= 1;
                if (c15 != bit) crc ^= polynomial;
            }
        }
        return crc;
    }

    public static String byte2hex(byte[] buffer, int offset, int length, boolean space) {
        if (buffer == null || buffer.length < 1) return "";
        StringBuilder builder = new StringBuilder();
        for (int n = offset; n < offset + length; n++) {
            // Masking with 0xFF stops sign extension, so byte -1 becomes "ff" and not "ffffffff";
            // single digits get a leading 0. With space set, a space follows every byte, the last
            // one included.
            String h = Integer.toHexString(buffer[n] & 0xFF);
            builder.append((h.length() == 1) ? ("0" + h) : h);
            if (space) builder.append(" ");
        }
        return builder.toString();
    }

    public static String byte2hex(byte[] buffer, boolean space) {
        if (buffer == null || buffer.length < 1) return "";
        return byte2hex(buffer, 0, buffer.length, space);
    }

    public static short bytesToshort(byte byteHeight, byte byteLow) {
        // Big-endian: 0x12 and 0x34 give 0x1234, and shortTobytes reverses this.
        return (short) (((byteHeight & 0xff) << 8) & 0xFFFF | (byteLow & 0xff));
    }

    public static byte[] shortTobytes(short a) {
        byte[] bytes = new byte[2];
        bytes[0] = (byte) ((a >> 8) & 0xff);
        bytes[1] = (byte) ((a) & 0xff);
        return bytes;
    }
}
