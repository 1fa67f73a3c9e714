/*
 * Loads network images into ImageViews without blocking the UI thread. loadImage tags the view
 * with the url, shows the loading image and starts one new thread per request, which downloads the
 * bytes, decodes them (scaled down when a target size is set) and posts the result back to the
 * main thread. The view's tag is the shared state that settles races: a bitmap is applied only if
 * its url still equals the tag when the post runs.
 */
package com.renlelix.jz12345.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片加载：先显示加载中图片，在子线程下载并按目标宽高缩小解码，回到主线程放进 ImageView。
 */
public class ImageFetcher {

	/**
	 * Static, so every instance posts to the single main-thread looper. setImageBitmap has to run
	 * on that thread.
	 */
	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

	private final int mImageWidth;
	private final int mImageHeight;
	/**
	 * Read at each loadImage call, so setLoadingImage must run before the first load for the
	 * loading image to show.
	 */
	private int mLoadingImage;

	/**
	 * @param imageWidth
	 *            目标宽度，图片按 2 的幂缩小到不小于它；0 表示不缩小
	 * @param imageHeight
	 *            目标高度，同上
	 */
	public ImageFetcher(Context context, int imageWidth, int imageHeight) {
		mImageWidth = imageWidth;
		mImageHeight = imageHeight;
	}

	/**
	 * 设置下载期间显示的图片资源
	 */
	public void setLoadingImage(int resId) {
		mLoadingImage = resId;
	}

	/**
	 * 加载 url 的图片到 imageView。列表行被复用时只有最后一次请求的图片会放进去。
	 */
	public void loadImage(final String url, final ImageView imageView) {
		// The tag is set before the thread starts, so the check after the download compares
		// against the newest request for this view.
		imageView.setTag(url);
		imageView.setImageResource(mLoadingImage);
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				sMainHandler.post(new Runnable() {
					@Override
					public void run() {
						// A null bitmap from a failed or undecodable download leaves the loading
						// image in place.
						if (bitmap != null && url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * 下载并解码，失败时为 null
	 */
	private Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Ten seconds each for connecting and for reading, so a stalled server ends in an
			// IOException and a null result.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			byte[] data = out.toByteArray();

			BitmapFactory.Options options = new BitmapFactory.Options();
			// This first pass only fills outWidth and outHeight and allocates no pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			options.inSampleSize = 1;
			if (mImageWidth > 0 && mImageHeight > 0) {
				// The sample size doubles while the next smaller size still stays at or above both
				// targets. Example: a 1600x1200 source with a 300x300 target goes from 1 to 2
				// (800x600) and then to 4 (400x300). It stops before 8, since 1600/8 = 200 is
				// below 300, so the result is 400x300.
				while (options.outWidth / (options.inSampleSize * 2) >= mImageWidth
						&& options.outHeight / (options.inSampleSize * 2) >= mImageHeight) {
					options.inSampleSize *= 2;
				}
			}
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on both success and failure, so the connection is always released.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
