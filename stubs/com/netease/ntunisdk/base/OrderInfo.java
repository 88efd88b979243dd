// Stand-in for the game SDK framework (the host): an order, which this adapter never reads.
package com.netease.ntunisdk.base;

public class OrderInfo {
}
