/*
 * Shows a full-screen picture decoded from the JPEG byte array passed in the intent, zooms it with
 * a two-finger pinch and closes on a single tap. The picture starts in FIT_CENTER. The first pinch
 * copies the view's current image matrix into mMatrix and switches to MATRIX mode, so zooming
 * continues from the fitted position instead of jumping. Each scale step multiplies mMatrix around
 * the pinch focus and applies it again. One touch listener passes every event to both detectors,
 * and returning true keeps the view receiving the whole gesture.
 */
package com.renlelix.jz12345.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.renlelix.jz12345.activity.base.BaseActivity;

/**
 * 全屏看大图：显示 intent 里 byte[] 额外数据 "bitmap"（JPEG）解出的图片，双指缩放，单击关闭。
 */
public class ImageZoomActivity extends BaseActivity {

	private ImageView mImageView;
	/**
	 * Shared by the scale callbacks. It starts holding the view's fitted matrix only when the
	 * first pinch begins, and every later scale step builds on it.
	 */
	private final Matrix mMatrix = new Matrix();
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mTapDetector;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is set, so this call has to stay
		// ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		byte[] data = getIntent().getByteArrayExtra("bitmap");
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

		mImageView = new ImageView(this);
		mImageView.setBackgroundColor(Color.BLACK);
		// 先居中适应屏幕，开始缩放时再换成矩阵
		mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mImageView.setImageBitmap(bitmap);
		setContentView(mImageView);

		mScaleDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				// Only the first pinch copies the fitted matrix. Later pinches keep the zoom
				// already built up in mMatrix instead of going back to the fitted view.
				if (mImageView.getScaleType() != ImageView.ScaleType.MATRIX) {
					mMatrix.set(mImageView.getImageMatrix());
					mImageView.setScaleType(ImageView.ScaleType.MATRIX);
				}
				return true;
			}

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// 以两指中点为中心缩放
				float factor = detector.getScaleFactor();
				// Factors compound. A pinch reporting 1.1 and then 1.2 leaves the picture at 1.32
				// times its earlier size, and the point between the fingers stays still on screen.
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				mImageView.setImageMatrix(mMatrix);
				return true;
			}
		});
		mTapDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				finish();
				return true;
			}
		});
		mImageView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mScaleDetector.onTouchEvent(event);
				// Both detectors see every event, so the detectors themselves tell a tap from a
				// pinch. onSingleTapConfirmed fires only once a double tap is ruled out, and then
				// the screen closes.
				mTapDetector.onTouchEvent(event);
				return true;
			}
		});
	}
}
