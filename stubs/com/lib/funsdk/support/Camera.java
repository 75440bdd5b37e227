// Stand-in for the device SDK (the real one cannot be had): one camera with its configs, password, clock,
// firmware, SD card (a folder of recording files named by their begin and end time), alarm history and light
// controller. Tests reach it through StandIn.
package com.lib.funsdk.support;

import com.google.gson.Gson;
import com.lib.funsdk.support.config.AlarmBellOn;
import com.lib.funsdk.support.config.AlarmInfo;
import com.lib.funsdk.support.config.BaseConfig;
import com.lib.funsdk.support.config.CameraParam;
import com.lib.funsdk.support.config.DetectBlind;
import com.lib.funsdk.support.config.DetectMotion;
import com.lib.funsdk.support.config.GeneralLocationConfig;
import com.lib.funsdk.support.config.ModifyPassword;
import com.lib.funsdk.support.config.OPStorageManager;
import com.lib.funsdk.support.config.OPTimeSetting;
import com.lib.funsdk.support.config.SimplifyEncode;
import com.lib.funsdk.support.config.StorageInfo;
import com.lib.funsdk.support.config.SystemInfo;
import com.lib.funsdk.support.config.TimeZoneCfg;
import com.lib.funsdk.support.models.FunFileData;
import com.lib.funsdk.support.utils.MyUtils;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.tellevan.uitls.XmApiException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class Camera {

    /** A motion clip starts this long before the motion and lasts CLIP_MS. */
    public static final long PRE_RECORD_MS = 2000;
    public static final long CLIP_MS = 10000;
    /** Card size in MB. */
    public static final int CARD_MB = 0x7600;
    /** Partitions on the card (StorageInfo.PartNumber); the recordings are on partition 0. */
    public int partitions = 1;
    private static final String FILE_TIME = "yyyyMMddHHmmss";

    public final String sn;
    public String name;
    public boolean online = true;
    /** Waiting for Wi-Fi quick config (see StandIn.startPairing). */
    public boolean pairing;
    /** The network it joined by quick config. */
    public String wifiSsid;
    /** The device's own password ("" from the factory); ModifyPassword changes it. */
    public String password = "";
    public String softwareVersion = "V1.00.R01.20200101";
    public String hardwareVersion = "HW1.0";
    /** A newer camera firmware ready to install, or null. */
    public String newFirmware;
    public final LightController light = new LightController();
    /** The SD card: recording files named "yyyyMMddHHmmss-yyyyMMddHHmmss.mp4" (begin-end, local time). */
    public final File card;
    public final List<AlarmInfo> alarms = new ArrayList<>();
    private final Map<String, BaseConfig> configs = new HashMap<>();
    /** Device local time minus (UTC now + timeMin + DST hour). */
    private long clockOffset;

    Camera(String sn, String name, File card) {
        this.sn = sn;
        this.name = name;
        this.card = card;
        card.mkdirs();
        restoreConfigs();
    }

    /** The config as the camera keeps it (the object itself; changes stay). */
    public BaseConfig getConfig(String name) {
        if ("SystemInfo".equals(name) || "StorageInfo".equals(name)) return readConfig(name);
        return configs.get(name);
    }

    /** A motion event at that time: records a clip, adds to the alarm history and pushes the alarm, as Detect.MotionDetect says. */
    public File motion(Date at) {
        DetectMotion detect = (DetectMotion) configs.get("Detect.MotionDetect");
        if (!detect.Enable) return null;
        File clip = null;
        if (detect.event.RecordEnable) {
            clip = addRecording(new Date(at.getTime() - PRE_RECORD_MS), new Date(at.getTime() - PRE_RECORD_MS + CLIP_MS));
        }
        alarms.add(new AlarmInfo(format("yyyy-MM-dd HH:mm:ss", at), null));
        if (detect.event.MessageEnable) FunSupport.getInstance().alarm(this);
        return clip;
    }

    /** Writes a recording file of that time span onto the card. */
    public File addRecording(Date begin, Date end) {
        File file = new File(card, format(FILE_TIME, begin) + "-" + format(FILE_TIME, end) + ".mp4");
        byte[] content = new byte[64 * 1024];
        byte[] head = ("recording " + sn + " " + file.getName() + "\n").getBytes();
        for (int i = 0; i < content.length; i++) content[i] = head[i % head.length];
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    /** The clock as the device shows it, "yyyy-MM-dd HH:mm:ss". */
    public String clock() {
        return format("yyyy-MM-dd HH:mm:ss", new Date(zoneNow() + clockOffset), TimeZone.getTimeZone("UTC"));
    }

    /** Back to the factory configs (the password and the card stay). */
    public void restoreConfigs() {
        DetectMotion motion = new DetectMotion();
        motion.Enable = true;
        motion.Level = 3;
        motion.event.MessageEnable = true;
        motion.event.RecordEnable = true;
        motion.event.SnapEnable = true;
        motion.event.RecordMask = MyUtils.getHexFromInt(1);
        motion.event.SnapShotMask = MyUtils.getHexFromInt(1);
        GeneralLocationConfig location = new GeneralLocationConfig();
        location.DSTRule = "Off";
        CameraParam param = new CameraParam();
        param.DayNightColor = MyUtils.getHexFromInt(0);
        SimplifyEncode encode = new SimplifyEncode();
        encode.mainFormat.VideoEnable = true;
        encode.extraFormat.VideoEnable = true;
        configs.clear();
        for (BaseConfig config : Arrays.asList(motion, new DetectBlind(), new AlarmBellOn(), location, new TimeZoneCfg(), param, encode)) {
            configs.put(config.getConfigName(), config);
        }
    }

    BaseConfig readConfig(String name) {
        if ("SystemInfo".equals(name)) {
            SystemInfo info = new SystemInfo();
            info.SoftWareVersion = softwareVersion;
            info.HardWare = hardwareVersion;
            return info;
        }
        if ("StorageInfo".equals(name)) {
            long used = 0;
            for (File file : files()) used += file.length();
            StorageInfo.Partition partition = new StorageInfo.Partition();
            partition.IsCurrent = true;
            partition.TotalSpace = MyUtils.getHexFromInt(CARD_MB);
            partition.RemainSpace = MyUtils.getHexFromInt(CARD_MB - (int) ((used + (1 << 20) - 1) >> 20));
            StorageInfo storage = new StorageInfo();
            storage.PartNumber = partitions;
            storage.partitions.add(partition);
            for (int p = 1; p < partitions; p++) storage.partitions.add(new StorageInfo.Partition());
            return storage;
        }
        BaseConfig config = configs.get(name);
        if (config == null) throw StandIn.error(StandIn.EE_CONFIG_UNKNOWN);
        return copy(config);
    }

    void writeConfig(BaseConfig config) {
        if (config instanceof ModifyPassword) {
            ModifyPassword modify = (ModifyPassword) config;
            if (!password.equals(modify.PassWord == null ? "" : modify.PassWord)) throw StandIn.error(StandIn.EE_PASSWORD_WRONG);
            password = modify.NewPassWord;
            StandIn.setLocalPassword(sn, password);
        } else if (config instanceof OPStorageManager) {
            if ("Clear".equals(((OPStorageManager) config).Action) && ((OPStorageManager) config).PartNo == 0) {
                for (File file : files()) file.delete();
            }
        } else if (config instanceof OPTimeSetting) {
            try {
                SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                parser.setTimeZone(TimeZone.getTimeZone("UTC"));
                clockOffset = parser.parse(((OPTimeSetting) config).mSysTime).getTime() - zoneNow();
            } catch (ParseException e) {
                throw StandIn.error(StandIn.EE_CONFIG_UNKNOWN);
            }
        } else if (configs.containsKey(config.getConfigName())) {
            configs.put(config.getConfigName(), copy(config));
        } else {
            throw StandIn.error(StandIn.EE_CONFIG_UNKNOWN);
        }
    }

    /** The time zone as minutes east of UTC (zone +8 is 480), as the time screen reads it. */
    void setTimeMin(int timeMin) {
        ((TimeZoneCfg) configs.get("System.TimeZone")).timeMin = timeMin;
    }

    /** The recordings that begin within [from, to] on the channel (the camera has channel 0 only). */
    List<FunFileData> recordings(Date from, Date to, int channel) {
        List<FunFileData> found = new ArrayList<>();
        if (channel != 0) return found;
        for (File file : files()) {
            Date begin = parse(file.getName().substring(0, 14));
            if (!begin.before(from) && !begin.after(to)) {
                found.add(new FunFileData(new H264_DVR_FILE_DATA(file.getName()), begin, parse(file.getName().substring(15, 29))));
            }
        }
        return found;
    }

    List<File> files() {
        List<File> files = new ArrayList<>();
        File[] all = card.listFiles();
        if (all != null) {
            Arrays.sort(all);
            for (File file : all) {
                if (file.getName().matches("\\d{14}-\\d{14}\\.mp4")) files.add(file);
            }
        }
        return files;
    }

    private long zoneNow() {
        TimeZoneCfg zone = (TimeZoneCfg) configs.get("System.TimeZone");
        boolean dst = "On".equals(((GeneralLocationConfig) configs.get("General.Location")).DSTRule);
        return System.currentTimeMillis() + zone.timeMin * 60000L + (dst ? 3600000L : 0);
    }

    private static BaseConfig copy(BaseConfig config) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(config), config.getClass());
    }

    private static String format(String pattern, Date date) {
        return format(pattern, date, TimeZone.getDefault());
    }

    private static String format(String pattern, Date date, TimeZone zone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(zone);
        return format.format(date);
    }

    private static Date parse(String time) {
        try {
            return new SimpleDateFormat(FILE_TIME, Locale.ENGLISH).parse(time);
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }
}
