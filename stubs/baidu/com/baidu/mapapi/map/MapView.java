// Stand-in for Baidu's map view (com.baidu.mapapi.map.MapView): a plain View holding a BaiduMap; it draws only the
// markers, the location dot and the info window on a blank background. Taps go to BaiduMap.tap.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) { super(context, attrs); setClickable(true); }

    public BaiduMap getMap() { return map; }

    public void showZoomControls(boolean show) {}

    public void onResume() {}

    public void onPause() {}

    public void onDestroy() {}

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_UP) map.tap(e.getX(), e.getY());
        return true;
    }

    /** A click without a touch point taps the view centre, i.e. the map status target. */
    @Override
    public boolean performClick() {
        super.performClick();
        map.tap(getWidth() / 2f, getHeight() / 2f);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
        Projection p = map.getProjection();
        for (Overlay o : map.getOverlays()) {
            if (!(o instanceof Marker)) continue;
            Point s = p.toScreenLocation(((Marker) o).getPosition());
            Bitmap b = ((Marker) o).getIcon() == null ? null : ((Marker) o).getIcon().getBitmap();
            if (b != null) canvas.drawBitmap(b, s.x - b.getWidth() / 2f, s.y - b.getHeight(), paint);
            else { paint.setColor(Color.RED); canvas.drawCircle(s.x, s.y, 12, paint); }
        }
        MyLocationData d = map.getLocationData();
        if (map.isMyLocationEnabled() && d != null) {
            Point s = p.toScreenLocation(new LatLng(d.latitude, d.longitude));
            paint.setColor(Color.BLUE);
            canvas.drawCircle(s.x, s.y, 10, paint);
        }
        InfoWindow w = map.getInfoWindow();
        if (w != null && w.getView() != null) {
            View v = w.getView();
            v.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            Point s = p.toScreenLocation(w.getPosition());
            canvas.save();
            canvas.translate(s.x - v.getMeasuredWidth() / 2f, s.y + w.getYOffset() - v.getMeasuredHeight());
            v.draw(canvas);
            canvas.restore();
        }
    }
}
