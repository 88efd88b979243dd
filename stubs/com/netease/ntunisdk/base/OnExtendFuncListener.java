// Stand-in for the game SDK framework (the host): how the game receives what extendFuncCall sends.
package com.netease.ntunisdk.base;

public interface OnExtendFuncListener {
    void onExtendFuncCall(String json);
}
