package com.teltelio.sat.samiptv.utils;

import java.net.NetworkInterface;
import java.util.Collections;

public class Utils {

    /**
     * The hardware address of the named interface, like "02:42:AC:11:00:02", or "" where the
     * interface or its address is missing.
     */
    public static String getMACAddress(String interfaceName) {
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
                byte[] mac = intf.getHardwareAddress();
                if (mac == null) return "";
                StringBuilder buf = new StringBuilder();
                for (byte b : mac) {
                    if (buf.length() > 0) buf.append(':');
                    buf.append(String.format("%02X", b));
                }
                return buf.toString();
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
