/*
 * Takes a number from a single input field and opens GasResultActivity with it as the "num" extra;
 * the title button closes the screen.
 */
package com.renlelix.jz12345.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renlelix.jz12345.activity.base.BaseActivity;
import com.renlelix.jz12345.utility.MessagesBox;

public class GasActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_input_gas;
	private Animation shake;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreen();
		setContentView(R.layout.gas);

		initView();

	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		Button but_black_title = (Button) findViewById(R.id.black_title);
		but_black_title.setVisibility(View.VISIBLE);
		but_black_title.setOnClickListener(this);
		but_black_title.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.blacksj_but));
		but_black_title.setText(getResources().getString(R.string.black_but));
		shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(getResources().getString(R.string.gas));
		et_input_gas = (EditText) findViewById(R.id.et_input_gas);
		Button but_sub_GAS = (Button) findViewById(R.id.but_sub_gas);
		but_sub_GAS.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_sub_gas:
			String num = et_input_gas.getText().toString();
			// Input that fails isNotBlank shakes the field and shows a hint instead of opening the
			// result screen; any other text is forwarded exactly as typed.
			if (MessagesBox.isNotBlank(num)) {
				Intent _Intent = openActivity(GasResultActivity.class);
				_Intent.putExtra("num", num);
				startActivity(_Intent);
			} else {
				et_input_gas.startAnimation(shake);
				showMsg(getResources().getString(R.string.num_null_hint));
			}
			break;
		case R.id.black_title:
			// finish is followed by closeAmin, the same pairing each back button in these screens
			// uses.
			finish();
			closeAmin();
			break;
		}
	}
}
