/*
 * Maps notification levels to integer codes 0 to 4 and back. The static block fills a lookup table
 * from values() when the enum loads, so valueOf(int) can turn a stored number back into a
 * constant.
 */
package com.priririx.bluetoothwedge.enums;

import java.util.ArrayList;
import java.util.HashMap;

public enum NotificationLevel {
    NONE(0),
    ERROR_MESSAGES(1),
    CONNECTION_STATUS(2),
    SCAN_RESULT(3),
    ALL(4);

    private int value;
    private static HashMap<Integer,NotificationLevel> map = new HashMap<>();

    NotificationLevel(int value) {
        this.value = value;
    }
    static {
        for(NotificationLevel tmp : NotificationLevel.values()) {
            map.put(tmp.value,tmp);
        }
    }

    public static ArrayList<String> getNames() {
        ArrayList<String> retVal = new ArrayList<>();
        for (NotificationLevel tmp : NotificationLevel.values()) {
            retVal.add(tmp.name());
        }
        return  retVal;
    }

    /**
     * Returns null when no constant has that code, for example valueOf(7).
     */
    public static NotificationLevel valueOf(int level) {
        return  map.get(level);
    }

    public int getValue() {
        return value;
    }
}
