/*
 * Shows Exposure items as rows with a sized remote image, a title and status text, and opens
 * SqLitDetailActivity when a row is tapped. When tag_del is 2, each row also offers a way to
 * cancel following its item. Cancelling first asks for confirmation in a dialog. sendDelAttention
 * then makes the server call on a new thread and posts a message with code 103 to handler, which
 * removes the item and refreshes the list on the handler's thread. The list, the optional
 * placeholder views and userID are shared by getView, the worker thread's message and handler.
 */
package com.renlelix.jz12345.adpter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelix.jz12345.activity.R;
import com.renlelix.jz12345.activity.SqLitDetailActivity;
import com.renlelix.jz12345.adpter.base.AdapterBase;
import com.renlelix.jz12345.busses.CommunalImp;
import com.renlelix.jz12345.model.Exposure;
import com.renlelix.jz12345.utility.ImageFetcher;
import com.renlelix.jz12345.view.ScaleImageView;

import java.util.ArrayList;

/**
 * @describe 目的: 信件的自定义ListView设配器
 */
public class ExposureListAdpter extends AdapterBase {
	/**
	 * Replaced on every getView call with a new fetcher sized for that row's item.
	 */
	private ImageFetcher mFetcher;
	/**
	 * A value of 2 shows the cancel control on each row and a value of 1 hides it.
	 */
	private int tag_del;
	private String userID;
	/**
	 * Set only by the six-argument constructor. With the four-argument constructor, view and
	 * textView stay null, which turns off the empty-list placeholder in handler.
	 */
	private TextView textView;
	private View view;

	/**
	 * @describe 目的：构造方法，存在四个参数
	 * 
	 * @param mList
	 *            数据源 list 集合
	 * @param pContext
	 *            上下文 打气筒所在的上下文环境
	 * @param tag
	 *            删除标志位
	 * @param userId
	 *            用户ID
	 */
	public ExposureListAdpter(ArrayList mList, Context pContext, int tag, String userId) {
		super(mList, pContext);
		tag_del = tag;
		userID = userId;
	}

	// 列表为空时隐藏 view 并在 textView 中显示提示
	public ExposureListAdpter(ArrayList mList, Context pContext, int tag, String userId, View view, TextView textView) {
		super(mList, pContext);
		tag_del = tag;
		userID = userId;
		this.view = view;
		this.textView = textView;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.infos_list, null);
			holder = new ViewHolder();

			holder.imageView = (ScaleImageView) convertView.findViewById(R.id.news_pic);
			holder.contentView = (TextView) convertView.findViewById(R.id.news_title);
			holder.news_state = (TextView) convertView.findViewById(R.id.news_state);
			holder.tv_del_state = (TextView) convertView.findViewById(R.id.tv_del_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.imageView.setImageWidth(((Exposure) getList().get(position)).getWidth());
		holder.imageView.setImageHeight(((Exposure) getList().get(position)).getHeight());

		holder.contentView.setText(((Exposure) getList().get(position)).getXinTitle());

		final String state = ((Exposure) getList().get(position)).getStatus();

		holder.news_state.setText(state);

		// Each call builds a fetcher with this item's dimensions, gives it the pic drawable as its
		// loading image, and asks it to load the item's URL into the row's image view.
		mFetcher = new ImageFetcher(getContext(), ((Exposure) getList().get(position)).getWidth(),
				((Exposure) getList().get(position)).getHeight());

		mFetcher.setLoadingImage(R.drawable.pic);

		mFetcher.loadImage(((Exposure) getList().get(position)).getImageUrl(), holder.imageView);

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String xinId = ((Exposure) getList().get(position)).getXinID();

				Intent intent = new Intent(getContext(), SqLitDetailActivity.class);
				intent.putExtra("index", xinId);
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				// The detail screen receives the item's XinID under index. Under stuats it
				// receives 1 when the status text equals 已办结 and 0 for any other status.
				intent.putExtra("stuats", state.equals("已办结") ? 1 : 0);
				getContext().startActivity(intent);
			}
		});

		if (tag_del == 2) {

			holder.tv_del_state.setVisibility(View.VISIBLE);

			holder.tv_del_state.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					final Object item = getList().get(position);
					final String xinId = ((Exposure) item).getXinID();

					new AlertDialog.Builder(getContext()).setMessage("是否取消关注？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The row's item is passed along so that the handler can
									// remove that item once the server reply arrives.
									sendDelAttention(2, xinId, userID, item);

								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							}).show();
				}
			});
		}

		if (tag_del == 1) {
			holder.tv_del_state.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHolder {
		ScaleImageView imageView;
		TextView contentView;
		TextView news_state;
		TextView tv_del_state;
	}

	// 在主线程中处理取消关注的结果
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Runs on the looper of the thread that created this adapter, because the handler is built
		// with no looper argument. The worker thread in sendDelAttention only posts messages here.
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 103:
				// Only a result (arg1) of 1 counts as success; any other value leaves the list
				// unchanged and shows a toast.
				if (msg.arg1 == 1) {

					// This removes the request's own item, wherever it now stands in the list.
					getList().remove(msg.obj);

					ExposureListAdpter.this.notifyDataSetChanged();

					// The placeholder appears only after the last item is gone, and only when view
					// was supplied. textView is expected to be set whenever view is, as the
					// six-argument constructor does.
					if (getList().size() == 0 && view != null) {
						view.setVisibility(View.GONE);
						textView.setText("您还没有任何关注");
						textView.setVisibility(View.VISIBLE);
					}

					break;
				} else {
					Toast.makeText(getContext(), "对不起，您操作失败，请检查网络！", 500).show();
				}
				break;

			default:
				super.handleMessage(msg);
				break;
			}

		}
	};

	// 声明一个自定义的子线程 在线调用接口
	protected void sendDelAttention(final int type, final String xinId, final String userID, final Object item) {

		// The server call runs on this new thread, so the calling thread is not blocked. Its only
		// output is the message sent to handler.
		Thread thread = new Thread() {
			@Override
			public void run() {

				CommunalImp mCommunalImp = new CommunalImp();

				Message msg = new Message();

				msg.what = 103;

				// The return value of SendDelAttention becomes the result that handler treats as
				// success only when it is 1.
				msg.arg1 = mCommunalImp.SendDelAttention(type, xinId, userID);

				msg.obj = item;

				handler.sendMessage(msg);
			}
		};
		thread.start();

	}
}
