/*
 * Shows the per-subcontractor lines of a payment application: wages, amount already paid, applied
 * amount, a status label and an action text view. The adapter-wide state from setState decides
 * whether rows after the first can act. A row whose own state is 01 gets a reject action, which
 * posts to apply/detail/refuse in a background task. On a success code the RefreshListener is
 * called, so the owner can reload and pass fresh data to setData, which redraws the list.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.R;
import com.miretor.gomeet.domain.BalanceDetail;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceDetailAdapter extends BaseAdapter {

	private Context context;
	private List<BalanceDetail> list;
	/**
	 * Status of the whole application. A value of 01 or 02 hides the action in every row after the
	 * first; the empty default leaves each row's own state in charge.
	 */
	private String state = "";

	/**
	 * Must be set before a reject returns respCode 1, because onPostExecute calls it with no null
	 * check.
	 */
	private RefreshListener mRefreshListenerl;

	public interface RefreshListener {
		void refresh();
	}

	public void setRefreshListener(RefreshListener listener) {
		this.mRefreshListenerl = listener;
	}

	public BalanceDetailAdapter() {
		super();
	}

	public BalanceDetailAdapter(Context context) {
		super();
		this.context = context;
	}

	public BalanceDetailAdapter(Context context, List<BalanceDetail> list) {
		super();
		this.context = context;
		this.list = list;
	}

	public void setData(List<BalanceDetail> list) {

		this.list = list;
		this.notifyDataSetChanged();
	}

	public void setState(String state) {
		this.state = state;
	}

	@Override
	public int getCount() {
		// A null list, as the shorter constructors leave it, counts as empty.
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
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_balance_open_detail_item, parent, false);
			vh = new ViewHolder();
			vh.tvSubcontractor = (TextView) convertView
					.findViewById(R.id.balance_detail_item_subcontractor);
			vh.tvWages = (TextView) convertView
					.findViewById(R.id.balance_detail_item_wages);
			vh.tvHaspay = (TextView) convertView
					.findViewById(R.id.balance_detail_item_haspay);
			vh.tvApplyAmt = (TextView) convertView
					.findViewById(R.id.balance_detail_item_applyAmt);
			vh.tvState = (TextView) convertView
					.findViewById(R.id.balance_detail_item_state);
			vh.tvAction = (TextView) convertView
					.findViewById(R.id.balance_detail_item_btn_state);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// launchId and subcontractorId are captured as finals so the reject click can pass them to
		// regect after this bind has returned.
		BalanceDetail data = list.get(position);
		final String launchId = data.getLaunchId();
		final String subcontractorId = data.getSubcontractorId();
		vh.tvSubcontractor.setText(data.getSubcontractorName());
		// Amounts show as whole numbers through DecimalFormat "0"; for example, 1500.6 becomes
		// 1501.
		vh.tvWages.setText(new DecimalFormat("0").format(data.getWages()));
		vh.tvHaspay.setText(new DecimalFormat("0").format(data.getHaspay()));

		// The state must not be null, because equals is called on it. The apply amount is filled
		// here only for 01 and 02, and for row 0 below; other rows show none.
		vh.tvApplyAmt.setText("");
		String mState = data.getState();
		if (mState.equals("00")) {
			vh.tvState.setText("待提交");
		} else if (mState.equals("01")) {
			vh.tvState.setText("待审批");
			vh.tvApplyAmt.setText(new DecimalFormat("0").format(data
					.getApplyAmt()));
		} else if (mState.equals("03")) {
			vh.tvState.setText("已驳回");
		} else if (mState.equals("02")) {
			vh.tvState.setText("已支付");
			vh.tvApplyAmt.setText(new DecimalFormat("0").format(data
					.getApplyAmt()));
		}

		// a recycled row may still carry the previous row's visibility and click action
		vh.tvAction.setVisibility(View.VISIBLE);
		vh.tvAction.setOnClickListener(null);

		// Row 0 is handled apart from the rest. It shows 详细 and its applied amount whatever its
		// state, and after the reset above it has no click action.
		if (position == 0) {
			vh.tvAction.setText("详细");
			vh.tvApplyAmt.setText(new DecimalFormat("0").format(data
					.getApplyAmt()));
		} else {
			if ("01".equals(state) || "02".equals(state)) {
				vh.tvAction.setVisibility(View.GONE);
			} else {
				// Only state 01 leaves the action visible and clickable, as 驳回 (reject). States
				// 00, 02 and 03 set a label and then hide it.
				if (mState.equals("00")) {
					vh.tvAction.setText("待提交");
					vh.tvAction.setVisibility(View.GONE);
				} else if (mState.equals("01")) {
					vh.tvAction.setText("驳回");
					vh.tvAction.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							regect(launchId, subcontractorId);
						}
					});
				} else if (mState.equals("03")) {
					vh.tvAction.setText("已驳回");
					vh.tvAction.setVisibility(View.GONE);
				} else if (mState.equals("02")) {
					vh.tvAction.setText("已支付");
					vh.tvAction.setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}

	/**
	 * Posts launchId and subcontractorId to apply/detail/refuse off the UI thread and shows a
	 * loading dialog meanwhile. Any exception during the request leaves result null, which leads
	 * to the server-failure toast.
	 */
	protected void regect(final String launchId, final String subcontractorId) {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(context);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在提交数据");
				mDialog.show();
			}

			@Override
			protected String doInBackground(Void... params) {
				String result = null;
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("launchId", launchId);
					map.put("subcontractorId", subcontractorId);
					result = WebUtil.doPost("apply/detail/refuse", map);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// The dialog closes before parsing starts, so a malformed reply only prints the
				// JSONException and shows no toast.
				mDialog.dismiss();
				if (result != null && !"".equals(result)) {
					try {
						JSONObject jsonObj = new JSONObject(result);
						// The reply must contain respCode and entry.respMsg. respMsg is toasted
						// whatever the code is; only code 1 triggers a refresh.
						int respCode = jsonObj.getInt("respCode");
						JSONObject jsonEntry = jsonObj
								.getJSONObject("entry");
						String respMsg = jsonEntry.getString("respMsg");
						Toast.makeText(context, respMsg, Toast.LENGTH_SHORT)
								.show();
						if (respCode == 1) {
							mRefreshListenerl.refresh();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(context, "访问服务器失败", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}

	public class ViewHolder {
		TextView tvSubcontractor;
		TextView tvWages;
		TextView tvHaspay;
		TextView tvApplyAmt;
		TextView tvState;
		TextView tvAction;
	}

}
