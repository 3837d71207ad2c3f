/*
 * Generic adapter that takes its row layout from the constructor and leaves filling each row to
 * subclasses through chushih. getView inflates a new row only when no recycled row is given.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址检索结果列表：行布局由调用者给出，行内容由chushih填写
 */
public abstract class SeachAdrrAdapter<T> extends BaseAdapter {
	private Context context;
	private int layoutId;
	/**
	 * Starts empty, so getCount returns 0 before setList is called.
	 */
	private List<T> list = new ArrayList<T>();

	public SeachAdrrAdapter(Context context, int layoutId) {
		this.context = context;
		this.layoutId = layoutId;
	}

	public void setList(List<T> list) {
		// No redraw happens here; callers call notifyDataSetChanged after setting a new list.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, layoutId, null);
		}
		// A recycled row still holds the previous item's content, so chushih must set every field
		// it uses.
		chushih(position, convertView, parent);
		return convertView;
	}

	/** 填写第position行 */
	protected abstract void chushih(int position, View convertView, ViewGroup parent);
}
