/*
 * Shows Sq letters as rows with author, date, category, title, content, the first department's
 * names and three counts. When tag is 2, each row gets a delete control. It asks for confirmation,
 * then sendDelAttention calls CommunalImp.SendDelAttention on a new thread and posts message 100
 * to handler. On a result of 1, the handler removes that item and refreshes the list. When the
 * list is empty, it hides the ListView and shows a notice; when fewer than 10 items remain, it
 * removes the footer. Any other result shows a toast. isXD colors the department texts green.
 */
package com.renlelix.jz12345.adpter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renlelix.jz12345.activity.R;
import com.renlelix.jz12345.adpter.base.AdapterBase;
import com.renlelix.jz12345.busses.CommunalImp;
import com.renlelix.jz12345.model.Dept;
import com.renlelix.jz12345.model.Sq;

import java.util.ArrayList;

public class XinListAdpter extends AdapterBase {

	/**
	 * Only the value 2 is tested. It turns on the delete control for every row.
	 */
	private int tag;
	/**
	 * Sent with each delete request to SendDelAttention.
	 */
	private String userId;
	/**
	 * listView, textView and the footer view are set only by the constructors that take them. The
	 * handler checks listView for null before touching any of the three.
	 */
	private ListView listView;
	private TextView textView;
	private View view;
	private View mView;
	/**
	 * Fixed for the adapter's lifetime, so every row gets the same department coloring.
	 */
	private boolean isXD=false;
	
	/**
	 * The four constructors differ only in which optional fields they set. Without a ListView, a
	 * successful delete still updates the list, but it skips the empty-state and footer changes.
	 */
	public XinListAdpter(ArrayList mList, Context pContext, int tag,String userId) {
		super(mList, pContext);
		this.tag=tag;
		this.userId=userId;
	}
	public XinListAdpter(ArrayList mList, Context pContext, int tag,String userId,ListView listView,View view,TextView text) {
		super(mList, pContext);
		this.tag=tag;
		this.userId=userId;
		this.view=view;
		this.textView=text;
		this.listView=listView;
	}
	public XinListAdpter(ArrayList mList, Context pContext, int tag,String userId,ListView listView,View view,TextView text,boolean isxd) {
		super(mList, pContext);
		this.tag=tag;
		this.userId=userId;
		this.view=view;
		this.textView=text;
		this.listView=listView;
		this.isXD=isxd;
	}
	public XinListAdpter(ArrayList mList, Context pContext, int tag,String userId,boolean isxd) {
		super(mList, pContext);
		this.tag=tag;
		this.userId=userId;
		this.isXD=isxd;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder _Holder;
		if(convertView==null){
			convertView=getLayoutInflater().inflate(R.layout.list_item_xinlist, null);
			_Holder=new Holder();
			_Holder.userCode=(TextView)convertView.findViewById(R.id.tv_useridT_xinlist);
			_Holder.xinDate=(TextView)convertView.findViewById(R.id.date_xinlist);
			_Holder.xinCategory=(TextView)convertView.findViewById(R.id.type_xinItem);
			_Holder.xinTitle=(TextView)convertView.findViewById(R.id.title_xinItem);
			_Holder.xinContent=(TextView)convertView.findViewById(R.id.nr_xinItem);
			_Holder.visitCount=(TextView)convertView.findViewById(R.id.fw_xinItem);
			_Holder.commentCount=(TextView)convertView.findViewById(R.id.pl_xinItem);
			_Holder.attractionCount=(TextView)convertView.findViewById(R.id.gz_xinItem);
			_Holder.iv_usericon_dept=(TextView) convertView.findViewById(R.id.iv_usericon_dept);
			_Holder.tv_leve2_dept=(TextView) convertView.findViewById(R.id.tv_leve2_dept);
			_Holder.tv_leve3_dept=(TextView) convertView.findViewById(R.id.tv_leve3_dept);
			
			_Holder.tv_del_dept=(TextView) convertView.findViewById(R.id.del_xinItem);
			
			convertView.setTag(_Holder);
		}else{
			_Holder=(Holder)convertView.getTag();
		}
		
		//设置显示内容
		_Holder.userCode.setText(((Sq)getList().get(position)).getUserCode());
		_Holder.xinDate.setText(((Sq)getList().get(position)).getXinDate());
		_Holder.xinCategory.setText(((Sq)getList().get(position)).getCategory());
		_Holder.xinTitle.setText(((Sq)getList().get(position)).getXinTitle());
		_Holder.xinContent.setText(((Sq)getList().get(position)).getXinContent());
		
		// No else branch is needed here because isXD does not change between binds.
		if(isXD){
			_Holder.iv_usericon_dept.setTextColor(getContext().getResources().getColor(R.color.greenl));
			_Holder.tv_leve2_dept.setTextColor(getContext().getResources().getColor(R.color.greenl));
			_Holder.tv_leve3_dept.setTextColor(getContext().getResources().getColor(R.color.greenl));
			
		}
		//单位部门
		ArrayList<Dept> mDeptlist=((Sq)getList().get(position)).getmDept();
		
		// Only the first department of the list is displayed. A null or empty list leaves the
		// department texts empty (a recycled row may still hold another letter's).
		_Holder.tv_leve2_dept.setText("");
		_Holder.tv_leve3_dept.setText("");
		if(mDeptlist!=null){
			if(mDeptlist.size()>0){
				String dept2=mDeptlist.get(0).getDepName2();
				String dept3=mDeptlist.get(0).getDepName3();
				String content=mDeptlist.get(0).getDepContent();
				
				_Holder.tv_leve2_dept.setText(dept2);
				_Holder.tv_leve3_dept.setText(dept3);
			}
		}
		
		_Holder.commentCount.setText(((Sq)getList().get(position)).getCommentCount());
		_Holder.visitCount.setText(((Sq)getList().get(position)).getVisitCount());
		_Holder.attractionCount.setText(((Sq)getList().get(position)).getAttractionCount());

		//判断表示	
		if(tag==2){
			_Holder.tv_del_dept.setVisibility(View.VISIBLE);
			
			_Holder.tv_del_dept.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Read when the control is clicked, so it is the item at this position at that
					// moment. That same object is later removed.
					final Object item=getList().get(position);
					new AlertDialog.Builder(getContext())
	                .setMessage("是否取消关注？")
	                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
	                    @Override
	                      public void onClick(DialogInterface dialog, int which) {
	                    	// The row's item goes with the request because the handler
	                    	// removes that item once the reply arrives.
	                    	String xinID=((Sq)item).getXinID().toString();
	                    	sendDelAttention(xinID,item);
	                      }
	                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                    } 
	                }).show();
					
				}
			});
		}
		
		return convertView;
	}

	//发起网络请求，删除关注信件，取消关注的状态交给handler处理。
	private void sendDelAttention(final String xinID,final Object item) {
		// The network call runs off the main thread. Its result and item come back in message 100,
		// so the list is changed on the handler's thread.
		Thread thread=new Thread(){


			// Builds a fresh CommunalImp for each request and does not touch the adapter's list
			// from this thread.
			public void run() {
				CommunalImp mCommunalImp=new CommunalImp();
				
				Message msg=new Message();
				// The handler treats 1 as success and any other return value as failure.
				msg.arg1=mCommunalImp.SendDelAttention(1,xinID,userId);
				msg.obj=item;
				// Must match case 100 in handleMessage, or the reply falls through to the default
				// branch.
				msg.what=100;
				handler.sendMessage(msg);
			}
			
		};
		thread.start();
		
	}

	//Handler信息处理者
	private Handler handler=new Handler(){

		// Created with no Looper argument, so messages are handled on the thread that built the
		// adapter.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				Log.v("respStatus", msg.arg1+"");
				if(msg.arg1==1){//成功
					
					// remove(Object) deletes the first element equal to msg.obj, which is the
					// row's own item.
					getList().remove(msg.obj);
					notifyDataSetChanged();
					
					// For example, deleting the only item leaves size 0, so the list is hidden and
					// the notice text is shown. textView is used here without its own null check.
					if(0 == getList().size()){
						if(listView != null){
							listView.setVisibility(View.GONE);
							textView.setText("您还没有任何关注");
							textView.setVisibility(View.VISIBLE);
						}
					}else if(getList().size() < 10){
						if(listView != null){
							listView.removeFooterView(view);
						}						
					}
					
				}else{//失败
					Toast.makeText(getContext(), "对不起，您操作失败，请检查网络！", 500).show();
				}
				
				break;
				// Any message code other than 100 goes to the base Handler.
				default:
					super.handleMessage(msg);
			}
		}
		
	};
	
	//缓存
	private class Holder{
		TextView userCode; //用户昵称
		TextView xinDate; //发表时间
		TextView xinCategory; //信件类型
		TextView xinTitle; //信件主题
		TextView xinContent; //信件内容
		TextView visitCount; //访问数
		TextView commentCount; //评论量
		TextView attractionCount;//关注数
		TextView iv_usericon_dept;
		TextView tv_leve2_dept;
		TextView tv_leve3_dept;
		
		TextView tv_del_dept;//删除关注
	}
}
