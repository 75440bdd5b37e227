// Stand-in for the device SDK (the real one cannot be had): the light controller inside a camera. It reads
// request frames itself (unescape, CRC-16/XMODEM, type, content), keeps the light's state and writes reply
// frames with the request's sequence number and type.
package com.lib.funsdk.support;

import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LightController {

    /** How long a firmware update takes before 0x00 reports the new revision. */
    public static final long FIRMWARE_UPDATE_MS = 15000;

    public boolean lightOn;
    public int brightness;
    public int pirDuration;
    public int pirZone;
    public int pirSensitivity;
    /** Items {enable 0/1, on minute, off minute, repeat bits}. */
    public final List<int[]> lightSchedule = new ArrayList<>();
    public final List<int[]> cameraSchedule = new ArrayList<>();
    public boolean lightScheduleEnabled;
    public boolean cameraScheduleEnabled;
    public int modelt;
    public int deviceType = 5;
    public int hardwareVersion = 1;
    public int firmwareRevision = 12;
    public int softwareVersion = 3;
    /** A request type the controller refuses (answers FrameResult 1), or -1. */
    public int refuse = -1;
    /** How long a frame takes to reach the light and be answered. */
    public long answerMs;
    private int newRevision = -1;
    private long newRevisionAt;

    public LightController() {
        restoreDefaults();
    }

    public void restoreDefaults() {
        lightOn = false;
        brightness = 100;
        pirDuration = 30;
        pirZone = 7;
        pirSensitivity = 128;
        lightSchedule.clear();
        cameraSchedule.clear();
        lightScheduleEnabled = false;
        cameraScheduleEnabled = false;
        modelt = 0;
    }

    /** The reply frame to a request frame, or null when the request is unreadable or of an unknown type. */
    byte[] answer(byte[] request) {
        byte[] body = unescape(request);
        if (body == null || body.length < 5) return null;
        int crc = ((body[body.length - 2] & 0xff) << 8) | (body[body.length - 1] & 0xff);
        if (crc16(body, body.length - 2) != crc) return null;
        byte[] content = Arrays.copyOfRange(body, 3, body.length - 2);
        byte[] reply = reply(body[2] & 0xff, content);
        if (reply == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(body[0]);
        out.write(body[1]);
        out.write(body[2]);
        out.write(reply, 0, reply.length);
        int replyCrc = crc16(out.toByteArray(), out.size());
        out.write(replyCrc >> 8);
        out.write(replyCrc);
        return escape(out.toByteArray());
    }

    private byte[] reply(int type, byte[] c) {
        if (type == refuse) return result(1);
        switch (type) {
            case 0x00:
                if (newRevision >= 0 && SystemClock.uptimeMillis() >= newRevisionAt) {
                    firmwareRevision = newRevision;
                    newRevision = -1;
                }
                return new byte[]{0, (byte) deviceType, (byte) hardwareVersion, 0, (byte) firmwareRevision, (byte) softwareVersion};
            case 0x01:
                if (c.length < 1) return result(1);
                lightOn = c[0] != 0;
                return result(0);
            case 0x02:
                if (c.length < 1) return result(1);
                brightness = c[0] & 0xff;
                return result(0);
            case 0x03:
                return new byte[]{0, (byte) (lightOn ? 1 : 0), 1, (byte) brightness};
            case 0x05:
                if (c.length < 2) return result(1);
                pirDuration = ((c[0] & 0xff) << 8) | (c[1] & 0xff);
                return result(0);
            case 0x06:
                if (c.length < 1) return result(1);
                pirZone = c[0] & 0xff;
                return result(0);
            case 0x07:
                if (c.length < 1) return result(1);
                pirSensitivity = c[0] & 0xff;
                return result(0);
            case 0x08:
                return new byte[]{0, (byte) (pirDuration >> 8), (byte) pirDuration, 1, (byte) pirZone, 2, (byte) pirSensitivity};
            case 0x10:
                return setTable(lightSchedule, c);
            case 0x11:
                return table(lightSchedule);
            case 0x12:
                if (c.length < 1) return result(1);
                lightScheduleEnabled = c[0] != 0;
                return result(0);
            case 0x13:
                return setTable(cameraSchedule, c);
            case 0x14:
                return table(cameraSchedule);
            case 0x15:
                if (c.length < 1) return result(1);
                cameraScheduleEnabled = c[0] != 0;
                return result(0);
            case 0x16:
                if (c.length < 1) return result(1);
                modelt = c[0] & 0xff;
                return result(0);
            case 0x17:
                return new byte[]{(byte) modelt};
            case 0x19:
                if (c.length != 3 || c[0] != 0x55 || c[1] != (byte) 0xaa) return result(1);
                if (c[2] == 2) restoreDefaults();
                return result(0);
            case 0x20:
                if (c.length < 8) return result(1);
                newRevision = c[7] & 0xff;
                newRevisionAt = SystemClock.uptimeMillis() + FIRMWARE_UPDATE_MS;
                return result(0);
            default:
                return null;
        }
    }

    private static byte[] result(int code) {
        return new byte[]{(byte) code};
    }

    private static byte[] setTable(List<int[]> table, byte[] c) {
        if (c.length < 1 || c.length != (c[0] & 0xff) * 6 + 1 || (c[0] & 0xff) > 8) return result(1);
        table.clear();
        for (int i = 1; i < c.length; i += 6) {
            table.add(new int[]{c[i] & 0x01, ((c[i + 1] & 0xff) << 8) | (c[i + 2] & 0xff),
                    ((c[i + 3] & 0xff) << 8) | (c[i + 4] & 0xff), c[i + 5] & 0xff});
        }
        return result(0);
    }

    private static byte[] table(List<int[]> table) {
        byte[] c = new byte[table.size() * 6 + 1];
        c[0] = (byte) table.size();
        for (int i = 0; i < table.size(); i++) {
            int[] item = table.get(i);
            int at = 1 + i * 6;
            c[at] = (byte) item[0];
            c[at + 1] = (byte) (item[1] >> 8);
            c[at + 2] = (byte) item[1];
            c[at + 3] = (byte) (item[2] >> 8);
            c[at + 4] = (byte) item[2];
            c[at + 5] = (byte) item[3];
        }
        return c;
    }

    /** The bytes between 02 and 03 with 1B E7 → 02, 1B E8 → 03, 1B 00 → 1B; null when not a frame. */
    private static byte[] unescape(byte[] frame) {
        if (frame == null || frame.length < 2 || frame[0] != 0x02 || frame[frame.length - 1] != 0x03) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 1; i < frame.length - 1; i++) {
            if (frame[i] != 0x1b) {
                out.write(frame[i]);
            } else if (i + 1 < frame.length - 1) {
                byte b = frame[++i];
                if (b == (byte) 0xe7) out.write(0x02);
                else if (b == (byte) 0xe8) out.write(0x03);
                else if (b == 0x00) out.write(0x1b);
                else return null;
            } else {
                return null;
            }
        }
        return out.toByteArray();
    }

    private static byte[] escape(byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x02);
        for (byte b : body) {
            if (b == 0x02) {
                out.write(0x1b);
                out.write(0xe7);
            } else if (b == 0x03) {
                out.write(0x1b);
                out.write(0xe8);
            } else if (b == 0x1b) {
                out.write(0x1b);
                out.write(0x00);
            } else {
                out.write(b);
            }
        }
        out.write(0x03);
        return out.toByteArray();
    }

    /** CRC-16/XMODEM (poly 0x1021, init 0) of the first length bytes. */
    private static int crc16(byte[] bytes, int length) {
        int crc = 0;
        for (int i = 0; i < length; i++) {
            crc ^= (bytes[i] & 0xff) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xffff;
    }
}
