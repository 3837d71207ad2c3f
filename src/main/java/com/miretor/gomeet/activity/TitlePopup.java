/*
 * Shows a focusable drop-down list of ActionItem entries below an anchor view. Items added with
 * addAction go into the list the adapter reads, so each addition appears after
 * notifyDataSetChanged. A tap dismisses the popup first, then the registered listener, if any,
 * gets the item and its index.
 */
package com.miretor.gomeet.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miretor.gomeet.R;
import com.miretor.gomeet.domain.ActionItem;

import java.util.ArrayList;

/**
 * 标题栏按钮下弹出的菜单：每项一个图标和文字，点一项后菜单关闭并通知监听者
 */
public class TitlePopup extends PopupWindow {
	public interface OnItemOnClickListener {
		void onItemClick(ActionItem item, int position);
	}

	private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();
	private ArrayAdapter<ActionItem> mAdapter;
	private OnItemOnClickListener mItemOnClickListener;

	public TitlePopup(Context context, int width, int height) {
		// The last argument makes the window focusable, so it takes touch and key input while
		// open.
		super(LayoutInflater.from(context).inflate(R.layout.title_popup, null), width, height, true);
		setBackgroundDrawable(new ColorDrawable(0));
		ListView list = (ListView) getContentView().findViewById(R.id.title_list);
		// Resource id 0 is never inflated, because getView is overridden to build or reuse a plain
		// TextView itself.
		mAdapter = new ArrayAdapter<ActionItem>(context, 0, mActionItems) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = convertView == null ? new TextView(parent.getContext()) : (TextView) convertView;
				ActionItem item = getItem(position);
				// Padding, text color and drawable padding are raw pixel values, not dp.
				tv.setPadding(24, 20, 48, 20);
				tv.setTextColor(0xffffffff);
				tv.setCompoundDrawablePadding(16);
				tv.setText(item.mTitle);
				// Puts the item's drawable to the left of its title at the drawable's own size.
				tv.setCompoundDrawablesWithIntrinsicBounds(item.mDrawable, null, null, null);
				return tv;
			}
		};
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				if (mItemOnClickListener != null) {
					mItemOnClickListener.onItemClick(mActionItems.get(position), position);
				}
			}
		});
	}

	public void addAction(ActionItem action) {
		mActionItems.add(action);
		mAdapter.notifyDataSetChanged();
	}

	public void show(View view) {
		showAsDropDown(view);
	}

	public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
		mItemOnClickListener = onItemOnClickListener;
	}
}
