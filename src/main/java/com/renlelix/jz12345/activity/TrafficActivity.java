/*
 * Offers two query forms in a swipeable pager: a vehicle form (plate type from a spinner, number,
 * and engine or frame code) and a driver form (licence number and ID number). init inflates both
 * pages once and hands them to a PagerAdapter that reuses the same views, so typed text stays when
 * the user swipes. Tapping either tab label switches pages, and the page listener swaps the two
 * label backgrounds to mark the current one. Each submit button checks its fields for blanks in
 * order and, when all pass, starts the result screen with the values as intent extras.
 */
package com.renlelix.jz12345.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.renlelix.jz12345.activity.base.BaseActivity;
import com.renlelix.jz12345.busses.QueryInfoImp;
import com.renlelix.jz12345.utility.MessagesBox;

import java.util.ArrayList;

public class TrafficActivity extends BaseActivity implements View.OnClickListener {
	private ViewPager vPager_traffic;
	private TextView wz_traffic;
	private TextView der_traffic;
	private EditText num_et;  // 车号
	private EditText sb_et;   // 发动机号/识别码
	private Spinner type_sp;  // 车牌种类
	private QueryInfoImp mGajjInfoImp;
	/**
	 * Plate type code sent as "autoType". It stays null until the spinner reports a selection.
	 */
	private String type;
	private TextView title_tv;
	private EditText cardNo_driver;
	private EditText idNo_driver;
	private Animation shake;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreen();
		setContentView(R.layout.traffic_lay);
		init();
	}

	private void init() {
		mGajjInfoImp = new QueryInfoImp();
		Button black_title = (Button) findViewById(R.id.black_title);
		black_title.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.blacksj_but));
		black_title.setOnClickListener(this);
		black_title.setVisibility(View.VISIBLE);
		black_title.setText(getResources().getString(R.string.black_but));
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("交通违章查询");
		vPager_traffic = (ViewPager) findViewById(R.id.vPager_traffic);
		vPager_traffic.setCurrentItem(0);
		wz_traffic = (TextView) findViewById(R.id.wz_traffic);
		der_traffic = (TextView) findViewById(R.id.der_traffic);
		// Tab 0 opens the vehicle form and tab 1 the driver form, matching the order in which the
		// pages are added to views.
		wz_traffic.setOnClickListener(new MyOnClickListener(0));
		der_traffic.setOnClickListener(new MyOnClickListener(1));
		setListener();
		final ArrayList<View> views;
		LayoutInflater mLi = LayoutInflater.from(this);
		View view1 = mLi.inflate(R.layout.traffic_layout, null);
		num_et = (EditText) view1.findViewById(R.id.num_et);
		sb_et = (EditText) view1.findViewById(R.id.sb_et);
		type_sp = (Spinner) view1.findViewById(R.id.type_sp);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter
				.createFromResource(this, R.array.array_type,
						android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		type_sp.setAdapter(adapter);
		type_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// 获取选择的车辆类型
				switch (position) {
				case 0:
					type = "0";
					break;
				case 1:
					type = "1";
					break;
				case 2:
					type = "2";
					break;
				case 3:
					type = "3";
					break;
				case 4:
					type = "4";
					break;
				case 5:
					type = "5";
					break;
				case 6:
					type = "6";
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		Button sub_but = (Button) view1.findViewById(R.id.sub_but);
		sub_but.setOnClickListener(this);
		// -----------震动------------
		shake = AnimationUtils.loadAnimation(this, R.anim.shake);

		View view2 = mLi.inflate(R.layout.driver, null);
		cardNo_driver = (EditText) view2.findViewById(R.id.cardNo_driver);
		idNo_driver = (EditText) view2.findViewById(R.id.idNo_driver);
		Button but_sub_driver = (Button) view2.findViewById(R.id.but_sub_driver);
		but_sub_driver.setOnClickListener(this);

		views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		// The pages are built ahead of time, so the adapter only attaches and detaches them.
		PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {

				// The key returned by instantiateItem is the page view itself, so an identity
				// check is enough.
				return view == object;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));

			}

			// Adds the prebuilt page to the pager and returns it as its own key.
			public Object instantiateItem(View container, int position) {

				((ViewPager) container).addView(views.get(position));

				return views.get(position);

			}

		};

		vPager_traffic.setAdapter(mPagerAdapter);

	}

	private void setListener() {
		vPager_traffic.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	public class MyOnClickListener implements View.OnClickListener {

		private int index = 0;

		/**
		 * index is fixed when the listener is created, so the tapped label always jumps to that
		 * page.
		 */
		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			vPager_traffic.setCurrentItem(index);
		}

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// The selected tab gets xuanzongbg and the other gets weixuangbg; only positions 0 and
			// 1 exist.
			switch (position) {
			case 0:
				wz_traffic
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.xuanzongbg));
				der_traffic
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.weixuangbg));
				break;
			case 1:
				der_traffic
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.xuanzongbg));
				wz_traffic
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.weixuangbg));
				break;
			}
			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.black_title:
			finish();
			closeAmin();
			break;
		// Fields are checked in order, and the first blank one shakes, shows the hint and ends the
		// handler, so one tap flags at most one field.
		case R.id.sub_but: 
					// 获取车号
					String num = num_et.getText().toString();
					// The hint path runs when MessagesBox.isNotBlank returns false. A true result
					// passes the check.
					if (!MessagesBox.isNotBlank(num)) {
						num_et.startAnimation(shake);// 输入框空时的提示动画
						showMsg(getResources().getString(R.string.num_null_hint));
						return;
					}
					// 获取发动机号/车架号
					String sb_num = sb_et.getText().toString();
					if (!MessagesBox.isNotBlank(sb_num)) {
						sb_et.startAnimation(shake);// 输入框空时的提示动画
						showMsg(getResources().getString(R.string.num_null_hint));
						return;
					}
					// The three values become the extras autoType, autoNo and autoMemo, which
					// TrafficViolationActivity reads.
					Intent _mIntent = openActivity(TrafficViolationActivity.class);
					_mIntent.putExtra("autoType", type);
					_mIntent.putExtra("autoNo", num);
					_mIntent.putExtra("autoMemo", sb_num);
					startActivity(_mIntent);
				break;

		// Same pattern for the driver form: the card and ID numbers go to DriverActivity as cardNo
		// and idNo.
		case R.id.but_sub_driver:
			// 获取驾证号碼
			String card_no = cardNo_driver.getText().toString();
			if (!MessagesBox.isNotBlank(card_no)) {
				cardNo_driver.startAnimation(shake);// 输入框空时的提示动画
				showMsg(getResources().getString(R.string.num_null_hint));
				return;
			}
			// 获取身份证号码
			String id_no = idNo_driver.getText().toString();
			if (!MessagesBox.isNotBlank(id_no)) {
				idNo_driver.startAnimation(shake);// 输入框空时的提示动画
				showMsg(getResources().getString(R.string.num_null_hint));
				return;
			}

			Intent _mIntentD = openActivity(DriverActivity.class);
			_mIntentD.putExtra("cardNo", card_no);
			_mIntentD.putExtra("idNo", id_no);
			startActivity(_mIntentD);
			break;

		}
	}
}
