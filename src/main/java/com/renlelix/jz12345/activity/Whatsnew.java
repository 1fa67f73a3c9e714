/*
 * Builds a four-page swipe guide. Each layout is inflated into a view list that is handed to
 * SqNavAdapter, and four dot images below the pager follow the selected page through showDot. The
 * start button sits inside the last inflated page, so its listener is set on that page view rather
 * than found through the activity. Tapping it stores islogin = 1 in the SHARE_USERINFO_LOGIN
 * preferences, opens MainActivity and finishes this screen so Back does not return to it.
 */
package com.renlelix.jz12345.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.renlelix.jz12345.activity.base.BaseActivity;
import com.renlelix.jz12345.adpter.SqNavAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次运行的引导页：四页左右滑动，下方圆点标出当前页；最后一页的开始按钮记下已看过引导
 * （userLogin 里 islogin=1，WelcomeActivity 据此不再打开本页）并进入主界面。
 */
public class Whatsnew extends BaseActivity {

	/**
	 * Indexed by page: mDots[i] belongs to pages[i]. Both arrays must keep the same length for
	 * showDot to mark the right dot.
	 */
	private ImageView[] mDots;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreen();
		setContentView(R.layout.whatsnew_viewpager);

		int[] pages = { R.layout.whats1, R.layout.whats2, R.layout.whats3, R.layout.whats4 };
		List<View> views = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int page : pages) {
			// Inflated with no parent because SqNavAdapter adds each view to the pager itself when
			// that page is created.
			views.add(inflater.inflate(page, null));
		}

		mDots = new ImageView[] { (ImageView) findViewById(R.id.page0), (ImageView) findViewById(R.id.page1),
				(ImageView) findViewById(R.id.page2), (ImageView) findViewById(R.id.page3) };
		// Marks the first page's dot before the user has swiped, since the listener only reacts to
		// later page changes.
		showDot(0);

		ViewPager viewPager = (ViewPager) findViewById(R.id.whatsnew_viewpager);
		viewPager.setAdapter(new SqNavAdapter(views));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// 开始按钮在最后一页
		views.get(pages.length - 1).findViewById(R.id.startBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = getSharedPreferences(SHARE_USERINFO_LOGIN, MODE_PRIVATE).edit();
				editor.putInt("islogin", 1);
				// commit writes synchronously, so the flag is stored before MainActivity starts.
				editor.commit();
				startActivity(new Intent(Whatsnew.this, MainActivity.class));
				finish();
			}
		});
	}

	/**
	 * 当前页的圆点用 page_now，其余用 page
	 */
	private void showDot(int position) {
		// Example: position 2 sets page_now on mDots[2] and page on the other three dots. A
		// position outside 0..3 leaves every dot as page.
		for (int i = 0; i < mDots.length; i++) {
			mDots[i].setImageResource(i == position ? R.drawable.page_now : R.drawable.page);
		}
	}
}
