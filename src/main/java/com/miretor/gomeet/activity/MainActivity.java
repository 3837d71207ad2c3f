/*
 * Builds the post-login screen from an ordered list of pages, each pairing a bottom tab's label
 * and two icons with a fragment. onCreate inflates one tab view per page into the tabs row, gives
 * the same fragments to a FragmentPagerAdapter, and links the two directions: a tab click moves
 * the pager, and a page change repaints every tab through selectTab. The list index is the shared
 * key, so tab child i, page i and pager item i must stay in the same order.
 */
package com.miretor.gomeet.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miretor.gomeet.R;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.fragment.AccountBookFra;
import com.miretor.gomeet.fragment.BaseInfoFra;
import com.miretor.gomeet.fragment.HomeFra2;
import com.miretor.gomeet.fragment.ManagersFra;
import com.miretor.gomeet.fragment.MyWorkerFra;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录后的主界面：ViewPager加底部标签。点标签翻到对应页，滑动时标签跟着变。
 * 页面用FragmentPagerAdapter，片段在setUserVisibleHint里加载数据。
 */
public class MainActivity extends BaseActivity {

	/** 一页：底部标签的文字、选中/未选中图标和片段 */
	private static class Page {
		final String title;
		final int iconOn;
		final int iconOff;
		final Fragment fragment;

		Page(String title, int iconOn, int iconOff, Fragment fragment) {
			this.title = title;
			this.iconOn = iconOn;
			this.iconOff = iconOff;
			this.fragment = fragment;
		}
	}

	/**
	 * Built once in onCreate; selectTab and the adapter both index into it by tab position.
	 */
	private List<Page> mPages;
	private ViewPager mPager;
	private LinearLayout mTabs;

	/**
	 * 所有页面，按底部标签的顺序。
	 */
	private List<Page> pages() {
		List<Page> pages = new ArrayList<Page>();
		// The third tab depends on the role: role id "2" gets ManagersFra, and any other value,
		// including null, gets MyWorkerFra.
		String roleId = User.getInstance().getRoleId();
		pages.add(new Page("首页", R.drawable.icon_salary_on, R.drawable.icon_salary_off, new HomeFra2()));
		pages.add(new Page("项目", R.drawable.icon_project_on, R.drawable.icon_project_off, new AccountBookFra()));
		pages.add(new Page("工友", R.drawable.icon_worker_on, R.drawable.icon_worker_off, "2".equals(roleId) ? new ManagersFra() : new MyWorkerFra()));
		pages.add(new Page("我的", R.drawable.icon_info_on, R.drawable.icon_info_off, new BaseInfoFra()));
		return pages;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab);
		mPager = (ViewPager) findViewById(R.id.pager);
		mTabs = (LinearLayout) findViewById(android.R.id.tabs);
		mPages = pages();

		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < mPages.size(); i++) {
			final int position = i;
			// Inflated with attachToRoot false so that addView below can apply its own
			// weight-based layout params.
			View tab = inflater.inflate(R.layout.tab_content, mTabs, false);
			((TextView) tab.findViewById(R.id.tab_textview)).setText(mPages.get(i).title);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives each tab an equal share of the row, for example a
			// quarter each for four pages.
			mTabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}

		mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return mPages.get(position).fragment;
			}

			@Override
			public int getCount() {
				return mPages.size();
			}
		});
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// The listener reports only later page changes, so the current page's tab is painted here
		// once at startup.
		selectTab(mPager.getCurrentItem());
	}

	/**
	 * Repaints every tab, not just the old and new ones: the tab at position gets the selected
	 * state, its on icon and the blue color, and all others get the off icon and grey #666666. It
	 * reads mPages by tab index, so tabs and pages must have the same count.
	 */
	private void selectTab(int position) {
		for (int i = 0; i < mTabs.getChildCount(); i++) {
			View tab = mTabs.getChildAt(i);
			boolean selected = i == position;
			Page page = mPages.get(i);
			tab.setSelected(selected);
			((ImageView) tab.findViewById(R.id.tab_imageview)).setImageResource(selected ? page.iconOn : page.iconOff);
			((TextView) tab.findViewById(R.id.tab_textview)).setTextColor(selected
					? getResources().getColor(R.color.text_color_blue) : Color.parseColor("#666666"));
		}
	}
}
