/*
 * Names scan actions by integer codes that leave gaps (0, 1, 10, 20, 30, 31, 40). The static block
 * builds a code-to-constant table at class load, so valueOf(int) can turn a stored or received
 * code back into a constant.
 */
package com.priririx.bluetoothwedge.enums;

import java.util.ArrayList;
import java.util.HashMap;

public enum PEAppScanAction {
     NONE(0),
    CONNECT(1),
    WRITE(10),
    DISCONNECT(20),
    CONNECTED(30),
    CODE_SCANNED(31),
    DISCONNECTED(40);

    private int value;
    private static HashMap<Integer, PEAppScanAction> map = new HashMap<>();

    PEAppScanAction(int value) {
        this.value = value;
    }
    static {
        for(PEAppScanAction tmp : PEAppScanAction.values()) {
            map.put(tmp.value,tmp);
        }
    }

    public static ArrayList<String> getNames() {
        ArrayList<String> retVal = new ArrayList<>();
        for (PEAppScanAction tmp : PEAppScanAction.values()) {
            retVal.add(tmp.name());
        }
        return  retVal;
    }

    /**
     * A code that falls in a gap, such as 5, returns null rather than throwing.
     */
    public static PEAppScanAction valueOf(int value) {
        return  map.get(value);
    }

    public int getValue() {
        return value;
    }
}
