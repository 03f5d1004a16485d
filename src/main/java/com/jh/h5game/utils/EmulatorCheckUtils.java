/*
 * Decides whether the device looks like an emulator by combining hardware, build-field, CPU,
 * device-file and intent probes with the checks in EmulatorCheck. checkIsEmulator returns true as
 * soon as one probe does and skips the rest, so the caches in EmulatorCheck fill only when
 * evaluation reaches them. notHasSimCard is a separate probe that is not part of that chain.
 */
package com.jh.h5game.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class EmulatorCheckUtils {
    /**
     * Same paths as the list in EmulatorCheck.pingQemu, but checkPipes rescans them on every call.
     */
    private static String[] known_pipes = {
            "/dev/qemu_pipe",
            "/dev/socket/qemud",
            "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace",
            "/system/bin/qemu-props",
            "/dev/socket/genyd",
            "/dev/socket/baseband_genyd"
    };

    /**
     * The short-circuit order matters for cost: a device without Bluetooth returns true before
     * /proc/cpuinfo is read through a child process.
     */
    public static boolean checkIsEmulator(Context context) {
        return notHasBlueTooth() ||
                notHasLightSensorManager(context) ||
                isFeatures() ||
                checkIsNotRealPhone() ||
                checkPipes() ||
                hasHardKey(context) ||
                notCallPhone(context) ||
                EmulatorCheck.checkStaticBin() ||
                EmulatorCheck.checkEmulator();
    }

    /**
     * Only resolves an ACTION_DIAL intent against installed activities and dials nothing; no
     * matching dialer, or any exception, counts as an emulator sign.
     */
    public static boolean notCallPhone(Context context){
        try{
            Intent intent = new Intent();
            intent.setData(Uri.parse("tel:" + "123456"));
            intent.setAction(Intent.ACTION_DIAL);
            boolean canCallPhone = (intent.resolveActivity(context.getPackageManager()) != null);
            return !canCallPhone;
        }catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * 判断设备是否不存在蓝牙
     *
     * @return
     */
    public static boolean notHasBlueTooth() {
        // A null adapter means no Bluetooth; an adapter with an empty name is treated the same
        // way.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            return true;
        } else {
            if (TextUtils.isEmpty(bluetoothAdapter.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断设设备是否不存在光线传感器
     *
     * @param context
     * @return
     */
    public static Boolean notHasLightSensorManager(Context context) {
        // True when the sensor service offers no default light sensor.
        SensorManager sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (null == lightSensor) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断设备的特征
     *
     * @return
     */
    public static boolean isFeatures() {
        // Any single build-field match returns true; for example, a FINGERPRINT containing
        // "test-keys" in any letter case.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }


    /*
     * 通过cpu指令判断  --- cpu信息含intel或amd视为模拟器
     */
    public static boolean checkIsNotRealPhone() {
        // readCpuInfo is lower-case, so "Intel" or "AMD" in the vendor text match; a failed read
        // gives "" and so false.
        String cpuInfo = readCpuInfo();
        Log.i("ext_data-cpuInfo", "cpuInfo(cpuInfo.contains(\"intel\")：" + cpuInfo.contains("intel"));
        return ((cpuInfo.contains("intel") || cpuInfo.contains("amd")));
    }

    /*
     * 通过cpu指令判断 ---获取cpu指令
     */
    public static String readCpuInfo() {
        // Stays "" when starting cat or reading its output throws, which callers see as "no CPU
        // info".
        String result = "";
        Process process = null;
        try {
            String[] args = {"/system/bin/cat", "/proc/cpuinfo"};

            ProcessBuilder cmd = new ProcessBuilder(args);

            process = cmd.start();

            StringBuffer sb = new StringBuffer();

            String readLine = "";

            BufferedReader responseReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf-8"));

            while ((readLine = responseReader.readLine()) != null) {
                // Lines are appended without separators, so the result is one lower-cased run of
                // text, not line-structured data.
                sb.append(readLine);
            }
            responseReader.close();

            result = sb.toString().toLowerCase();

        } catch (IOException ex) {
            ex.printStackTrace();
            Log.i("ext_data-cpuInfo", "获取失败" + ex);
        } finally {
            // Ends the process and closes its streams, the reader's included.
            if (process != null) {
                process.destroy();
            }
        }

        return result;
    }

    /*
     * 检测模拟器上的特殊设备文件
     *
     * @return true 为模拟器
     */
    public static boolean checkPipes() {
        // The first existing path returns true; the remaining paths are not checked.
        for (int i = 0; i < known_pipes.length; i++) {
            String pipes = known_pipes[i];
            File qemu_file = new File(pipes);
            if (qemu_file.exists()) {
                Log.v("Result:", "Find pipes!");
                return true;
            }
        }
        Log.i("Result:", "Not Find pipes!");
        return false;
    }

    /**
     * 当前手机是否没有SIM卡
     *
     */
    public static boolean notHasSimCard(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only ABSENT or UNKNOWN count as no SIM; other states, such as a PIN-locked card, count
        // as a SIM being present.
        int simState = manager.getSimState();
        boolean hasSimCard = true;
        // An absent or unknown state clears hasSimCard, and the method returns the negation.
        if (simState == TelephonyManager.SIM_STATE_ABSENT || simState == TelephonyManager.SIM_STATE_UNKNOWN) {
            hasSimCard = false; // 没有SIM卡
        }
        Log.d("emuTest", hasSimCard ? "有SIM卡" : "无SIM卡");
        return !hasSimCard;
    }

    /**
     * 是否有硬按键（实体按键）
     */
    public static boolean hasHardKey(Context context) {
        // True only when the configuration reports a keyboard type other than none that is not
        // hidden; for example, QWERTY with hardKeyboardHidden NO gives true, which checkIsEmulator
        // counts as an emulator sign.
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.keyboard != Configuration.KEYBOARD_NOKEYS
                && configuration.hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_YES;
    }
}
