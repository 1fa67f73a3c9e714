// Stand-in for the WeChat SDK compatibility helpers (com.tencent.mm.sdk.platformtools.BackwardSupportUtil).
package com.tencent.mm.sdk.platformtools;

import android.graphics.Bitmap;

import java.io.InputStream;

public final class BackwardSupportUtil {
    private BackwardSupportUtil() {}

    public static final class BitmapFactory {
        private BitmapFactory() {}

        public static Bitmap decodeStream(InputStream in) { return android.graphics.BitmapFactory.decodeStream(in); }
    }
}
