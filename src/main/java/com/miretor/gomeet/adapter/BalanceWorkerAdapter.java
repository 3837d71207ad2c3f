/*
 * Shows one editable row per BalanceWorker, with name, wages, amount already paid and an applied
 * amount the user can type. A TextWatcher writes each edit straight back into the list item, and
 * getData returns that same list so the caller can collect the entered amounts. Calling setState
 * with 01 or 02 makes the amount field read-only.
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
import com.miretor.gomeet.domain.BalanceWorker;

import java.text.DecimalFormat;
import java.util.List;

public class BalanceWorkerAdapter extends BaseAdapter {

	private Context context;
	private List<BalanceWorker> list;
	private String state = "";

	public BalanceWorkerAdapter() {
		super();
	}

	public BalanceWorkerAdapter(Context context) {
		super();
		this.context = context;
	}

	public BalanceWorkerAdapter(Context context, List<BalanceWorker> list) {
		super();
		this.context = context;
		this.list = list;
	}

	public void setData(List<BalanceWorker> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	public List<BalanceWorker> getData() {
		return list;
	}

	public void setState(String state) {
		this.state = state;
	}

	@Override
	public int getCount() {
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
		// A new row is inflated on every call and convertView is ignored, so each EditText carries
		// a single watcher tied to this one position.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.list_balance_open_worker_item, parent, false);

		final ViewHolder vh = new ViewHolder();
		vh.tvName = (TextView) convertView
				.findViewById(R.id.balance_worker_item_name);
		vh.tvWages = (TextView) convertView
				.findViewById(R.id.balance_worker_item_wages);
		vh.tvHaspay = (TextView) convertView
				.findViewById(R.id.balance_worker_item_haspay);
		vh.tvApplyAmt = (EditText) convertView
				.findViewById(R.id.balance_worker_item_applyAmt);

		vh.tvApplyAmt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String temp = vh.tvApplyAmt.getText().toString().trim();
				if (temp != null && !"".equals(temp)) {
					double payAmt = Double.parseDouble(vh.tvApplyAmt.getText()
							.toString().trim());
					list.get(position).setApplyAmt(payAmt);
				}
			}
		});

		// A disabled field still keeps its watcher and the value shown below.
		if ("01".equals(state) || "02".equals(state)) {
			vh.tvApplyAmt.setEnabled(false);
		}

		BalanceWorker data = list.get(position);
		vh.tvName.setText(data.getName());
		vh.tvWages.setText(new DecimalFormat("0").format(data.getWages()));
		vh.tvHaspay.setText(new DecimalFormat("0").format(data.getHaspay()));
		// This setText runs after the watcher is attached, so it fires afterTextChanged and stores
		// the rounded value back. For example, 12.6 shows as 13 and the item's applyAmt becomes
		// 13.0.
		vh.tvApplyAmt.setText(new DecimalFormat("0").format(data.getApplyAmt()));

		return convertView;
	}

	public class ViewHolder {
		TextView tvName;
		TextView tvWages;
		TextView tvHaspay;
		EditText tvApplyAmt;
	}

}
