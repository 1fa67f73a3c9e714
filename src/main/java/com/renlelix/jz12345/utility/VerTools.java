package com.renlelix.jz12345.utility;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 版本更新工具
 */
public class VerTools {

	private Context mContext;

	public VerTools(Context context) {
		mContext = context;
	}

	/**
	 * 把下载好的安装包交给系统安装程序
	 * 
	 * @param path
	 *            apk 文件的完整路径
	 */
	public void installApk(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
