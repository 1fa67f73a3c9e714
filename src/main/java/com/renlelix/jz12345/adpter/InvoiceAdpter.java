/*
 * Lists InvoiceInfo results in list_item_invoice rows. The rows are filled according to a display
 * mode that is fixed at construction and never changed afterwards.
 */
package com.renlelix.jz12345.adpter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlelix.jz12345.activity.R;
import com.renlelix.jz12345.adpter.base.AdapterBase;
import com.renlelix.jz12345.model.InvoiceInfo;

import java.util.ArrayList;

/**
 * @describe 目的：发票中奖查询的自定义适配器
 */
public class InvoiceAdpter extends AdapterBase {
	/**
	 * 显示方式：5 显示发票代码、发票流水号和中奖等级，6 只显示中奖等级
	 */
	private int tag = 0;

	public InvoiceAdpter(ArrayList mList, Context pContext, int pTag) {
		super(mList, pContext);
		tag = pTag;
		// Logs the chosen mode under the sysout tag.
		Log.i("sysout", "tag" + tag);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;

		if (convertView == null) {
			holder = new Holder();
			convertView = getLayoutInflater()
					.inflate(R.layout.list_item_invoice, null);
			holder.invoiceCode = (TextView) convertView
					.findViewById(R.id.invoiceCode_WinList);
			holder.invoiceCodeT = (TextView) convertView
					.findViewById(R.id.invoiceCodeT_WinList);
			holder.invoiceNo = (TextView) convertView
					.findViewById(R.id.invoiceNo_WinList);
			holder.invoiceNoT = (TextView) convertView
					.findViewById(R.id.invoiceNoT_WinList);
			holder.winLevel = (TextView) convertView
					.findViewById(R.id.winLevel_WinList);
			holder.winLevelT = (TextView) convertView
					.findViewById(R.id.winLevelT_WinList);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// toString is called on each value getter's result, so a null code, number or level throws
		// NullPointerException.
		if (tag == 5) {
			Log.i("sysout", "tag555 " + tag);
			holder.invoiceCode.setText("发票代码:");
			holder.invoiceCodeT.setText(((InvoiceInfo) getList().get(position))
					.getInvoiceCode().toString());
			holder.invoiceNo.setText("发票流水号:");
			holder.invoiceNoT.setText(((InvoiceInfo) getList().get(position))
					.getInvoiceNo().toString());
			holder.winLevel.setText("中奖等级:");
			holder.winLevelT.setText(((InvoiceInfo) getList().get(position))
					.getWinLevel().toString());

		}
		// Mode 6 reuses the invoiceCode pair for the prize level and leaves the other four views
		// holding whatever text the layout or a recycled row already has. Any mode other than 5 or
		// 6 sets no text at all.
		if (tag == 6) {
			holder.invoiceCode.setText("中奖等级:");
			holder.invoiceCodeT.setText(((InvoiceInfo) getList().get(position))
					.getWinLevel().toString());
		}
		return convertView;
	}

	private class Holder {
		public TextView invoiceCode, invoiceCodeT, invoiceNo, invoiceNoT,
				winLevel, winLevelT;
	}

}
