// Stand-in for the old Baidu Map engine manager (com.baidu.mapapi.BMapManager); the app only declares a field of it.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
    public BMapManager(Context context) {}
}
