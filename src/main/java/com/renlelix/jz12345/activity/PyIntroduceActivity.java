/*
 * Introduction page for the review section, with a back button and a button that leads on to the
 * review home screen. The home screen is opened with flag 1 and this page finishes right after, so
 * backing out of the home screen does not return here.
 */
package com.renlelix.jz12345.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renlelix.jz12345.activity.base.BaseActivity;

/**
 * 评议页面
 */
public class PyIntroduceActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreen();
		setContentView(R.layout.py_introduce);
		initView();
	}
	
	/**
	 * init view
	 */
	private void initView(){
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(this.getResources().getString(R.string.pyjs));
		
		Button black=(Button) findViewById(R.id.black_title);
		black.setVisibility(View.VISIBLE);
		black.setOnClickListener(this);
		black.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.blacksj_but));
		black.setText(this.getResources().getString(R.string.black_but));
		
		Button but_introduce = (Button) findViewById(R.id.but_introduce);
		but_introduce.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.black_title:
				finish();
				closeAmin();
				break;
			case R.id.but_introduce:
				Intent pyIntent = openActivityFlags(PyHomeActivity.class, 1);
				startActivity(pyIntent);
				// Finishing after the start removes this page from the back stack.
				finish();
				break;
		}
	}
	
	/**
	 * 单击返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes the page with the slide-right animation before the key goes to the base
			// class.
			finish();
			closeAmin();
		}
		return super.onKeyDown(keyCode, event);
	}
	

}
