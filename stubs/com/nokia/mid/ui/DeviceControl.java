/*
 * Stand-in for the Nokia UI API's DeviceControl, which no registry serves. The backlight and the
 * vibrator are the phone's: this one only says on standard output what it was asked.
 */
package com.nokia.mid.ui;

public class DeviceControl {

    private DeviceControl() {
    }

    public static void setLights(int num, int level) {
        System.out.println("DeviceControl: lights " + num + " at level " + level);
    }

    public static void startVibra(int frequency, long duration) {
        System.out.println("DeviceControl: vibra at " + frequency + " for " + duration + " ms");
    }

    public static void stopVibra() {
        System.out.println("DeviceControl: vibra stopped");
    }
}
