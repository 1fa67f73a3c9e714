/*
 * Lets the user type an invoice code and number for one of two queries and hands them to
 * InvoiceDetailActivity. The number in the launching intent's flags picks the form: 1 shows the
 * prize-draw form, any other value the certification form. The activity itself is the click
 * listener for the back button and for both submit buttons, and onClick tells them apart by view
 * id.
 */
package com.renlelix.jz12345.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlelix.jz12345.activity.base.BaseActivity;
import com.renlelix.jz12345.busses.QueryInfoImp;
import com.renlelix.jz12345.utility.MessagesBox;

/**
 * 发票信息查询
 * 
 * */
public class InvoiceInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private Animation shake;
	private Intent mIntent;
	private QueryInfoImp mImp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreen();

		setContentView(R.layout.winningcheck);

		// Only the flags are read from the intent; this screen uses no extras.
		Intent mIntent = getIntent();
		int tag = mIntent.getFlags();
		initView(tag);
	}

	private void initView(int tag) {

		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		Button black = (Button) findViewById(R.id.black_title);
		black.setVisibility(View.VISIBLE);
		black.setOnClickListener(this);
		black.setBackgroundDrawable(getResources().getDrawable(R.drawable.blacksj_but));
		black.setText(getResources().getString(R.string.black_but));

		shake = AnimationUtils.loadAnimation(this, R.anim.shake);

		// Only the button of the form being shown gets this listener, so the hidden form's button
		// never reaches onClick.
		if (tag == 1) {
			title_tv.setText("发票摇奖查询");
			LinearLayout zj_check = (LinearLayout) findViewById(R.id.ll_zj_winning);
			zj_check.setVisibility(View.VISIBLE);
			Button but_InvoiceWin = (Button) findViewById(R.id.but_InvoiceWin);
			but_InvoiceWin.setOnClickListener(this);

		} else {
			title_tv.setText("发票认证查询");
			LinearLayout zw_xheck = (LinearLayout) findViewById(R.id.ll_zw_winningcheck);
			zw_xheck.setVisibility(View.VISIBLE);
			Button but_InvoiceInfo = (Button) findViewById(R.id.but_InvoiceInfo);
			but_InvoiceInfo.setOnClickListener(this);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back finishes the screen, then calls closeAmin.
		case R.id.black_title:
			finish();
			closeAmin();
			break;

		// Fields are checked in order, code first and then number. Only the first one that fails
		// the MessagesBox.isNotBlank check shakes and shows the hint, so the user fixes one field at a
		// time.
		case R.id.but_InvoiceWin: {
			EditText _invoiceCode4 = (EditText) findViewById(R.id.invoiceCode_tInvoiceWin);
			EditText _invoiceNo4 = (EditText) findViewById(R.id.invoiceNo_tInvoiceWin);

			String invoiceCode4 = _invoiceCode4.getText().toString();
			String invoiceNo4 = _invoiceNo4.getText().toString();
			if (!MessagesBox.isNotBlank(invoiceCode4)) {
				_invoiceCode4.startAnimation(shake);
				showMsg(getResources().getString(R.string.num_null_hint));
			} else if (!MessagesBox.isNotBlank(invoiceNo4)) {
				_invoiceNo4.startAnimation(shake);
				showMsg(getResources().getString(R.string.num_null_hint));
			} else {
				// Flag 4 and the extras invoiceCode4 and invoiceNo4 match what
				// InvoiceDetailActivity reads in its case 4, which runs the prize-draw query.
				mIntent = openActivityFlags(InvoiceDetailActivity.class, 4);
				mIntent.putExtra("invoiceCode4", invoiceCode4);
				mIntent.putExtra("invoiceNo4", invoiceNo4);
				startActivity(mIntent);
			}
		}
			break;

		// Same order of checks as the prize-draw form; on success, flag 1 with invoiceCode and
		// invoiceNo leads InvoiceDetailActivity to its case 1 certification query.
		case R.id.but_InvoiceInfo: {
			EditText _invoiceCode = (EditText) findViewById(R.id.invoiceCode_InvoiceInfo);
			EditText _invoiceNo = (EditText) findViewById(R.id.invoiceNo_InvoiceInfo);

			String invoiceCode = _invoiceCode.getText().toString();
			String invoiceNo = _invoiceNo.getText().toString();
			if (!MessagesBox.isNotBlank(invoiceCode)) {
				_invoiceCode.startAnimation(shake);
				showMsg(getResources().getString(R.string.num_null_hint));
			} else if (!MessagesBox.isNotBlank(invoiceNo)) {
				_invoiceNo.startAnimation(shake);
				showMsg(getResources().getString(R.string.num_null_hint));
			} else {
				mIntent = openActivityFlags(InvoiceDetailActivity.class, 1);
				mIntent.putExtra("invoiceCode", invoiceCode);
				mIntent.putExtra("invoiceNo", invoiceNo);
				startActivity(mIntent);
			}
		}
			break;

		}
	}
}
