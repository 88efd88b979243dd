// Stand-in for the game SDK framework's manager (the host): props and the game's answer listener.
package com.netease.ntunisdk.base;

import java.util.HashMap;
import java.util.Map;

public class SdkMgr {
    private static final SdkMgr INST = new SdkMgr();
    private final Map<String, String> props = new HashMap<>();
    private OnExtendFuncListener extendFuncListener;

    public static SdkMgr getInst() {
        return INST;
    }

    /** A null value clears the prop. */
    public void setPropStr(String key, String value) {
        if (value == null) {
            props.remove(key);
        } else {
            props.put(key, value);
        }
    }

    public String getPropStr(String key) {
        return props.get(key);
    }

    public void setExtendFuncListener(OnExtendFuncListener listener) {
        extendFuncListener = listener;
    }

    OnExtendFuncListener getExtendFuncListener() {
        return extendFuncListener;
    }
}
