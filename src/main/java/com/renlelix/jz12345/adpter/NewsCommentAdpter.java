/*
 * Shows News comments as news_item rows with the commenter's user code, the time and the content.
 * The four text views are kept in a Holder set as each row's tag and read back when a row is
 * recycled. Items must be News objects, or the casts throw ClassCastException.
 */
package com.renlelix.jz12345.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlelix.jz12345.activity.R;
import com.renlelix.jz12345.adpter.base.AdapterBase;
import com.renlelix.jz12345.model.News;

import java.util.ArrayList;

/**
 * @describe 目的：信件意见的评论适配器
 * 
 *           News comment adapter
 */
public class NewsCommentAdpter extends AdapterBase {

	protected static final String Holder = null;

	public NewsCommentAdpter() {
	}

	/**
	 * @describe 目的：构造方法，存在二个参数
	 * 
	 * @param list
	 *            数据源 list 集合
	 * @param pContext
	 *            上下文 打气筒所在的上下文环境
	 */
	public NewsCommentAdpter(ArrayList list, Context pContext) {
		super(list, pContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.news_item, null);
			holder = new Holder();
			holder.id = (TextView) convertView
					.findViewById(R.id.tv_useridT_newc);
			holder.time = (TextView) convertView.findViewById(R.id.date_newc);
			holder.comment = (TextView) convertView
					.findViewById(R.id.tv_commentT_newc);
			holder.tv_userid_newc = (TextView) convertView
					.findViewById(R.id.tv_userid_newc);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// getUserCode must not return null, because equals is called on it. An empty code shows
		// 手机用户 in place of the id and hides tv_userid_newc.
		String id = ((News) getList().get(position)).getUserCode();
		if (!id.equals("")) {
			holder.id.setText(id);
		} else {
			holder.id.setText("手机用户");
			holder.tv_userid_newc.setVisibility(View.GONE);
		}
		holder.time.setText(((News) getList().get(position)).getTime());
		holder.comment.setText(((News) getList().get(position)).getContent());
		return convertView;
	}

	public class Holder {

		TextView id, time, comment,tv_userid_newc;

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Every message falls to the default branch and is dropped without reaching the base
		// Handler.
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			default:
				return;

			}
		}
	};

}
