/*
 * Frame of type 0x00 with an empty request payload. Its reply carries device type, hardware,
 * firmware and software numbers, each read as an unsigned byte.
 */
package com.tellevan.protocol;

public class ReadSystemInfo extends Frame {
    public static final byte FRAME_TYPE = 0x00;


    public int getDeviceType() {
        return deviceType;
    }

    public int getHardwareVersion() {
        return hardwareVersion;
    }

    public int getFirmwareRevision() {
        return firmwareRevision;
    }

    public int getSoftwareVersion() {
        return softwareVersion;
    }

    private int deviceType;
    /**
     * Unlike the other three, this field is public and can be read directly as well as through its
     * getter.
     */
    public int hardwareVersion;
    private int firmwareRevision;
    private int softwareVersion;


    public ReadSystemInfo() {
        super(FRAME_TYPE);
    }


    static {
        Frame.registerConvertClass(FRAME_TYPE, ReadSystemInfo.class);
    }

    @Override
    protected void unpackageContent() {
        byte[] frameContent = getFrameContent();
        // Any content shorter than 6 bytes throws an index error, and paseFrame then returns null.
        // Byte 3 is skipped.
        if (frameContent != null && frameContent.length > 0) {
            // Byte 0 is not read. Empty content skips this block and leaves all four values at 0.
            deviceType = frameContent[1] & 0xff;
            hardwareVersion = frameContent[2] & 0xff;
            firmwareRevision = frameContent[4] & 0xff;
            softwareVersion = frameContent[5] & 0xff;
        }
    }
}
