/*
 * Company-binding screen. On creation it asks the server for the current binding and shows it: the
 * pending or confirmed company in the title, and either the unbind controls or the bind button.
 * Both bind buttons open ComponyList, and the cancel button posts an unbind request that resets
 * the screen to the unbound state on success. Each request runs in an AsyncTask where a null
 * result means a network failure. The response has respCode at the top level and respMsg inside
 * "entry".
 */
package com.miretor.gomeet.activity.mine;

import android.accounts.NetworkErrorException;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miretor.gomeet.R;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.MyLoadingDialog;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class Compony extends BaseActivity
{
	private Button btn_bind;
	private TextView tv_company_title;
	private LinearLayout lin_bind;
	/**
	 * These fields are filled from the myCompany response in loadData.
	 */
	private String companyId, companyName, mountStat, hasBind, respMsg, c_name,
			from_where;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_act_compony);
		buildTitleBar();
		initView();
		loadData();
	}

	private void buildTitleBar()
	{
		((TextView) findViewById(R.id.center_view)).setText("公司绑定");
		findViewById(R.id.right_view).setVisibility(View.GONE);
	}

	private void initView()
	{
		btn_bind = (Button) findViewById(R.id.btn_compony_bind);
		tv_company_title = (TextView) findViewById(R.id.tv_company_title);
		lin_bind = (LinearLayout) findViewById(R.id.lin_layout_bind);
	}

	/**
	 * Both bind buttons open the same ComponyList screen. The cancel button unbinds, and any other
	 * id is ignored.
	 */
	public void myclick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_compony_bind:

			Intent intent = new Intent(this, ComponyList.class);
			startActivity(intent);
			break;

		case R.id.btn_compony_bindother:

			Intent intent1 = new Intent(this, ComponyList.class);
			startActivity(intent1);
			break;
		case R.id.btn_compony_cancle:
			System.out.println("解除绑定");
			netUnBindCompany();
			break;
		default:
			break;
		}
	}

	public void loadData()
	{
		new AsyncTask<Void, Void, String>()
		{

			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();

			}

			@Override
			protected String doInBackground(Void... params)
			{
				String s = null;

				try
				{
					// A GET request with no parameters. Any of the three exceptions leaves s null.
					s = WebUtil.doGet("subcontractor/mount/myCompany", null);
				} catch (NetworkErrorException e)
				{
					e.printStackTrace();
				} catch (ClientProtocolException e)
				{
					e.printStackTrace();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
				return s;
			}

			@Override
			protected void onPostExecute(String result)
			{
				super.onPostExecute(result);

				System.out.println("已查询公司绑定" + result);
				if (result == null)
				{
					Toast.makeText(Compony.this, "网络异常，请检查网络",

					Toast.LENGTH_SHORT).show();
				}
				else
				{
					try
					{
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						// entry is read before respCode is checked, so a response without it
						// throws and is only logged.
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");

						if (respCode == 1)
						{
							// All five keys must be present. A missing one throws before any view
							// changes or the toast.
							companyId = jsonObj1.getString("companyId");
							companyName = jsonObj1.getString("companyName");
							mountStat = jsonObj1.getString("mountStat");
							hasBind = jsonObj1.getString("hasBind");
							respMsg = jsonObj1.getString("respMsg");

							// The title changes only for a non-empty companyName with mountStat
							// "0" (waiting for the company) or "1" (confirmed). Any other status
							// leaves the title from the layout.
							if (companyName != null
									&& !("").equals(companyName))
							{
								// 如果为0，则显示等待认证
								if ("0".equals(mountStat))
								{
									tv_company_title.setText("已申请绑定"
											+ companyName + "等待公司确认");
								}
								else if ("1".equals(mountStat))
								{
									tv_company_title.setText("已申请绑定"
											+ companyName + "已确认");
								}
							}
							
							// hasBind "1" shows the unbind controls and hides the bind button. Any
							// other value leaves both views as the layout set them.
							if("1".equals(hasBind)){
								//显示绑定布局
								lin_bind.setVisibility(View.VISIBLE);
								
								btn_bind.setVisibility(View.GONE);
								
							}
							
							

							// The server message is shown only when respCode is 1. Other codes
							// show nothing.
							Toast.makeText(Compony.this, respMsg,
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}

			}
		}.execute();
	}
	
	/**
	 * Posts the unbind request with no parameters. Only ClientProtocolException and IOException
	 * are caught here, and either one gives a null result.
	 */
	public void netUnBindCompany()
	{
		new AsyncTask<Void, Void, String>()
		{
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();

			}

			@Override
			protected String doInBackground(Void... params)
			{
				String s = null;

				try
				{
					s = WebUtil.doPost("subcontractor/mount/unbindCompany", null);
				} catch (ClientProtocolException e)
				{
					e.printStackTrace();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
				return s;
			}

			@Override
			protected void onPostExecute(String result)
			{
				super.onPostExecute(result);

				System.out.println("解除公司绑定" + result);
				if (result == null)
				{
					Toast.makeText(Compony.this, "网络异常，请检查网络",

					Toast.LENGTH_SHORT).show();
				}
				else
				{
					try
					{
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						JSONObject jsonObj1 = jsonObj.getJSONObject("entry");

						// Success restores the unbound state, reversing the hasBind branch of
						// loadData: a placeholder title, unbind controls hidden and the bind
						// button shown.
						if (respCode == 1)
						{
							tv_company_title.setText("暂时没有绑定公司");
							lin_bind.setVisibility(View.GONE);
							btn_bind.setVisibility(View.VISIBLE);
							
							Toast.makeText(Compony.this, jsonObj1.getString("respMsg"),

							Toast.LENGTH_SHORT).show();
						}
						else
						{
							// On failure the views stay unchanged and only the server message is
							// shown.
							Toast.makeText(Compony.this, jsonObj1.getString("respMsg"),

							Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}

			}
		}.execute();
	}
}
