// Stand-in for the game SDK framework (the host): told when an adapter's init is done.
package com.netease.ntunisdk.base;

public interface OnFinishInitListener {
    void finishInit(int code);
}
