/*
 * Lists Worker objects with editable pay fields, a sign-mode spinner and a selection checkbox, and
 * writes each edit straight back into the Worker instances held in datas. Each row view owns three
 * TextWatchers created once; getView points them at the current position before setting any text,
 * so typing in a recycled row updates the worker it now shows. Checkbox state lives in isCheckMap,
 * keyed by list position, and both it and datas are handed to callers through getCheckMap and
 * getDatas. The spinner rewrites a worker's sign mode and forces a rebind, which decides which pay
 * fields are visible.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.miretor.gomeet.R;
import com.miretor.gomeet.domain.Worker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NewWorkerAdapter extends BaseAdapter  {
	private Context context = null;
	private ArrayList<Worker> datas = null;
	/**
	 * Checked state per list position, not per worker, so it has to be reset whenever positions
	 * shift, as add does.
	 */
	private Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
	private BitmapUtils bu;
	

	public NewWorkerAdapter(Context context,ArrayList<Worker> datas, BitmapUtils bu) {
		this.datas = datas;
		this.context = context;
		this.bu = bu;
		configCheckMap(false);
	}

	
	/**
	 * Sets every index from 0 to datas.size()-1 to the given value; keys at or above the current
	 * size are left as they are.
	 */
	public void configCheckMap(boolean bool) {
		for (int i = 0; i < datas.size(); i++) {
			isCheckMap.put(i, bool);
		}
	}

	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	public Object getItem(int position) {
		return datas.get(position);
	}

	public long getItemId(int position) {
		
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final  Worker item = datas.get(position);
		ViewGroup layout;
		ViewHolder holder;

		if (convertView == null) {
			layout = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.list_new_worker_item2, parent, false);// 加载条目布局(item)
			holder = new ViewHolder();
			holder.singpay = (EditText)layout.findViewById(R.id.et_newworker_signpay);
			holder.singpayhours = (EditText)layout.findViewById(R.id.et_newworker_signpayhours);
			holder.singhalfhours = (EditText)layout.findViewById(R.id.et_newworker_signpayhalfhours);
			holder.tvName = (TextView) layout.findViewById(R.id.tv_name);
			holder.tvSex  = (TextView) layout.findViewById(R.id.tv_sex);
			holder.tvAge  = (TextView) layout.findViewById(R.id.tv_age);
			holder.tvPhone  = (TextView) layout.findViewById(R.id.tv_phone);
			holder.tvMethod  = (TextView) layout.findViewById(R.id.tv_method);
			holder.iv = (ImageView) layout.findViewById(R.id.image_bymoney);
			holder.signSpinner = (Spinner)layout.findViewById(R.id.spinner_signtypes);
			holder.cbCheck = (CheckBox) layout.findViewById(R.id.cb_select);
			holder.mTextWatcherMoney = new MYwatchText();
			holder.singpay.addTextChangedListener(holder.mTextWatcherMoney);
			holder.mTextWatcherHalfHours = new MYwatchTextHalfHours();
			holder.singhalfhours.addTextChangedListener(holder.mTextWatcherHalfHours);
			holder.mTextWatcherHours = new MYwatchTextHours();
			holder.singpayhours.addTextChangedListener(holder.mTextWatcherHours);
			layout.setTag(holder);
		} else {
			layout = (ViewGroup) convertView;
			holder = (ViewHolder) layout.getTag();
		}
		// Watchers are re-pointed before any setText below, because setText fires
		// afterTextChanged; the written pay is then parsed back into the same worker, e.g. a
		// signpay of 12.5 becomes "12.5" and is stored again as 12.5.
		holder.updatePositionMoney(position);
		holder.updatePositionHalfHours(position);
		holder.updatePositionHours(position);
		String signm = datas.get(position).getSignmodle();
		// Mode "01" hides all pay inputs and selects spinner item 0, "02" shows only the pay input
		// with item 1, and any other value shows pay and work hours with item 2; the half-hours
		// input is hidden in every branch.
		if(signm.equals("01")){
			((View) holder.singpay.getParent()).setVisibility(View.GONE);
			((View) holder.singpayhours.getParent()).setVisibility(View.GONE);
			((View) holder.singhalfhours.getParent()).setVisibility(View.GONE);
			holder.singpay.setText(item.getSignpay()+"");
			holder.signSpinner.setSelection(0, true);
		}else if(signm.equals("02")){
			((View) holder.singpay.getParent()).setVisibility(View.VISIBLE);
			((View) holder.singpayhours.getParent()).setVisibility(View.GONE);
			((View) holder.singhalfhours.getParent()).setVisibility(View.GONE);
			holder.singpay.setText(item.getSignpay()+"");
			holder.signSpinner.setSelection(1, true);
		}else{
			((View) holder.singpay.getParent()).setVisibility(View.VISIBLE);
			((View) holder.singpayhours.getParent()).setVisibility(View.VISIBLE);
			((View) holder.singhalfhours.getParent()).setVisibility(View.GONE);
			holder.singpay.setText(item.getSignpay()+"");
			holder.singpayhours.setText(item.getWorkHours()+"");
			holder.singhalfhours.setText(item.getHalfWorkHours()+"");
			holder.signSpinner.setSelection(2, true);
		}
		
		holder.signSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                context.getResources().getStringArray(R.array.signtypes);
                // Maps the spinner index to a two-digit mode, e.g. index 0 gives "01" and index 2
                // gives "03"; notifyDataSetChanged then rebinds so the visibility rules above
                // follow the new mode.
                datas.get(position).setSignmodle("0"+(arg2+1));
                notifyDataSetChanged();
            }


            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                
            }
        
        });
		if(holder.singpay != null && !"".equals(holder.singpay.getText().toString().trim())){
			System.out.println("新工友"+holder.singpay.toString());
			datas.get(position).setSignpay(Double.parseDouble(holder.singpay.getText().toString().trim()));
		}
		


        String image = item.getHeadImage();
		// A null or empty image address falls back to the bundled portrait drawable; otherwise
		// BitmapUtils loads the image into the view.
		if (image != null && !"".equals(image)) {
			bu.display(holder.iv, image);
		} else {
			holder.iv.setImageResource(R.drawable.portrait);
		}

		holder.tvName.setText(item.getName());

        //区分性别
		String sex = item.getSex();
        if ("0".equals(sex)) {
        	holder.tvSex.setText("女");
        }else if ("1".equals(sex)){
        	holder.tvSex.setText("男");
        }
        //设置年龄
		holder.tvAge.setText(item.getAge());
		//设置电话
		holder.tvPhone.setText(item.getPhone());
		//设置班组长名称
		String TeamLeaderName = item.getTeamLeaderName();
		// The literal text "null" is treated like a missing name and shown as empty.
		if (TeamLeaderName != null && !"".equals(TeamLeaderName) && !"null".equals(TeamLeaderName)) {
			holder.tvMethod.setText(item.getTeamLeaderName());
		} else {
			holder.tvMethod.setText("");
		}
		// The listener is replaced before setChecked runs, so the programmatic check below is
		// recorded under this row's position and not under the position the recycled view showed
		// before.
		holder.cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isCheckMap.put(position, isChecked);
				
			}
		});
       
		// 根据isCheckMap来设置checkbox的选中状况
		if (isCheckMap.get(position) == null) {
			isCheckMap.put(position, false);
		}
		holder.cbCheck.setChecked(isCheckMap.get(position));
		return layout;
	}

	public void add(Worker s) {
		// Inserting at index 0 shifts each existing worker down one position, so all checks are
		// cleared rather than left on the wrong rows.
		datas.add(0, s);
		configCheckMap(false);
	}

	public void remove(int position) {
		// Removes only from datas; isCheckMap is unchanged.
		datas.remove(position);
	}

	/**
	 * Returns the live map, so changes the caller makes are seen by the next bind.
	 */
	public Map<Integer, Boolean> getCheckMap() {
		return isCheckMap;
	}
	

	/**
	 * Returns the backing list itself, whose workers already hold every edit the watchers have
	 * written.
	 */
	public ArrayList<Worker> getDatas() {
		return datas;
	}

	/**
	 * Holds a row's views and its three watchers; the update methods just forward the new position
	 * to each watcher.
	 */
	public static class ViewHolder {
		TextView tvName;
		TextView tvPhone;
		ImageView iv;
		TextView tvSex;
		TextView tvAge;
		TextView tvMethod;
		EditText singpay;
		EditText singhalfhours;
		EditText singpayhours;
		Spinner signSpinner;
		CheckBox cbCheck;
		int dir;
		MYwatchText mTextWatcherMoney;
		MYwatchTextHours mTextWatcherHours;
		MYwatchTextHalfHours mTextWatcherHalfHours;
		public void updatePositionMoney(int position) {
			mTextWatcherMoney.updatePosition(position);
		}
		public void updatePositionHalfHours(int position) {
			mTextWatcherHalfHours.updatePositionHalfHours(position);
		}
		public void updatePositionHours(int position) {
			mTextWatcherHours.updatePositionHours(position);
		}
		
		public int getDir() {
			return dir;
		}
		public void setDir(int dir) {
			this.dir = dir;
		}
		
	}
	class MYwatchText implements TextWatcher {
		/**
		 * Index into datas that this watcher writes to, reassigned on each bind of the owning row.
		 */
		private int mPosition;
		
		public void updatePosition(int p) {
			mPosition = p;
		}
		/**
		 * Empty text, or text that is not yet a number such as ".", stores 0.00; anything else is
		 * trimmed and parsed. The two watchers below follow the same rule for work hours and half
		 * work hours.
		 */
		public void afterTextChanged(Editable s) {
			if (s != null && !"".equals(s.toString())) {
				try {
					datas.get(mPosition).setSignpay(Double.parseDouble(s.toString().trim()));
				} catch (NumberFormatException e) {
					datas.get(mPosition).setSignpay(0.00);
				}
			}else {
				datas.get(mPosition).setSignpay(0.00);
			}
		}
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		}
	}
	class MYwatchTextHours implements TextWatcher {
		private int mPosition;
		
		
		
		public void updatePositionHours(int p) {
			mPosition = p;
		}
		/**
		 * Blank text such as "  " passes the empty check but trims to "", which parseDouble
		 * rejects, so it also stores 0.0.
		 */
		public void afterTextChanged(Editable s) {
			if (s != null && !"".equals(s.toString())) {
				try {
					datas.get(mPosition).setWorkHours(Double.parseDouble(s.toString().trim()));
				} catch (NumberFormatException e) {
					datas.get(mPosition).setWorkHours(0.0);
				}
			}else {
				datas.get(mPosition).setWorkHours(0.0);
			}
		}
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
	}
	class MYwatchTextHalfHours implements TextWatcher {
		private int mPosition;
		
		
		
		public void updatePositionHalfHours(int p) {
			mPosition = p;
		}
		/**
		 * Stores half work hours for the worker at mPosition; getView sets this field's text only
		 * in its third sign-mode branch.
		 */
		public void afterTextChanged(Editable s) {
			if (s != null && !"".equals(s.toString())) {
				try {
					datas.get(mPosition).setHalfWorkHours(Double.parseDouble(s.toString().trim()));
				} catch (NumberFormatException e) {
					datas.get(mPosition).setHalfWorkHours(0.0);
				}
			}else {
				datas.get(mPosition).setHalfWorkHours(0.0);
			}
		}
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
	}

}
