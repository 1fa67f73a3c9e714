/*
 * Holds one ImageFetcher for its whole lifetime and passes every download to it, so all requests
 * share the same size settings and loading image.
 */
package com.renlelix.jz12345.utility;

import android.content.Context;
import android.widget.ImageView;

import com.renlelix.jz12345.activity.R;

/**
 * 列表缩略图下载：原尺寸解码，下载期间显示 R.drawable.pic，子线程下载后放进 ImageView。
 */
public class ImageDownloader {

	private final ImageFetcher mFetcher;

	public ImageDownloader(Context context) {
		// Passing 0 for both sizes skips the inSampleSize loop in ImageFetcher.download, because
		// that loop needs both targets above 0.
		mFetcher = new ImageFetcher(context, 0, 0);
		mFetcher.setLoadingImage(R.drawable.pic);
	}

	/**
	 * 下载 url 的图片到 imageView
	 */
	public void download(String url, ImageView imageView) {
		mFetcher.loadImage(url, imageView);
	}
}
