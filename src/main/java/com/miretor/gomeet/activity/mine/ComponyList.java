/*
 * Lets the user search companies by name and bind to one by tapping its row. The search button
 * copies the text box into companyName and calls loadData, which posts it on a background task
 * and, back on the main thread, refills the list the adapter shows. A row tap reads that same list
 * by position and calls netBindCompany, which posts the company id. On a success code it opens the
 * Compony screen and finishes this one; otherwise it shows the server's message. Both requests
 * report a null response as a network error.
 */
package com.miretor.gomeet.activity.mine;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.R;
import com.miretor.gomeet.adapter.ComponyListAdapter;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.CompanyData;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明:   绑定公司列表点击列表绑定公司
 */
public class ComponyList extends BaseActivity {
	private EditText et_companyName ;
	private TextView tv_search ;
	private ListView  lv ;
	/**
	 * Set from the search box only when the search button is pressed, then read on loadData's
	 * background thread; an empty box sends an empty string.
	 */
	private String companyName ;
	private ComponyListAdapter adapter ;
	/**
	 * The one list handed to the adapter: loads clear and refill it in place, and row clicks index
	 * into it by position, so its order must match the rows on screen.
	 */
	private List<CompanyData> list ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_act_compony_list);
		buildTitleBar() ;
		initView() ;
	}
	
	private void buildTitleBar() {
		((TextView) findViewById(R.id.center_view)).setText("公司列表");
		findViewById(R.id.right_view).setVisibility(View.GONE);
	}

	private void initView(){
		et_companyName = (EditText) findViewById(R.id.et_company_name);
		tv_search = (TextView) findViewById(R.id.tv_company__search_submit);
		lv = (ListView) findViewById(R.id.lv_compony_list);
		
		list = new ArrayList<CompanyData>() ;
		adapter = new ComponyListAdapter(this, list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CompanyData companyData = list.get(position) ;
				netBindCompany(companyData.getCompanyId(), companyData.getCompanyName()) ;
			}
		});
		
		tv_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				companyName = et_companyName.getText().toString() ;
				loadData() ;
			}
		});
	}
	
	/**
	 * 说明:查询绑定的公司列表
	 */
	public void loadData() {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("companyName", companyName);
					// Returns the raw response body; a ClientProtocolException or IOException is
					// only printed and falls through to return null, which onPostExecute reports
					// as a network error.
					return WebUtil.doPost(
							"subcontractor/mount/queryCompany", map);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				System.out.println("查询绑定公司列表" + result);
				if (result == null) {
					Toast.makeText(ComponyList.this, "网络异常，请检查网络",
							Toast.LENGTH_SHORT).show();
				} else {
					// The list is cleared before parsing, and the adapter told, so a non-1 code or
					// a parse error leaves it empty on screen too.
					list.clear();
					adapter.setDatas(list);
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						// entry is read before respCode is checked, so a response without an entry
						// object throws into the catch whatever the code, leaving the list empty.
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							String respMsg = jsonObj1.getString("respMsg");
							JSONArray jsonArray = jsonObj1.getJSONArray("list") ;
							
								if(jsonArray!=null&&!"[]".equals(jsonArray)){
									// Each element must carry string companyId and companyName; a
									// missing key throws and ends the loop, keeping the rows added
									// so far without the second setDatas call.
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject = jsonArray.getJSONObject(i);
										CompanyData companyData2 = new CompanyData() ;
										companyData2.setCompanyId(jsonObject.getString("companyId"));
										companyData2.setCompanyName(jsonObject.getString("companyName"));
										list.add(companyData2) ;
									}
									adapter.setDatas(list);
								}
							// Only a success code shows the server's message; any other code
							// leaves the cleared list with no toast.
							Toast.makeText(ComponyList.this, respMsg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		}.execute();
	}

	/**
	 * 说明:列表中点击绑定公司
	 */
	public void netBindCompany(final String companyId,
			final String companyName) {
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("companyId", companyId);
					return WebUtil.doPost(
							"subcontractor/mount/bindCompany", map);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				System.out.println("列表中点击绑定公司" + result);
				if (result == null) {
					Toast.makeText(ComponyList.this, "网络异常，请检查网络",
							Toast.LENGTH_SHORT).show();
				} else {
					// Search results are cleared as soon as any response arrives, so a failed bind
					// also empties the list and the user has to search again.
					list.clear();
					adapter.setDatas(list);
					try {
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");
						if (respCode == 1) {
							// On success this screen is replaced by Compony, and finish removes it
							// so back does not return to the search.
							Intent intent = new Intent(ComponyList.this,Compony.class) ;
							startActivity(intent);
							finish() ;
							
						} else {
							 // respMsg is read only on failure; if it is missing, the catch prints
							 // the error and no message is shown.
							 String respMsg = jsonObj1.getString("respMsg");
							Toast.makeText(ComponyList.this, respMsg,Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		}.execute();
	}

}
