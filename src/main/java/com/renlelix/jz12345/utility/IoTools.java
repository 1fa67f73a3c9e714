package com.renlelix.jz12345.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片与输入输出的工具类
 */
public class IoTools {

	/**
	 * 把服务器返回的Base64字符串转成图片
	 * 
	 * @return 图片；字符串不是Base64或解不出图片时为null
	 */
	public static Bitmap stringtoBitmap(String string) {
		try {
			byte[] bitmapArray = Base64.decode(string, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bitmapArray, 0,
					bitmapArray.length);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 把图片转成JPEG的Base64字符串（上传用）
	 */
	public String bitmaptoString(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * 质量压缩图片，每次降低10的质量，直到JPEG小于100KB
	 * 
	 * @return 压缩后的图片；传入null（照片解码失败）时返回null
	 */
	public static Bitmap compressImage(Bitmap image) {
		// ParseJsonTool passes the result of stringtoBitmap here, which is null for an empty or
		// undecodable photo.
		if (image == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		while (baos.toByteArray().length / 1024 > 100 && options > 10) {
			options -= 10;
			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		return BitmapFactory.decodeStream(isBm, null, null);
	}

	/**
	 * 下载网络图片（须在子线程中调用）
	 * 
	 * @return 图片；下载或解码失败时为null
	 */
	public static Bitmap getHttpImage(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoInput(true);
			conn.connect();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 判断SD卡是否可用
	 */
	public static boolean ExistSDCard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 判断字符串是否全是数字
	 */
	public static boolean isNumeric(String str) {
		return str.matches("[0-9]+");
	}
}
