package com.renlelix.jz12345.utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包：进度框显示下载进度，子线程把文件存到 SD 卡，完成后交给安装程序。
 */
public class UpdateManager {

	private static final int DOWN_UPDATE = 1;// 进度更新
	private static final int DOWN_OVER = 2;// 下载完成
	private static final int DOWN_FAIL = 3;// 下载失败

	/** 与 VerActivity 的 Localpath 同一个文件 */
	private final String mSavePath = Environment.getExternalStorageDirectory() + File.separator
			+ "jz12345android.apk";

	private Context mContext;
	private String mApkUrl;
	private ProgressDialog mDownloadDialog;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mDownloadDialog.setProgress(msg.arg1);
				break;
			case DOWN_OVER:
				mDownloadDialog.dismiss();
				new VerTools(mContext).installApk(mSavePath);
				break;
			case DOWN_FAIL:
				mDownloadDialog.dismiss();
				Toast.makeText(mContext, "下载失败，请稍后再试", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * @param context
	 *            显示进度框的界面
	 * @param apkUrl
	 *            安装包下载地址
	 */
	public UpdateManager(Context context, String apkUrl) {
		mContext = context;
		mApkUrl = apkUrl;
	}

	/**
	 * 显示下载进度框并开始下载
	 */
	public void showDownloadDialog() {
		mDownloadDialog = new ProgressDialog(mContext);
		mDownloadDialog.setTitle("正在下载新版本");
		mDownloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mDownloadDialog.setMax(100);
		mDownloadDialog.setCancelable(false);
		mDownloadDialog.show();
		new Thread() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(downloadApk() ? DOWN_OVER : DOWN_FAIL);
			}
		}.start();
	}

	/**
	 * 下载到 mSavePath，边下边报进度（百分比）
	 */
	private boolean downloadApk() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(mApkUrl).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			int length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(mSavePath);
			byte[] buffer = new byte[4096];
			int count = 0;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				count += len;
				if (length > 0) {
					mHandler.obtainMessage(DOWN_UPDATE, (int) (count * 100L / length), 0).sendToTarget();
				}
			}
			out.close();
			in.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
