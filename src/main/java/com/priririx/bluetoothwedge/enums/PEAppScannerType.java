/*
 * Two scanner types with codes 1 and 2, plus a code-to-constant table built at class load so
 * valueOf(int) can map a number back to its type.
 */
package com.priririx.bluetoothwedge.enums;

import java.util.ArrayList;
import java.util.HashMap;

public enum PEAppScannerType {
    BT_SCANNER(1),
    BT_SCALE(2);

    private int value;
    private static HashMap<Integer, PEAppScannerType> map = new HashMap<>();

    PEAppScannerType(int value) {
        this.value = value;
    }
    static {
        for(PEAppScannerType tmp : PEAppScannerType.values()) {
            map.put(tmp.value,tmp);
        }
    }

    /**
     * Names come back in declaration order: BT_SCANNER, then BT_SCALE.
     */
    public static ArrayList<String> getNames() {
        ArrayList<String> retVal = new ArrayList<>();
        for (PEAppScannerType tmp : PEAppScannerType.values()) {
            retVal.add(tmp.name());
        }
        return  retVal;
    }

    /**
     * There is no code 0, so valueOf(0) returns null.
     */
    public static PEAppScannerType valueOf(int value) {
        return  map.get(value);
    }

    public int getValue() {
        return value;
    }
}
