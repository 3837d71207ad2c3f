/*
 * Lets the user create a project or edit an existing one, placing it on a Baidu map and sending
 * the form to the server. onCreate reads the "from" extra: "modifyNewProject" loads the project by
 * id, sets flag to 0 and clears isFirstLoc; any other value leaves flag at 1. Map taps, the first
 * location fix, typed searches and addresses picked in SearchAdrr all go through the GeoCoder,
 * whose two callbacks move the single marker and overwrite mlatitude and mlongitude. The submit
 * button posts those coordinates with the form fields to addProject or editProject, chosen by
 * flag, and onActivityResult takes picked addresses (result code 2) or contractors (result code
 * 3).
 */
package com.miretor.gomeet.activity.myproject;

import android.accounts.NetworkErrorException;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.miretor.gomeet.R;
import com.miretor.gomeet.base.BaseActivity;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.fragment.CtractorListActivity;
import com.miretor.gomeet.utils.WebUtil;
import com.miretor.gomeet.view.ClearEditText;
import com.miretor.gomeet.view.MyLoadingDialog;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建项目
 */
public class ProjectNewListActivity2 extends BaseActivity implements
		View.OnClickListener, OnGetGeoCoderResultListener {

	/**
	 * Launch extra; only "modifyNewProject" selects edit mode, while null or any other value
	 * selects new-project mode.
	 */
	private String from;
	/**
	 * Project id taken from the intent in edit mode and sent as projectId by both the edit GET and
	 * the edit POST.
	 */
	private String mprojectId;
	/**
	 * City from the latest location fix, passed to SearchAdrr as the "city" extra; it stays null
	 * until the first fix arrives.
	 */
	private String city;

	BitmapDescriptor mCurrentMarker;

	MapView mMapView;
	BaiduMap mBaiduMap;
	/**
	 * Point last sent for reverse geocoding, set by a map tap or by loaded project data.
	 */
	private LatLng currentPt;
	/**
	 * The coordinates that get submitted, starting at 0.0; each successful geocode or
	 * reverse-geocode result, the first location fix and loaded project data overwrite them.
	 */
	private double mlatitude;
	private double mlongitude;
	private EditText mContent;
	private EditText mName;
	private EditText mprojectmoney;
	/**
	 * Amount parsed inside the background tasks just before it is formatted into the request.
	 */
	private double mpay;
	Button requestLocButton;

	private MyLocationConfiguration.LocationMode mCurrentMode;

	/**
	 * Starts as the logged-in user's subcontractor id and is replaced by the id picked in
	 * CtractorListActivity; only the new-project POST sends it.
	 */
	private String msubContractorId;
	private Intent intent;
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();

	ClearEditText ce_contractor;
	ClearEditText ce_place;

	RadioGroup.OnCheckedChangeListener radioButtonListener;

	private TextView tv_submit;
	private TextView tv_search_submit;
	GeoCoder mSearch = null; // 搜索模块
	/**
	 * True until the first fix is handled, so only that fix re-centres the map and fills the
	 * address; later fixes move just the location dot.
	 */
	boolean isFirstLoc = true;
	private TableRow tr_contractor_layout;
	private String roleId;
	/**
	 * 1 submits a new project, 0 submits an edit; set once in onCreate and read by the submit
	 * button.
	 */
	private int flag = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_add_new_project2);
		buildTitlbar();
		// Both user values are read before initView, which needs roleId to decide whether the
		// contractor row is shown.
		msubContractorId = User.getInstance().getSubcontractorid();
		roleId = User.getInstance().getRoleId();
		intent = getIntent();
		from = intent.getStringExtra("from");
		initView();

		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;

		// 获取地图控件引用
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mMapView.showZoomControls(false);
		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		// Starts one step below the map's maximum zoom, so a maximum of 21 would give 20.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(mBaiduMap
				.getMaxZoomLevel() - 1));

		// Needed so the setMyLocationData calls in the location listener draw the device position.
		mBaiduMap.setMyLocationEnabled(true);
		// 地图点击事件处理
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			// A tap stores the point and asks for its address; onGetReverseGeoCodeResult then
			// fills ce_place and moves the marker and coordinates there.
			public void onMapClick(LatLng point) {
				// 反Geo搜索
				currentPt = point;
				mSearch.reverseGeoCode(new ReverseGeoCodeOption()
						.location(currentPt));
			}

			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}
		});

		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		// GPS on, bd09ll coordinates to match the map, a fix every 1000 ms, and address data so
		// getCity has a value for the search screen.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);

		// 修改工程或新建工程
		if (from != null && from.equals("modifyNewProject")) {
			mprojectId = intent.getStringExtra("projectId");
			mName.setFocusable(false);
			mName.setEnabled(false);
			Toast.makeText(this, "修改工程", Toast.LENGTH_SHORT).show();
			editProjectGetData();
			// Cleared before mLocClient.start, so no location fix reverse-geocodes the device
			// position over the loaded project's point and address.
			isFirstLoc = false;
			flag = 0;
		} else {
			Toast.makeText(this, "新建工程", Toast.LENGTH_SHORT).show();
		}

		// Started last, after the map, geocoder and mode are ready; the listener then runs about
		// once per second until onDestroy.
		mLocClient.start();

	}

	/**
	 * Sets a fixed title and hides the right-hand title bar view.
	 */
	private void buildTitlbar() {
		((TextView) findViewById(R.id.center_view)).setText("新建工程");
		findViewById(R.id.right_view).setVisibility(View.GONE);
	}

	private void initPage() {
	}

	/**
	 * 发起搜索
	 */
	private void searchAddr() {
		/**
		 * 使用地址信息检索经纬度坐标
		 */
		mSearch.geocode(new GeoCodeOption().city("").address(
				ce_place.getText().toString()));
	}

	/**
	 * 显示当前坐标
	 */
	private void show() {
		Toast.makeText(
				ProjectNewListActivity2.this,
				"坐标：经度12345：" + currentPt.latitude + "纬度："
						+ currentPt.longitude, Toast.LENGTH_LONG).show();
	}

	/**
	 * Every fix updates the location dot and the city; only the first fix, while isFirstLoc is
	 * true, also sets the coordinates, reverse-geocodes them into ce_place and animates the map
	 * there.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// mMapView is null after onDestroy, so fixes that arrive late are dropped here.
			if (location == null || mMapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			city = location.getCity();
			if (isFirstLoc) {
				isFirstLoc = false;
				mlatitude = location.getLatitude();
				mlongitude = location.getLongitude();
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));

				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(ProjectNewListActivity2.this, "抱歉，未能找到结果",
					Toast.LENGTH_LONG).show();
			return;
		}
		// Clearing first keeps exactly one marker on the map; the map then jumps to the point
		// without animation.
		mBaiduMap.clear();
		mBaiduMap
				.addOverlay(new MarkerOptions()
						.position(result.getLocation())
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.icon_marka)));
		mlatitude = result.getLocation().latitude;
		mlongitude = result.getLocation().longitude;
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
				.getLocation()));
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(ProjectNewListActivity2.this, "抱歉，未能找到结果",
					Toast.LENGTH_LONG).show();
			return;
		}

		// In edit mode this answer arrives after onPostExecute has set the stored projectAddress,
		// so a successful lookup replaces that text with the geocoder's address.
		ce_place.setText(result.getAddress());
		mBaiduMap.clear();
		mBaiduMap
				.addOverlay(new MarkerOptions()
						.position(result.getLocation())
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.icon_marka)));
		mlatitude = result.getLocation().latitude;
		mlongitude = result.getLocation().longitude;
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
				.getLocation()));
	}

	@Override
	public void onClick(View v) {

	}

	private void initView() {
		mContent = (EditText) findViewById(R.id.ce_range);
		mName = (EditText) findViewById(R.id.ce_project_name);
		mprojectmoney = (EditText) findViewById(R.id.ce_project_money);
		tr_contractor_layout = (TableRow) findViewById(R.id.tr_layout_company);
		// The contractor row is forced visible only for role "2"; for other roles it keeps the
		// visibility set in the layout.
		if ("2".equals(roleId)) {
			tr_contractor_layout.setVisibility(View.VISIBLE);
		}
		ce_place = (ClearEditText) findViewById(R.id.ce_place);
		ce_contractor = (ClearEditText) findViewById(R.id.ce_project_contractor);

		// Lifting a finger on the contractor field starts the contractor query; returning false
		// leaves the touch to the view's own handling.
		ce_contractor.setOnTouchListener(new View.OnTouchListener() {
			int touch_flag = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_UP:
					// 获取监管商信息
					queryctraloadData();

					break;
				}

				return false;
			}

		});

		ce_place.setOnTouchListener(new View.OnTouchListener() {
			int touch_flag = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				// Opens SearchAdrr with request code 1; its reply with result code 2 is handled in
				// onActivityResult.
				case MotionEvent.ACTION_UP:
					/**
					 * 到搜索位置的页面
					 */
					Intent intentput = new Intent(ProjectNewListActivity2.this,
							SearchAdrr.class);
					intentput.putExtra("city", city);
					startActivityForResult(intentput, 1);

					break;
				}

				return false;
			}

		});

		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_search_submit = (TextView) findViewById(R.id.tv_search_submit);

		tv_search_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchAddr();
			}
		});

		tv_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Both submits parse the amount in the background, so one that is not a number
				// stops here.
				try {
					// Spaces are stripped exactly as in the background tasks, so "1 000" passes as
					// 1000.0, while an empty field throws and shows the toast.
					Double.parseDouble(mprojectmoney.getText().toString().replace(" ", ""));
				} catch (NumberFormatException e) {
					Toast.makeText(ProjectNewListActivity2.this, "请输入正确的金额", Toast.LENGTH_SHORT).show();
					return;
				}
				if (flag == 1) {// 提交新建工程数据
					subData();
				} else if (flag == 0) {// 提交修改工程数据
					editProjectSubData();
				} else {
					Toast.makeText(ProjectNewListActivity2.this, "未知请求", Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	private void subData() {

		// Posts a new project to subproject/addProject and closes the screen on respCode 1.
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Submit stays unclickable until onPostExecute, which prevents a second post while
				// this one runs.
				tv_submit.setClickable(false);
				mDialog = new MyLoadingDialog(ProjectNewListActivity2.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
			}

			@Override
			protected String doInBackground(Void... arg0) {
				String result = null;
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("subContractorId", msubContractorId);
					map.put("projectCode", "6t6547ji");
					map.put("projectName",
							mName.getText().toString().replace(" ", ""));
					map.put("projectAddress",
							ce_place.getText().toString().replace(" ", ""));

					// new BigDecimal(double) writes the exact binary value, so 0.1 would be sent
					// as 0.1000000000000000055511151231257827021181583404541015625.
					map.put("latitude", new BigDecimal(mlatitude).toString());
					map.put("longitude", new BigDecimal(mlongitude).toString());

					mpay = Double.parseDouble(mprojectmoney.getText()
							.toString().replace(" ", ""));
					// ".##" keeps at most two decimals and forces no integer digit: 12.346 gives
					// "12.35", 3.0 gives "3" and 0.5 gives ".5".
					map.put("projectPay", new DecimalFormat(".##").format(mpay));
					map.put("projectScope",
							mContent.getText().toString().replace(" ", ""));

					System.out.println(map.toString());
					// ClientProtocolException is caught before its superclass IOException; either
					// way result stays null and onPostExecute shows the network toast.
					result = WebUtil.doPost("subproject/addProject", map);

				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				tv_submit.setClickable(true);

				if (result == null) {
					// 请求异常
					Toast.makeText(ProjectNewListActivity2.this, "网络异常，请检查网络",
							Toast.LENGTH_SHORT).show();
				} else {
					try {
						// 返回结果
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						// respCode 1 closes the screen. Any other code shows entry.respMsg; if
						// that JSON is missing, a general error is shown.
						if (respCode == 1) {
							Toast.makeText(ProjectNewListActivity2.this, "添加成功",
									Toast.LENGTH_SHORT).show();
							finish();
						} else {
							JSONObject jsonObjentry = jsonObj
									.getJSONObject("entry");
							String respMsg = jsonObjentry.getString("respMsg");
							Toast.makeText(ProjectNewListActivity2.this,
									respMsg, Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(ProjectNewListActivity2.this, "出现异常",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}.execute();
	}

	/**
	 * 修改工程数据提交
	 */
	private void editProjectSubData() {

		// Posts the edited address, coordinates, amount and scope for mprojectId to
		// subproject/editProject; it sends no name or subcontractor id.
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				tv_submit.setClickable(false);
				mDialog = new MyLoadingDialog(ProjectNewListActivity2.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
			}

			@Override
			protected String doInBackground(Void... arg0) {
				String result = null;
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("projectId", mprojectId);
					map.put("projectAddress",
							ce_place.getText().toString().replace(" ", ""));
					map.put("latitude", new BigDecimal(mlatitude).toString());
					map.put("longitude", new BigDecimal(mlongitude).toString());
					mpay = Double.parseDouble(mprojectmoney.getText()
							.toString().replace(" ", ""));
					map.put("projectPay", new DecimalFormat(".##").format(mpay));
					map.put("projectScope",
							mContent.getText().toString().replace(" ", ""));

					System.out.println(map.toString());
					result = WebUtil.doPost("subproject/editProject", map);

				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				tv_submit.setClickable(true);

				if (result == null) {
					// 请求异常
					Toast.makeText(ProjectNewListActivity2.this, "网络异常，请检查网络",
							Toast.LENGTH_SHORT).show();
				} else {
					try {
						// 返回结果
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						// respCode 1 closes the screen; any other code shows entry.respMsg, and a
						// reply lacking that JSON falls to the catch below.
						if (respCode == 1) {
							Toast.makeText(ProjectNewListActivity2.this, "修改成功",
									Toast.LENGTH_SHORT).show();
							finish();
						} else {
							JSONObject jsonObjentry = jsonObj
									.getJSONObject("entry");
							String respMsg = jsonObjentry.getString("respMsg");
							Toast.makeText(ProjectNewListActivity2.this,
									respMsg, Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(ProjectNewListActivity2.this, "出现异常",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}.execute();
	}

	/***
	 * 修改工程初始化获取数据
	 */
	private void editProjectGetData() {

		// Loads the project named by mprojectId with a GET on the same path the edit POST uses,
		// then fills the form; onCreate calls it after initView, so every field exists by now.
		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				tv_submit.setClickable(false);
				mDialog = new MyLoadingDialog(ProjectNewListActivity2.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
			}

			@Override
			protected String doInBackground(Void... arg0) {
				String result = null;
				try {
					Map<String, String> map = new HashMap<String, String>();
					map.put("projectId", mprojectId);
					System.out.println(map.toString());
					result = WebUtil.doGet("subproject/editProject", map);

				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (NetworkErrorException e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				tv_submit.setClickable(true);

				if (result == null) {
					// 请求异常
					Toast.makeText(ProjectNewListActivity2.this, "网络异常，请检查网络",
							Toast.LENGTH_SHORT).show();
				} else {
					try {
						// 返回结果
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						// entry is read before respCode is checked, so a reply without it goes
						// straight to the catch, which only logs and shows no message.
						JSONObject jsonObjentry = jsonObj
								.getJSONObject("entry");

						if (respCode == 1) {
							Toast.makeText(ProjectNewListActivity2.this, "查询成功",
									Toast.LENGTH_SHORT).show();
							JSONObject projectInfo = jsonObjentry
									.getJSONObject("projectInfo");
							// Each missing or null field falls back to an empty text, "0" for the
							// amount, or 0.0 for a coordinate.
							if (!projectInfo.isNull("projectName")) {
								mName.setText(projectInfo
										.getString("projectName"));
							} else {
								mName.setText("");
							}
							if (!projectInfo.isNull("projectPay")) {
								// BigDecimal prints the exact stored value, so 1000.0 shows as
								// "1000" and 12.5 as "12.5".
								mprojectmoney
										.setText(new BigDecimal(
												projectInfo
														.getDouble("projectPay"))
												.toString());
							} else {
								mprojectmoney.setText("0");
							}
							if (!projectInfo.isNull("projectScope")) {
								mContent.setText(projectInfo
										.getString("projectScope"));
							} else {
								mContent.setText("");
							}

							if (!projectInfo.isNull("latitude")) {
								mlatitude = projectInfo.getDouble("latitude");
							} else {
								mlatitude = 0;
							}

							if (!projectInfo.isNull("longitude")) {
								mlongitude = projectInfo.getDouble("longitude");
							} else {
								mlongitude = 0;
							}

							// With both coordinates missing this becomes (0, 0); the reverse
							// geocode then moves the marker and coordinates to whatever point the
							// geocoder returns.
							currentPt = new LatLng(mlatitude,mlongitude);
							// 反Geo搜索
							mSearch.reverseGeoCode(new ReverseGeoCodeOption()
									.location(currentPt));

							if (!projectInfo.isNull("projectAddress")) {
								ce_place.setText(projectInfo
										.getString("projectAddress"));
							} else {
								ce_place.setText("");
							}

						} else {
							String respMsg = jsonObjentry.getString("respMsg");
							Toast.makeText(ProjectNewListActivity2.this,
									respMsg, Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						// A malformed reply is only logged; the form keeps what was set so far and
						// submit has already been re-enabled.
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

	@Override
	protected void onPause() {
		// The MapView is told of pause and resume before the activity's own handling.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mSearch.destroy();
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	private void getData() {

		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				tv_submit.setClickable(false);
				mDialog = new MyLoadingDialog(ProjectNewListActivity2.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
			}

			@Override
			protected String doInBackground(Void... arg0) {
				String result = null;
				try {
					Map<String, String> map = new HashMap<String, String>();
					// Reads the subcontractor id from User directly, so a contractor picked on
					// this screen does not affect this request.
					map.put("subContractorId", User.getInstance()
							.getSubcontractorid());
					map.put("projectCode", "6t6547ji");
					map.put("projectName",
							mName.getText().toString().replace(" ", ""));
					map.put("projectAddress",
							ce_place.getText().toString().replace(" ", ""));

					map.put("latitude", new BigDecimal(mlatitude).toString());
					map.put("longitude", new BigDecimal(mlongitude).toString());

					mpay = Double.parseDouble(mprojectmoney.getText()
							.toString().replace(" ", ""));
					map.put("projectPay", new DecimalFormat(".##").format(mpay));
					map.put("projectScope",
							mContent.getText().toString().replace(" ", ""));

					System.out.println(map.toString());
					result = WebUtil.doGet("subproject/editProject", map);

				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (NetworkErrorException e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				tv_submit.setClickable(true);

				if (result == null) {
					// 请求异常
					Toast.makeText(ProjectNewListActivity2.this, "网络异常，请检查网络",
							Toast.LENGTH_SHORT).show();
				} else {
					try {
						// 返回结果
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");
						JSONObject jsonObjentry = jsonObj
								.getJSONObject("entry");

						if (respCode == 1) {
							JSONObject projectInfo = jsonObjentry
									.getJSONObject("projectInfo");
							mprojectId = projectInfo.getString("projectId");
							mName.setText(projectInfo.getString("projectName"));
							ce_place.setText(projectInfo
									.getString("projectAddress"));
							mprojectId = projectInfo.getString("latitude");
							mprojectId = projectInfo.getString("longitude");
							// "0.##" keeps at least one integer digit, so 0.5 shows as "0.5" and
							// 3.0 as "3".
							mprojectmoney.setText(new DecimalFormat("0.##")
									.format(projectInfo.getDouble("projectpay")));
							mContent.setText(projectInfo
									.getString("projectScope"));

						} else {
							String respMsg = jsonObjentry.getString("respMsg");
							Toast.makeText(ProjectNewListActivity2.this,
									respMsg, Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

	/***
	 * 获取监管商信息
	 */
	private void queryctraloadData() {

		new AsyncTask<Void, Void, String>() {
			private MyLoadingDialog mDialog;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mDialog = new MyLoadingDialog(ProjectNewListActivity2.this);
				mDialog.setTitle("请稍等");
				mDialog.setMessage("正在刷新数据");
				// Unlike the other tasks this one shows its dialog, and onPostExecute dismisses it
				// before anything else.
				mDialog.show();
			}

			@Override
			protected String doInBackground(Void... arg0) {
				String result = null;
				try {
					result = WebUtil.doGet("worker/subcontractorList", null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				mDialog.dismiss();
				if (result == null) {
					// 请求异常
					Toast.makeText(ProjectNewListActivity2.this,
							"网络异常，请检查网络，查不到项目经理", Toast.LENGTH_SHORT).show();
					// A failed request, an empty list or a non-1 respCode each close the whole
					// screen, not just the picker.
					finish();
				} else {
					try {
						// 返回结果
						JSONObject jsonObj = new JSONObject(result);
						int respCode = jsonObj.getInt("respCode");

						JSONObject jsonObjentry = jsonObj
								.getJSONObject("entry");

						if (respCode == 1) {

							JSONArray list = jsonObjentry.getJSONArray("list");
							int len = list.length();
							if (len > 0) {
								Intent intentput = new Intent(
										ProjectNewListActivity2.this,
										CtractorListActivity.class);
								// Shares request code 1 with the address search; onActivityResult
								// tells the two apart by result code.
								startActivityForResult(intentput, 1);

							} else {
								Toast.makeText(ProjectNewListActivity2.this,
										"没有项目经理，不能监督", Toast.LENGTH_SHORT)
										.show();
								finish();
							}

						} else {
							String respMsg = jsonObjentry.getString("respMsg");
							Toast.makeText(ProjectNewListActivity2.this,
									respMsg + ",查不到项目经理",
									Toast.LENGTH_SHORT).show();
							finish();
						}

					} catch (JSONException e) {
						// A malformed reply is only logged; the dialog is already gone and the
						// screen stays open.
						e.printStackTrace();
					}
				}
			}
		}.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 2 carries an address picked in SearchAdrr and 3 a picked contractor; any
		// other code, such as a cancelled screen, is ignored and data is not read.
		if (resultCode == 2 && requestCode == 1) {
			// 根据选中的地址检索坐标
			System.out.println(data.getStringExtra("searchrel"));
			System.out.println(data.getDoubleExtra("latitude", 0));
			System.out.println(data.getDoubleExtra("longitude", 0));
			// The returned latitude and longitude are only printed; the stored coordinates come
			// from geocoding this address in the returned city, through onGetGeoCodeResult.
			final String adrr = data.getStringExtra("searchrel");
			String mcity = data.getStringExtra("city");
			ce_place.setText(adrr);
			mSearch.geocode(new GeoCodeOption().city(mcity).address(adrr));

		} else if (resultCode == 3 && requestCode == 1) {
			String id = data.getStringExtra("id");
			String name = data.getStringExtra("name");
			ce_contractor.setText(name);
			// The next new-project POST sends this picked id instead of the logged-in user's.
			msubContractorId = id;
		}

	}

}
