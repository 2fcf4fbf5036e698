/*
 * Shows the signed-in user's cars as a paged list and handles three actions on it: adding a car
 * through an input dialog, deleting one after a long press and confirmation, and picking one with
 * a tap. A picked car is checked with the server for an active order before the screen closes.
 * Each server call builds an "&"-joined parameter string, passes it to HttpUtils.accessInterface,
 * and acts on the reply's JSON "status" in a callback. The calls share the row list, the page
 * counter, hasNext and carid. Pull-down, add and delete clear the rows and reset page to 1 before
 * reloading, because loading appends.
 */
package com.alvatix.dpstopetp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.alvatix.dpstop.domain.MyTempData;
import com.alvatix.dpstop.util.PullToRefreshView;
import com.alvatix.dpstop.util.PullToRefreshView.OnFooterRefreshListener;
import com.alvatix.dpstop.util.PullToRefreshView.OnHeaderRefreshListener;
import com.alvatix.util.dialog.HuanChongDialog;
import com.alvatix.util.dialog.MyAlertDialog;
import com.alvatix.util.http.HttpUtils;
import com.alvatix.util.http.ICallBackHttp;
import com.alvatix.util.tools.Logs;
import com.alvatix.utill.Preferences;
import com.fentavo.dpstop.adapter.CarListAdapter;
import com.fentavo.dpstop.tools.Constants1;
import com.fentavo.dpstop.tools.MyDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的车辆列表
 */
public class MyCarListActivity extends Activity implements OnClickListener {

	private ImageView car_back;
	private ImageView add_more;
	/**
	 * Rows for the adapter, each a map holding "carnumber" and "carid" copied from a list reply.
	 * Pages are appended here, so the list must be cleared before any reload from page 1.
	 */
	private ArrayList<HashMap<String, Object>> data;
	private CarListAdapter adapter;
	private MyTempData tempdata;
	private MyDialog myDialog;
	private EditText textView;
	private EditText et_carnumber;
	private ListView lv_carnum;
	/**
	 * Text for the order-status dialog in IsOkCarOrder. It keeps its previous value, or null, when
	 * the status matches none of the listed codes.
	 */
	private String message;
	private PullToRefreshView mPullToRefreshView;
	/**
	 * Copied from the last successful list reply. It stays null until then, so a footer pull
	 * before the first reply fetches nothing.
	 */
	private String hasNext;
	/**
	 * Page number sent with the next list request; it starts at 1 and only the footer pull
	 * advances it.
	 */
	private int page = 1;
	/**
	 * Id of the row last tapped or long-pressed. IsOkCarOrder and CarNumberDel both read it.
	 */
	private String carid;
	/**
	 * Shared by the delete confirmation and the order-status dialog. Each click listener dismisses
	 * whatever dialog this field holds at click time.
	 */
	private MyAlertDialog dialog;
	private HuanChongDialog huanchong;

	/**
	 * Wires the back and add buttons, the refresh listeners and the row listeners, then requests
	 * page 1.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_list);
		car_back = (ImageView) findViewById(R.id.car_back);
		car_back.setOnClickListener(this);
		add_more = (ImageView) findViewById(R.id.add_more);
		add_more.setOnClickListener(this);
		lv_carnum = (ListView) findViewById(R.id.lv_carnum);
		lv_carnum.setDividerHeight(0);
		huanchong = new HuanChongDialog(this);

		tempdata = new MyTempData();
		data = new ArrayList<HashMap<String, Object>>();

		// 实现下拉刷新
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);

		mPullToRefreshView
				.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						mPullToRefreshView.postDelayed(new Runnable() {
							@Override
							public void run() {
								// After a one-second delay the header indicator is closed and the
								// list state is reset. The adapter is null until the first
								// successful reply sets it, hence the check.
								mPullToRefreshView.onHeaderRefreshComplete();
								page = 1;
								data.clear();
								GetUserCarList();
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
							}
						}, 1000);
					}
				});

		mPullToRefreshView
				.setOnFooterRefreshListener(new OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						mPullToRefreshView.postDelayed(new Runnable() {
							@Override
							public void run() {
								mPullToRefreshView.onFooterRefreshComplete();
								// Fetches only when the previous reply said "1". Example: page 1
								// returns hasNext "1", so page becomes 2 and its rows are appended
								// after page 1's rows.
								if ("1".equals(hasNext)) {
									page++;
									GetUserCarList();
									adapter.notifyDataSetChanged();
								}

							}
						}, 1000);
					}
				});
		lv_carnum.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The position indexes the adapter's row map. The number and id are stored in
				// tempdata and in carid before the buffering dialog opens and the order check
				// starts.
				HashMap<String, Object> map = (HashMap<String, Object>) adapter
						.getItem(arg2);
				System.out.println(">>>>>>>map=" + map.toString());
				tempdata.setCarNum(map.get("carnumber").toString());
				carid = map.get("carid").toString();
				tempdata.setCarid(carid);
				huanchong.show();
				IsOkCarOrder();
			}
		});

		lv_carnum.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Records the same number and id as a tap, but asks for confirmation instead;
				// confirming deletes the car identified by carid.
				HashMap<String, Object> map = (HashMap<String, Object>) adapter
						.getItem(arg2);
				System.out.println(">>>>>>>map=" + map.toString());
				tempdata.setCarNum(map.get("carnumber").toString());
				carid = map.get("carid").toString();
				tempdata.setCarid(carid);
				dialog = new MyAlertDialog(MyCarListActivity.this, "是否确定删除该车辆？",
						new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								dialog.dismiss();
								CarNumberDel();
							}
						});
				dialog.show();
				// Returning true consumes the long press, so no item click follows.
				return true;
			}
		});

		GetUserCarList();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		// Back opens SubmitOrderActivity when Constants1.cheliang is 1, otherwise MyActivity; this
		// screen is not finished here. The add button opens the input dialog.
		switch (v.getId()) {
		case R.id.car_back:
			if (Constants1.cheliang == 1) {
				Intent intent = new Intent(getApplicationContext(),
						SubmitOrderActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getApplicationContext(),
						MyActivity.class);
				startActivity(intent);
			}

			break;
		case R.id.add_more:
			showEditText();
			break;
		default:
			break;
		}

	}

	/**
	 * et_carnumber and textView both refer to the single R.id.edit field of the inflated layout.
	 * AddUserCar reads the car number from it when the dialog's button is pressed, before the
	 * dialog is dismissed.
	 */
	private void showEditText() {
		View v = LayoutInflater.from(MyCarListActivity.this).inflate(
				R.layout.edittext, null);
		et_carnumber = (EditText) v.findViewById(R.id.edit);
		et_carnumber = (EditText) v.findViewById(R.id.edit);
		textView = (EditText) v.findViewById(R.id.edit);
		myDialog = new MyDialog(MyCarListActivity.this, "新增车辆", v,
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						AddUserCar();
						myDialog.dismiss();
					}
				});
		myDialog.show();
	}

	/**
	 * 获取用户车辆列表
	 */
	private void GetUserCarList() {
		// For userid 42 and page 2 the parameter string is "&userid=42&type=1&page=2".
		String method = "GetUserCarList";
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append(
				"userid="
						+ Preferences.getInstance(getApplicationContext())
								.getUserid());
		paramBuf.append("&").append("type=1");
		paramBuf.append("&").append("page=" + page);
		String param = paramBuf.toString();
		System.out.println(">>>>>>获取用户车辆传入参数为：" + param);
		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {

					@Override
					public void run(Object obj) {
						System.out.println(">>>>>获取用户车辆返回参数为："
								+ obj.toString());
						try {

							JSONObject jsonObject = new JSONObject(obj
									.toString());
							String status = jsonObject.getString("status");
							// On "0" the new rows are appended to data. A fresh adapter is then
							// built over the whole accumulated list, so earlier pages stay shown
							// after a later page is added.
							if ("0".equals(status)) {
								hasNext = jsonObject.getString("hasNext");
								JSONArray jsonArray = jsonObject
										.getJSONArray("result");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject json = jsonArray
											.getJSONObject(i);
									HashMap<String, Object> map = new HashMap<String, Object>();
									map.put("carnumber", json.get("carnumber"));
									map.put("carid", json.get("carid"));
									data.add(map);

								}
								adapter = new CarListAdapter(getApplication(),
										data);
								lv_carnum.setAdapter(adapter);

								hasNext = jsonObject.getString("hasNext");

							}
							// The other known codes only show a toast and leave data unchanged; an
							// unknown status does nothing.
							if ("-1".equals(status)) {
								Toast.makeText(getApplicationContext(),
										"用户ID不存在", Toast.LENGTH_SHORT).show();
							}
							if ("-10".equals(status)) {
								Toast.makeText(getApplicationContext(),
										"必填信息不能为空", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// Reached when the reply is not valid JSON or lacks "status",
							// "hasNext" or "result".
							Logs.p(e);
							Toast.makeText(getApplicationContext(), "网络请求失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 添加用户车辆
	 */
	private void AddUserCar() {
		// Sends the user id and the raw text of the input field, for example
		// "&userid=42&carnumber=" followed by that text.
		String method = "AddUserCar";
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append(
				"userid="
						+ Preferences.getInstance(getApplicationContext())
								.getUserid());
		paramBuf.append("&").append(
				"carnumber=" + et_carnumber.getText().toString());
		String param = paramBuf.toString();
		System.out.println(">>>>>>添加用户车辆传入参数为：" + param);
		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {

					@Override
					public void run(Object obj) {
						System.out.println(">>>>>添加用户车辆返回参数为："
								+ obj.toString());
						try {

							JSONObject jsonObject = new JSONObject(obj
									.toString());
							String status = jsonObject.getString("status");
							if ("0".equals(status)) {

								Toast.makeText(getApplicationContext(), "添加成功",
										Toast.LENGTH_SHORT).show();
								// GetUserCarList appends rows, so the list is cleared and page
								// reset to 1 first; otherwise existing rows would show twice.
								data.clear();
								page = 1;
								GetUserCarList();
							}
							if ("-1".equals(status)) {
								Toast.makeText(getApplicationContext(), "用户不存在",
										Toast.LENGTH_SHORT).show();
							}
							if ("-2".equals(status)) {
								Toast.makeText(getApplicationContext(), "车牌号已存在",
										Toast.LENGTH_SHORT).show();
							}
							if ("-10".equals(status)) {
								Toast.makeText(getApplicationContext(),
										"必填信息不能为空", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Logs.p(e);
							Toast.makeText(getApplicationContext(), "网络请求失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 判断车辆是否有订单在进行中
	 */
	private void IsOkCarOrder() {
		// Sends only carid. A "0" reply accepts the choice: finish closes this screen and leaves
		// the car number and id in tempdata.
		String method = "IsOkCarOrder";
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append("carid=" + carid);
		String param = paramBuf.toString();
		System.out.println(">>>>>>判断车辆是否有订单在进行中传入参数为：" + param);
		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {

					@Override
					public void run(Object obj) {
						System.out.println(">>>>>判断车辆是否有订单在进行中返回参数为："
								+ obj.toString());
						// The buffering dialog is dismissed as soon as the reply arrives.
						huanchong.dismiss();
						try {

							JSONObject jsonObject = new JSONObject(obj
									.toString());
							String status = jsonObject.getString("status");
							if ("0".equals(status)) {
								finish();
								return;
							} else {
								// Any non-zero status drops the id from tempdata. The code is then
								// mapped to a message for the dialog below.
								tempdata.setCarid(null);
							}
							if ("-1".equals(status)) {
								message = "订单进行中，未入库";
							}
							if ("-2".equals(status)) {
								message = "订单进行中，已入库";
							}
							if ("-3".equals(status)) {
								message = "订单进行中，未评价";
							}
							if ("-4".equals(status)) {
								message = "订单进行中，续订中";
							}
							if ("-5".equals(status)) {
								message = "订单已取消，门卫未审核";
							}
							if ("-6".equals(status)) {
								message = "订单已取消，门卫审核通过，商户未审核";
							}
							if ("-10".equals(status)) {
								Toast.makeText(getApplicationContext(),
										"必填信息不能为空", Toast.LENGTH_SHORT).show();
							}
							// This dialog is shown for every other parsed status; closing it clears
							// the stored car number.
							dialog = new MyAlertDialog(MyCarListActivity.this,
									message, new OnClickListener() {

										@Override
										public void onClick(View arg0) {
											tempdata.setCarNum(null);
											dialog.dismiss();
										}
									});
							dialog.show();
						} catch (JSONException e) {
							Logs.p(e);
							Toast.makeText(getApplicationContext(), "网络请求失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 删除车牌号
	 */
	private void CarNumberDel() {
		// Sends only carid. On "0" the list is rebuilt from page 1, in the same clear-then-reload
		// order as after an add.
		String method = "CarNumberDel";
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append("carid=" + carid);
		String param = paramBuf.toString();
		System.out.println(">>>>>>删除车牌号传入参数为：" + param);
		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {

					@Override
					public void run(Object obj) {
						System.out.println(">>>>>删除车牌号返回参数为："
								+ obj.toString());
						try {

							JSONObject jsonObject = new JSONObject(obj
									.toString());
							String status = jsonObject.getString("status");
							if ("0".equals(status)) {
								Toast.makeText(getApplicationContext(), "删除成功",
										Toast.LENGTH_SHORT).show();
								data.clear();
								page = 1;
								GetUserCarList();
							}
							if ("-1".equals(status)) {
								Toast.makeText(getApplicationContext(),
										"车辆ID不存在", Toast.LENGTH_SHORT).show();
							}
							if ("-10".equals(status)) {
								Toast.makeText(getApplicationContext(),
										"必填信息不能为空", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Logs.p(e);
							Toast.makeText(getApplicationContext(), "网络请求失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Every key event, including back, clears the car number in tempdata before normal dispatch.
	 * The stored car id is left as it is.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		tempdata.setCarNum(null);
		return super.dispatchKeyEvent(event);

	}
}
