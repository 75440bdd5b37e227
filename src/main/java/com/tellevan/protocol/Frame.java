/*
 * Builds and parses the wire frames used by the message classes in this package. A subclass
 * supplies its payload through frameContentData. packageToArray puts a 2-byte sequence number and
 * the 1-byte type in front of it, appends a CRC16, escapes the reserved bytes and wraps the result
 * in 0x02 … 0x03. paseFrame reverses those steps and checks the CRC. It then creates the class
 * registered in CLASS_MAP for the type byte, fills in sn, type and frameContent, and calls
 * unpackageContent. Subclasses register in static initializers, so a type can only be parsed once
 * its class has been loaded.
 */
package com.tellevan.protocol;

import com.tellevan.uitls.CommonUtils;
import com.tellevan.uitls.L;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 协议帧解析封装类
 */
public class Frame {
    /**
     * 帧开始标志
     */
    private static final byte F_HEADER = 0x02;
    /**
     * 帧结束标志
     */
    private static final byte F_TAIL = 0x03;
    /**
     * 转义符
     */
    private static final byte F_ESCAPE = 0x1b;

    private static final byte F_ESCAPE_ESCAPE = 0x00;

    private static final byte F_TAIL_ESCAPE = (byte) (0xe8);

    private static final byte F_HEADER_ESCAPE = (byte) (0xe7);

    /**
     * Sequence counter shared by all frames. It starts at a random value in 0..32766, and
     * getNextSn advances it for every frame built through Frame(byte).
     */
    private static short globalSn = (short) new Random().nextInt(32767);

    /**
     * 帧序列号,2byte
     */
    private short sn = -1;
    /**
     * 帧类型,1byte
     */
    protected byte type;


    /**
     * Maps a type byte to the class that paseFrame instantiates for it. A later registration for
     * the same type replaces the earlier one.
     */
    private static final Map<Byte, Class<? extends Frame>> CLASS_MAP = new HashMap<>();

    /**
     * Leaves sn at -1 and type at 0. paseFrame sets both after newInstance; packageToArray throws
     * until sn has been set.
     */
    protected Frame() {
    }

    /**
     * Each call takes the next value of the global sequence counter.
     */
    public Frame(byte type) {
        this.type = type;
        sn = getNextSn();
    }

    /**
     * 帧数据内容,0-N byte
     */
    protected byte[] frameContent = new byte[0];


    public short getSn() {
        return sn;
    }

    /**
     * paseFrame uses this to replace the number taken at construction with the one read from the
     * wire.
     */
    void setSn(short sn) {
        this.sn = sn;
    }

    public byte[] getFrameContent() {
        return frameContent;
    }

    private static short getNextSn() {
        // Wraps from 32767 back to 0: packageToArray refuses a negative sn.
        short sn = globalSn;
        globalSn = (short) ((sn + 1) & 0x7fff);
        return sn;
    }

    /**
     * 协议转义 避免帧的头尾出现帧结束标识
     * <table border="1">
     * <thead>
     * <tr>
     * <th>原内容</th>
     * <th>目标内容</th>
     * </tr>
     * </thead>
     * <tbody>
     * <tr>
     * <td>0x1b</td>
     * <td>0x1b 0x00</td>
     * </tr>
     * <tr>
     * <td>0x03</td>
     * <td>0x1b (0xe8)</td>
     * </tr>
     * <tr>
     * <td>0x02</td>
     * <td>0x1b (0xe7)</td>
     * </tr>
     * </tbody>
     * </table>
     */
    public byte[] packageToArray() {
        byte[] frameContentData = frameContentData();
        // len counts the bytes the CRC covers: the content, 2 sn bytes and 1 type byte. The buffer
        // adds 2 more bytes for the CRC itself.
        int len =
                (frameContentData == null ? 0 : frameContentData.length) +
                        2 +
                        1;
        ByteBuffer byteBuffer = ByteBuffer.allocate(
                len +
                        2
        );
        //写入帧序号
        if (sn < 0) {
            throw new IllegalStateException("Frame sn < 0" );
        }
        // ByteBuffer is big-endian by default, so the high byte of sn is written first.
        byteBuffer.putShort(sn);
        //写入帧类型
        byteBuffer.put(type)
                //写入数据内容
                .put(frameContentData);
        // The CRC covers bytes 0..len-1 and is appended big-endian. Example: sn 0x0001, type 0x01
        // and content {0x01} give len 4 and a 6-byte array before escaping.
        short crc16 = CommonUtils.genCrc16(byteBuffer.array(), 0, len);
        byteBuffer.putShort(crc16);
        byte[] array = byteBuffer.array();
        // Sized for the worst case, where every byte escapes into two, plus the header and tail.
        // The 6-byte example therefore gets 14 bytes.
        byteBuffer = ByteBuffer.allocate((len + 2) * 2 + 2);

        byteBuffer.put(F_HEADER);
        // The CRC bytes are escaped too, so no raw 0x02, 0x03 or 0x1b can appear between the
        // header and the tail.
        for (int i = 0; i < array.length; i++) {
            byte b = array[i];
            switch (b) {
                case F_HEADER:
                    byteBuffer.put(F_ESCAPE)
                            .put(F_HEADER_ESCAPE);
                    break;
                case F_TAIL:
                    byteBuffer.put(F_ESCAPE)
                            .put(F_TAIL_ESCAPE);
                    break;
                case F_ESCAPE:
                    byteBuffer.put(F_ESCAPE)
                            .put(F_ESCAPE_ESCAPE);
                    break;
                default:
                    byteBuffer.put(array[i]);
                    break;

            }
        }
        byteBuffer.put(F_TAIL);
        // Only the bytes actually written are copied out, so the result is shorter than the buffer
        // unless every byte was escaped.
        byte[] packageData = new byte[byteBuffer.position()];
        byteBuffer.flip().get(packageData);
        L.i(CommonUtils.byte2hex(packageData, true));
        // Keeps the sent payload so that getFrameContent returns what was last packaged.
        frameContent = frameContentData;
        return packageData;
    }

    /**
     * Subclass static blocks call this. Several request classes register FrameResult for their own
     * type, so frames of those types come back as a plain result code.
     */
    public static void registerConvertClass(byte type, Class<? extends Frame> clazz) {
        CLASS_MAP.put(type, clazz);
    }

    /**
     * 解包
     */
    public static <T extends Frame> T paseFrame(byte[] data) {
        if (data == null) {
            throw new NullPointerException("data is null");
        }
        L.d("<==" + CommonUtils.byte2hex(data, true));
        // 7 bytes is the smallest escaped frame: header, 2 sn bytes, type, 2 CRC bytes and tail,
        // with no content.
        if (data.length < 7) {
            return null;
        }
        if (data[0] != F_HEADER || data[data.length - 1] != F_TAIL) {
            return null;
        }
        // Unescaping never makes the data longer, so the inner length, without header and tail, is
        // enough.
        ByteBuffer unespacedBytes = ByteBuffer.allocate(data.length - 2);
        for (int i = 1; i < data.length - 1; i++) {
            if (data[i] != F_ESCAPE) {
                unespacedBytes.put(data[i]);
            } else {
                // Consumes the byte after 0x1b. If 0x1b is the last inner byte, this reads the
                // tail 0x03, which matches no escape code, so the frame is rejected.
                byte b = data[++i];
                if (b == F_HEADER_ESCAPE) {
                    unespacedBytes.put(F_HEADER);
                } else if (b == F_TAIL_ESCAPE) {
                    unespacedBytes.put(F_TAIL);
                } else if (b == F_ESCAPE_ESCAPE) {
                    unespacedBytes.put(F_ESCAPE);
                } else {
                    //格式错误
                    return null;
                }
            }
        }
        // Checked again after unescaping because escape pairs shrink the data. sn, type and CRC
        // need 5 bytes.
        if (unespacedBytes.position() < 5) {
            return null;
        }
        byte[] byteArray = new byte[unespacedBytes.position()];
        unespacedBytes.flip().get(byteArray);
        //校验CRC
        short crc16 = CommonUtils.genCrc16(byteArray, 0, byteArray.length - 2);
        // The CRC is recomputed over everything except the last two bytes and compared with those
        // two bytes as combined by bytesToshort.
        if (crc16 != CommonUtils.bytesToshort(byteArray[byteArray.length - 2], byteArray[byteArray.length - 1])) {
            L.w("CRC16校验错误");
            return null;
        }
        short unpackSn = CommonUtils.bytesToshort(byteArray[0], byteArray[1]);
        //帧协议类型
        byte frameType = byteArray[2];
        // Only types registered by a loaded class are parsed. Any other type is logged and gives
        // null.
        if (CLASS_MAP.containsKey(frameType)) {
            try {
                // For classes whose no-arg constructor calls Frame(byte), this also takes a global
                // sequence number before setSn overwrites it.
                Frame frame = CLASS_MAP.get(frameType).newInstance();
                frame.type = frameType;
                frame.setSn(unpackSn);
                //读取帧数据内容
                if (byteArray.length > 5) {
                    // The content sits between the 3 leading bytes (sn and type) and the 2 CRC
                    // bytes. Example: 8 unescaped bytes give 3 content bytes at index 3..5. With
                    // exactly 5 bytes, frameContent keeps its empty default.
                    byte[] content = new byte[byteArray.length - 3 - 2];
                    System.arraycopy(byteArray, 3, content, 0, content.length);
                    frame.frameContent = content;
                }
                // Subclass parsing runs after frameContent is set. Any exception it throws is
                // caught below and turns into null.
                frame.unpackageContent();
                // The cast is unchecked, so a caller that expects a different subclass gets a
                // ClassCastException at its own assignment.
                return (T) frame;
            } catch (Exception ex) {
                L.e(ex,"解包失败");
                return null;
            }
        } else {
            L.w("帧类型：" + Integer.toHexString(frameType & 0xff) + ",无解析类");
        }

        return null;
    }

    /**
     * 将帧内容序列化
     */
    protected byte[] frameContentData() {
        // The default payload is empty, which gives a frame of only sn, type and CRC.
        return new byte[0];
    }

    /**
     * 将获得字节数组解析到Frame对象中
     */
    protected void unpackageContent() {

    }
}
