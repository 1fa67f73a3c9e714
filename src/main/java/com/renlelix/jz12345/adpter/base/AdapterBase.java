/*
 * List adapter base that serves count and items straight from a raw ArrayList, and keeps the
 * Context and a LayoutInflater made from it for subclasses to build rows with; getView is left to
 * subclasses.
 */
package com.renlelix.jz12345.adpter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class AdapterBase extends BaseAdapter {
	   private LayoutInflater mLayoutInflater;
		private ArrayList mList;
		private Context mContext;

		public AdapterBase(ArrayList list, Context pContext) {
			mList = list;
			mContext = pContext;
			mLayoutInflater = LayoutInflater.from(pContext);
		}

		/**
		 * Leaves the list null, so setList must run before getCount or getItem is called.
		 */
		public AdapterBase()
		{}
		
		public  LayoutInflater getLayoutInflater() {
			return mLayoutInflater;
		}

		public  Context getContext() {
			return mContext;
		}
		
		public  ArrayList getList() {
			return mList;
		}
		
		public void setList(ArrayList pList) {
			mList = pList;
		}
		
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int pposition) {
			return mList.get(pposition);
		}

		@Override
		public long getItemId(int pposition) {
			return pposition;
		}

		/**
		 * Appends in order to the current list without notifying, so callers must call
		 * notifyDataSetChanged afterwards for the view to refresh.
		 */
		public void addNewsItem(ArrayList newsitem) {
			for (int i = 0; i < newsitem.size(); i++) {
				mList.add(newsitem.get(i));
			}
		}
 
}
