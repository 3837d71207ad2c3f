/*
 * Binds day cells from MyDateData entries: each cell shows its day text, an optional count badge
 * and a background colour chosen from the entry's states. Today's date is rebuilt on every bind in
 * the same year-month-day form as the entry's date string, and the matching cell gets grey text
 * instead of black. Text colour, background and badge visibility are set on every call, so a
 * recycled cell keeps nothing from the day it showed before.
 */
package com.miretor.gomeet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miretor.gomeet.R;
import com.miretor.gomeet.domain.MyDateData;

import java.util.Calendar;
import java.util.List;

public class MyDateAdapter extends BaseAdapter{

	private Context context;
	private List<MyDateData> list;

	public MyDateAdapter(Context context, List<MyDateData> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.my_date_data_item, parent, false);
			holder = new ViewHolder();
			holder.itemTvname = (TextView) convertView
					.findViewById(R.id.tv_date_data_item_day);
			holder.itemTvCount = (TextView) convertView
					.findViewById(R.id.tv_date_data_item_count);
			holder.itemRbg = (RelativeLayout)convertView
					.findViewById(R.id.rl_date_data_item_bg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.itemTvname.setText(list.get(position).getDay());
		// Calendar.MONTH is zero-based, hence the +1; month and day are padded to two digits, so
		// month 3 and day 7 give "03" and "07" in the built string.
		Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = (cal.get(Calendar.MONTH)+1);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        String d;
        if (day < 10)
        {
            d = "0"+day;
        }
        else
        {
            d = "" +day;
        }
        
        String m;
        if (month < 10)
        {
            m = "0"+month;
        }
        else
        {
            m = month+"";
        }
		String date = year+"-"+m+"-"+d;
		// Only an exact string match counts, so an entry date stored without zero padding never
		// matches.
		if(date.equals(list.get(position).getDate())){
			holder.itemTvname.setTextColor(0xffbcbcbc);
		}else{
			holder.itemTvname.setTextColor(0xff000000);
		}
		// A day of a single space gets a white background; any other day gets light grey unless a
		// state below overrides it.
		if(list.get(position).getDay().equals(" ")){
			holder.itemRbg.setBackgroundColor(0xffffffff);
		}else{
			holder.itemRbg.setBackgroundColor(0xffefefef);
		}
		if(list.get(position).getAttendanceState()!=null){
			if(list.get(position).getAttendanceState().equals("1")){
				holder.itemRbg.setBackgroundColor(0xffffff99);
			}else if(list.get(position).getAttendanceState().equals("2")){
				holder.itemRbg.setBackgroundColor(0xff6699ff);
			}else if(list.get(position).getAttendanceState().equals("3")){
				holder.itemRbg.setBackgroundColor(0xfffc9418);
			}
		}
		// State is checked after attendance state, so when both hold "1", "2" or "3" the colour
		// from state wins; other values leave the earlier background.
		if(list.get(position).getState()!=null){
			if(list.get(position).getState().equals("1")){
				holder.itemRbg.setBackgroundColor(0xffffff99);
			}else if(list.get(position).getState().equals("2")){
				holder.itemRbg.setBackgroundColor(0xff6699ff);
			}else if(list.get(position).getState().equals("3")){
				holder.itemRbg.setBackgroundColor(0xfffc9418);
			}
		}
		// The badge shows the number only when it is above zero; zero or a negative value hides it
		// with GONE so it takes no space.
		if(list.get(position).getNumber()>0){
			holder.itemTvCount.setText(list.get(position).getNumber()+"");
			holder.itemTvCount.setVisibility(View.VISIBLE);
		}else{
			holder.itemTvCount.setVisibility(View.GONE);
			
		}		
		return convertView;
	}

	class ViewHolder {
		ImageView itemIv;
		TextView itemTvname;
		TextView itemTvCount;
		RelativeLayout itemRbg;
	
	}
}
