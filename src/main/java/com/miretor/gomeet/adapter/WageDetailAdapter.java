/*
 * Adapter for the worker rows of a wage gist. Each row shows the worker's days and amounts, plus
 * an input for this payment that is enabled only when the adapter is editable. Typing writes the
 * parsed amount back into the WageDetail in the list, so getData returns the same list with the
 * edits applied.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.miretor.gomeet.R;
import com.miretor.gomeet.domain.WageDetail;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 工资单的工人行。editable时本次发放金额可改，输入的金额写回列表里的WageDetail。
 */
public class WageDetailAdapter extends BaseAdapter {

	private Context context;
	private boolean editable;
	private List<WageDetail> list;

	public WageDetailAdapter(Context context, boolean editable) {
		super();
		this.context = context;
		this.editable = editable;
	}

	public void setData(List<WageDetail> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	/** 行里改过金额的那份列表 */
	public List<WageDetail> getData() {
		return list;
	}

	@Override
	public int getCount() {
		// Reports zero rows until setData supplies a list.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 每次新建一行，每个输入框只有一个对应本行的监听
		convertView = LayoutInflater.from(context).inflate(R.layout.wagedetail_list_item, parent, false);
		WageDetail data = list.get(position);
		// Shows up to two decimals and drops trailing zeros: 1200 shows as 1200, 1200.5 as 1200.5,
		// and 3.456 as 3.46.
		DecimalFormat df = new DecimalFormat("0.##");
		((TextView) convertView.findViewById(R.id.wagedetail_list_item_name)).setText(data.getName());
		((TextView) convertView.findViewById(R.id.wagedetail_list_item_days)).setText(data.getDays() + "天");
		((TextView) convertView.findViewById(R.id.wagedetail_list_item_shouldpay)).setText(df.format(data.getWages()));
		((TextView) convertView.findViewById(R.id.wagedetail_list_item_haspay)).setText(df.format(data.getHaspay()));
		((TextView) convertView.findViewById(R.id.wagedetail_list_item_paying)).setText(df.format(data.getPayingAmt()));
		((TextView) convertView.findViewById(R.id.wagedetail_list_item_unpay)).setText(df.format(data.getNopay()));
		final EditText etPay = (EditText) convertView.findViewById(R.id.wagedetail_list_item_pay);
		// Set before the watcher is attached, so filling the row does not write back into the
		// model.
		etPay.setText(df.format(data.getPayAmt()));
		// When the adapter is not editable, the field shows the amount but takes no input, so
		// typing never triggers the watcher.
		etPay.setEnabled(editable);
		etPay.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String temp = s.toString().trim();
				// An empty or blank field stores 0. Any other text is parsed as a double and
				// stored on this row's item through the captured position.
				list.get(position).setPayAmt("".equals(temp) ? 0 : Double.parseDouble(temp));
			}
		});
		return convertView;
	}

}
