// Stand-in for the game SDK framework that loads channel adapters (the host): only the members
// that SdkYoutube calls or overrides. The framework itself is not served by any registry.
package com.netease.ntunisdk.base;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public abstract class SdkBase {
    protected Context myCtx;
    private final Map<String, Boolean> features = new HashMap<>();

    public SdkBase(Context ctx) {
        myCtx = ctx;
    }

    public void setFeature(String name, boolean on) {
        features.put(name, on);
    }

    /** Hands an answer to the game, through the listener the host registered on SdkMgr. */
    public void extendFuncCall(String json) {
        OnExtendFuncListener listener = SdkMgr.getInst().getExtendFuncListener();
        if (listener != null) {
            listener.onExtendFuncCall(json);
        }
    }

    public void exit() {
        UniSdkUtils.i("SdkBase", "exit");
    }

    public abstract String getSDKVersion();
    public abstract String getChannel();
    protected abstract String getUniSDKVersion();
    public abstract void init(OnFinishInitListener listener);
    public abstract void login();
    public abstract void logout();
    public abstract void openManager();
    public abstract void checkOrder(OrderInfo info);
    public abstract void upLoadUserInfo();
    public abstract void setFloatBtnVisible(boolean visible);
    public abstract String getLoginUid();
    public abstract String getLoginSession();
    public abstract void sdkOnActivityResult(int requestCode, int resultCode, Intent data);
    public abstract void extendFunc(String json);
}
