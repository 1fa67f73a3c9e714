// Stand-in for Baidu's map icon (com.baidu.mapapi.map.BitmapDescriptor): a drawable resource, decoded on demand
// with the context given to SDKInitializer.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.mapapi.SDKInitializer;

public final class BitmapDescriptor {
    private final int resId;
    private Bitmap bitmap;

    BitmapDescriptor(int resId) { this.resId = resId; }

    public Bitmap getBitmap() {
        Context c = SDKInitializer.getContext();
        if (bitmap == null && c != null) {
            try { bitmap = BitmapFactory.decodeResource(c.getResources(), resId); } catch (RuntimeException e) { bitmap = null; }
        }
        return bitmap;
    }

    public void recycle() {
        if (bitmap != null) bitmap.recycle();
        bitmap = null;
    }
}
