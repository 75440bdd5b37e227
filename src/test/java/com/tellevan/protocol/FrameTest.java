/*
 * Checks the light controller's frame layer against fixed byte strings. Each request class, once
 * its sequence number is set, must package to an exact hex string. Frame.paseFrame must turn reply
 * bytes back into the matching class, and return null for a malformed frame or an unregistered
 * type. The last test reaches Frame's private static globalSn through reflection to check how the
 * counter wraps.
 */
package com.tellevan.protocol;

import com.tellevan.uitls.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The light controller's frames: every request's bytes on the wire, the replies, the rejections. */
@RunWith(RobolectricTestRunner.class)
public class FrameTest {

    /**
     * Overwrites the sequence number the constructor took from the shared counter, so each
     * expected string can be fixed. The sn is sent as the two bytes after the leading 02, so
     * 0x0100 gives 02 01 00.
     */
    private static String wire(Frame frame, int sn) {
        frame.setSn((short) sn);
        return CommonUtils.byte2hex(frame.packageToArray(), true).trim();
    }

    /**
     * Expects pairs separated by single spaces. The cast keeps the low eight bits, so pairs 80 to
     * ff become negative Java bytes.
     */
    private static byte[] bytes(String hex) {
        String[] parts = hex.trim().split(" ");
        byte[] out = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) out[i] = (byte) Integer.parseInt(parts[i], 16);
        return out;
    }

    @Test
    public void requestsEncodeWithEscapingAndCrc() {
        // Each request gets its own sn so that its string shows distinct sn bytes; any change in a
        // field also changes the check bytes before the closing 03.
        assertEquals("02 01 00 00 37 30 03", wire(new ReadSystemInfo(), 0x0100));
        LightSwitch lightSwitch = new LightSwitch();
        lightSwitch.setSwitchEnu(SwitchEnu.on);
        assertEquals("02 01 01 01 01 62 94 03", wire(lightSwitch, 0x0101));
        // The sn 0x0102 shows escaping: its low byte 02 equals the start byte, so it is sent as 1b
        // e7. This frame packs the default brightness, and the next one differs only in the value
        // 32, which is 50, and in the check bytes.
        assertEquals("02 01 1b e7 1b e7 00 7e b6 03", wire(new LightBrightness(), 0x0102));
        LightBrightness brightness = new LightBrightness();
        brightness.setBrightness(50);
        assertEquals("02 01 1b e7 1b e7 32 68 a7 03", wire(brightness, 0x0102));
        assertEquals("02 00 10 1b e8 00 01 52 d6 03", wire(new LightStatus(), 0x0010));
        InfraredSensorPIRDurationTime duration = new InfraredSensorPIRDurationTime();
        duration.setDurationtime(300);
        // 300 is sent as 01 2c, two bytes with the high byte first.
        assertEquals("02 01 05 05 01 2c 2b 3b 03", wire(duration, 0x0105));
        InfraredSensorPIRZone zone = new InfraredSensorPIRZone();
        zone.setZone(3);
        // Zone 3 equals the closing byte 03, so it is sent as the escaped pair 1b e8.
        assertEquals("02 01 06 06 1b e8 5e d1 03", wire(zone, 0x0106));
        InfraredSensorPIRSens sens = new InfraredSensorPIRSens();
        sens.setSensitivity(0x1b);
        assertEquals("02 01 07 07 1b 00 c9 e9 03", wire(sens, 0x0107));
        assertEquals("02 01 08 08 00 01 1b e7 d1 3d 03", wire(new InfraredSensorPIRPropertis(), 0x0108));
        SetLightScheduleTable lightTable = new SetLightScheduleTable();
        // Times are minutes of the day, two bytes each: 480 is 01 e0, and 720 is 02 d0, whose 02
        // is escaped again as 1b e7.
        lightTable.addLightScheduleItem(new LightScheduleItem(true, 480, 720, LightScheduleItem.Everyday));
        assertEquals("02 01 10 10 01 01 01 e0 1b e7 d0 7f 26 4a 03", wire(lightTable, 0x0110));
        assertEquals("02 01 11 11 05 62 03", wire(new GetLightScheduleTable(), 0x0111));
        EnableLightScheduleTable enableLight = new EnableLightScheduleTable();
        enableLight.setEnable((byte) 1);
        assertEquals("02 01 12 12 01 2e 87 03", wire(enableLight, 0x0112));
        SetCameraScheduleTable cameraTable = new SetCameraScheduleTable();
        // Two items in one table, and the repeat flags combine by bitwise or: 60 and 120 read 00
        // 3c 00 78, and 1280 to 1340 read 05 00 05 3c.
        cameraTable.addLightScheduleItem(new LightScheduleItem(true, 60, 120, LightScheduleItem.Monday | LightScheduleItem.Sunday));
        cameraTable.addLightScheduleItem(new LightScheduleItem(false, 1280, 1340, LightScheduleItem.Tuesday));
        assertEquals("02 01 13 13 1b e7 01 00 3c 00 78 41 00 05 00 05 3c 1b e7 ee cf 03", wire(cameraTable, 0x0113));
        assertEquals("02 01 14 14 aa 32 03", wire(new GetCameraScheduleTable(), 0x0114));
        assertEquals("02 01 15 15 00 22 a1 03", wire(new EnableCameraScheduleTable(), 0x0115));
        SetModelt setModelt = new SetModelt();
        setModelt.setModelt(true);
        assertEquals("02 01 16 16 01 3e 83 03", wire(setModelt, 0x0116));
        assertEquals("02 01 17 17 cf 1b e7 03", wire(new GetModelt(), 0x0117));
        ResetFactorySetting reset = new ResetFactorySetting();
        reset.setResetEnuu(ResetEnu.reset);
        assertEquals("02 01 19 19 55 aa 1b e7 66 9f 03", wire(reset, 0x0119));
        UpdateFimwareTable update = new UpdateFimwareTable();
        // Sent as two four-byte big-endian ints, 5 and 13, followed directly by the URL's ASCII
        // bytes.
        update.setParameter(5, 13, "http://h/f");
        assertEquals("02 01 20 20 00 00 00 05 00 00 00 0d 68 74 74 70 3a 2f 2f 68 2f 66 7f 5d 03", wire(update, 0x0120));
    }

    @Test
    public void repliesDecodeIntoTheirClasses() {
        // a reply class registers for its type when its request class is first used
        new LightSwitch();
        new InfraredSensorPIRZone();
        new InfraredSensorPIRPropertis();
        new ReadSystemInfo();
        new GetCameraScheduleTable();
        new GetLightScheduleTable();
        new GetModelt();
        // paseFrame's result is cast to the variable's type, so a reply decoded into the wrong
        // class fails here with ClassCastException. This reply keeps the sn 0x10 of the request it
        // answers and carries the brightness 50.
        LightStatus status = Frame.paseFrame(bytes("02 00 10 1b e8 00 01 01 32 e6 46 03"));
        assertEquals(0x10, status.getSn());
        assertEquals(SwitchEnu.on, status.getSwitchStatus());
        assertEquals(50, status.getLighteness());

        // Acknowledgements of set requests decode as the shared FrameResult, not as the request
        // class; isOk separates the success frame from the failed one below.
        FrameResult ok = Frame.paseFrame(bytes("02 00 11 01 00 47 62 03"));
        assertEquals(0x11, ok.getSn());
        assertTrue(ok.isOk());
        FrameResult failed = Frame.paseFrame(bytes("02 00 24 06 01 e0 81 03"));
        assertFalse(failed.isOk());

        InfraredSensorPIRPropertis pir = Frame.paseFrame(bytes("02 00 12 08 00 00 1e 01 07 1b e7 80 44 7f 03"));
        assertEquals(30, pir.getDurationtime());
        assertEquals(7, pir.getZone());
        assertEquals(128, pir.getSensitivity());

        ReadSystemInfo info = Frame.paseFrame(bytes("02 00 13 00 00 05 01 00 0c 1b e8 d5 2c 03"));
        assertEquals(5, info.getDeviceType());
        assertEquals(1, info.getHardwareVersion());
        assertEquals(12, info.getFirmwareRevision());
        assertEquals(3, info.getSoftwareVersion());

        // Carries the same time bytes as the 480 to 720 light-table request above, 01 e0 and the
        // escaped 02 d0, which decode to 08:00 and 12:00.
        GetCameraScheduleTable cameraTable = Frame.paseFrame(bytes("02 00 21 14 01 01 01 e0 1b e7 d0 41 8e de 03"));
        LightScheduleItem item = cameraTable.getLightScheduleItems().get(0);
        assertTrue(item.enable);
        assertEquals("08:00", item.lighttimeToString());
        assertEquals("12:00", item.lightofftimeToString());
        assertEquals(LightScheduleItem.Monday | LightScheduleItem.Sunday, item.repeatMode);
        GetLightScheduleTable lightTable = Frame.paseFrame(bytes("02 00 22 11 01 00 00 3c 00 78 7f ce ce 03"));
        assertFalse(lightTable.getLightScheduleItems().get(0).enable);
        assertEquals(LightScheduleItem.Everyday, lightTable.getLightScheduleItems().get(0).repeatMode);

        // A reply with a single payload byte; 01 reads as test mode.
        GetModelt modelt = Frame.paseFrame(bytes("02 00 23 17 01 55 53 03"));
        assertTrue(modelt.isTest());
    }

    @Test
    public void badFramesAreRejected() {
        // LightStatus is registered so that each rejection below comes from a frame check, not
        // from an unknown type. The wrong-CRC case is the valid LightStatus reply above with its
        // last check byte changed from 46 to 47.
        new LightStatus();
        // wrong CRC
        assertNull(Frame.paseFrame(bytes("02 00 10 1b e8 00 01 01 32 e6 47 03")));
        // an escape byte followed by an unknown code
        assertNull(Frame.paseFrame(bytes("02 00 10 1b e9 00 01 01 32 e6 46 03")));
        // too short, and no header
        assertNull(Frame.paseFrame(bytes("02 00 10 52 d6 03")));
        // The acknowledgement accepted above with only its first byte changed, so the missing 02
        // start byte alone must reject it.
        assertNull(Frame.paseFrame(bytes("00 00 11 01 00 47 62 03")));
        // a type that no class reads
        assertNull(Frame.paseFrame(bytes("02 00 25 30 01 78 82 03")));
    }

    @Test
    public void sequenceNumberWrapsToZero() throws Exception {
        // globalSn is private and static, so the test sets it through reflection.
        Field globalSn = Frame.class.getDeclaredField("globalSn");
        globalSn.setAccessible(true);
        globalSn.set(null, Short.MAX_VALUE);
        // The constructor takes the current counter value, so this frame gets MAX_VALUE and the
        // next one gets 0 rather than the negative Short.MIN_VALUE.
        assertEquals(Short.MAX_VALUE, new LightStatus().getSn());
        LightStatus next = new LightStatus();
        assertEquals(0, next.getSn());
        // After the wrap, the sn bytes on the wire are 00 00.
        assertTrue(CommonUtils.byte2hex(next.packageToArray(), true).startsWith("02 00 00 1b e8"));
    }
}
