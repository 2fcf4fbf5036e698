/*
 * Lets the user view, edit and add the car plate numbers tied to the user id stored in
 * Preferences. It talks to the server through HttpUtils.accessInterface, passing a method name and
 * an ampersand-joined parameter string. onCreate calls GetUserCarList, which fills et_carnum,
 * carnum and carid from the first car returned. The save button compares the edited text with
 * carnum before calling EditUserCarNumber, which stores the new number in MyTempData and closes
 * the screen on success. The add icon opens a MyDialog whose confirm runs AddUserCar and appends
 * the new plate to data for lv_carnum. Each JSON reply's status field picks the toast shown.
 */
package com.alvatix.dpstopetp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.alvatix.dpstop.domain.MyTempData;
import com.alvatix.dpstop.util.PullToRefreshView;
import com.alvatix.util.dialog.MyAlertDialog;
import com.alvatix.util.http.HttpUtils;
import com.alvatix.util.http.ICallBackHttp;
import com.alvatix.util.tools.Logs;
import com.alvatix.utill.Preferences;
import com.fentavo.dpstop.adapter.CarListAdapter;
import com.fentavo.dpstop.tools.MyDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CarListActivity extends Activity implements View.OnClickListener {
	private ImageView car_back; // 返回
	private ImageView add_more; // 添加车牌号
	private EditText et_carnum; // 车牌号
	private ListView lv_carnum; // 车牌号列表
	private String hasNext;
	/**
	 * Sent as page in GetUserCarList; CarNumberDel resets it to 1 before refetching.
	 */
	private int page = 1;
	private EditText et_carnumber; // 输入的车牌号
	private MyAlertDialog dialog;
	/**
	 * Rows for lv_carnum, each a map with the single key "carnumber". AddUserCar appends to it,
	 * CarNumberDel clears it, and GetUserCarList does not add to it.
	 */
	private ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
	private CarListAdapter adapter;
	private Button b_baocun;
	private PullToRefreshView mPullToRefreshView;
	private float x_start;
	private float x_end;
	private float y_start;
	private float y_end;
	/**
	 * Id of the first car from the last successful GetUserCarList reply, sent by CarNumberDel. It
	 * stays null until a reply with at least one car arrives.
	 */
	private String carid;
	private Intent intent;
	private MyDialog myDialog;
	private EditText textView;
	/**
	 * Plate number as last received from the server, which the save button uses to detect an
	 * unchanged field. It is null until GetUserCarList returns a car.
	 */
	private String carnum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_list);
		car_back = (ImageView) findViewById(R.id.car_back);
		car_back.setOnClickListener(this);
		add_more = (ImageView) findViewById(R.id.add_more);
		add_more.setOnClickListener(this);
		et_carnum = (EditText) findViewById(R.id.et_carnum);
		lv_carnum = (ListView) findViewById(R.id.lv_carnum);
		lv_carnum.setDividerHeight(0);
		b_baocun = (Button) findViewById(R.id.b_baocun);
		b_baocun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in this order: text equal to carnum (both "A12345", for example)
				// gives the no-change toast, an empty field gives the enter-plate toast, and
				// anything else is sent. While carnum is still null, equals returns false, so only
				// the empty check guards the request.
				if (et_carnum.getText().toString().equals(carnum)) {
					Toast.makeText(getApplicationContext(), "车牌号没有修改，不用保存",
							Toast.LENGTH_SHORT).show();
				}else if(et_carnum.getText().toString().length()==0){
					Toast.makeText(getApplicationContext(), "请输入车牌号",
							Toast.LENGTH_SHORT).show();
				}else{
					EditUserCarNumber();
				}


			}
		});
		// Starts the asynchronous fetch; et_carnum stays empty until the reply arrives.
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
		switch (v.getId()) {
		case R.id.car_back:
			finish();
			break;
		case R.id.add_more:
			showEditText();
			break;

		default:
			break;
		}
	}

	private void showEditText() {
		// The inflated layout becomes the dialog body, and et_carnumber keeps a reference to its
		// EditText so AddUserCar can read what was typed.
		View v = LayoutInflater.from(this).inflate(R.layout.edittext, null);
		et_carnumber = (EditText) v.findViewById(R.id.edit);

		et_carnumber= (EditText) v.findViewById(R.id.edit);
		textView = (EditText) v.findViewById(R.id.edit);
		myDialog = new MyDialog(this, "新增车辆", v, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// AddUserCar reads et_carnumber while building the request, so it runs before
				// dismiss. The reply callback reads the same field again later to build the new
				// list row.
				AddUserCar();
				myDialog.dismiss();
			}
		});

		myDialog.show();
	}

	/*
	 * 获取用户车辆
	 */
	private void GetUserCarList() {
		String method = "GetUserCarList";
		StringBuffer paramBuf = new StringBuffer();
		// With user id 42 the parameter string becomes "&userid=42&type=1&page=1".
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
							// Status "0" with totalcount "0" means no car, which leaves the field,
							// carnum and carid as they were; otherwise only the first element of
							// result is used.
							if ("0".equals(status)) {
								// hasNext is read before totalcount, so a reply missing it jumps
								// to the failure toast and the field is not filled.
								hasNext = jsonObject.getString("hasNext");
								if (!"0".equals(jsonObject
										.getString("totalcount"))) {
									JSONObject json = jsonObject.getJSONArray(
											"result").getJSONObject(0);
									carnum = json.getString("carnumber");
									et_carnum.setText("" + json.getString("carnumber"));
									carid = json.getString("carid");
								}
							}
							// Each status has its own if, so a status not listed here shows no
							// message at all.
							if ("-1".equals(status)) {
								Toast.makeText(getApplicationContext(), "用户ID不存在", Toast.LENGTH_SHORT).show();
							}
							if ("-10".equals(status)) {
								Toast.makeText(getApplicationContext(), "必填信息不能为空", Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							Logs.p(e);
							Toast.makeText(getApplicationContext(), "网络请求失败",
									Toast.LENGTH_SHORT).show();
						}

					}
				});
	}

	/*
	 * 添加车辆
	 */
	private void AddUserCar() {
		String method = "AddUserCar";
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append(
				"userid="
						+ Preferences.getInstance(getApplicationContext())
								.getUserid());
		// The plate is taken from the dialog field as typed, with no trim or emptiness check here;
		// an empty plate is left to the server, whose -10 status brings the required-fields toast.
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
								// The row is built from the dialog field's current text, and a
								// fresh CarListAdapter is set over the whole data list each time.
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("carnumber", et_carnumber.getText()
										.toString());
								data.add(map);
								adapter = new CarListAdapter(getApplication(),
										data);
								lv_carnum.setAdapter(adapter);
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
								Toast.makeText(getApplicationContext(), "必填信息不能为空",
										Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							Logs.p(e);
							Toast.makeText(getApplicationContext(), "网络请求失败",
									Toast.LENGTH_SHORT).show();
						}

					}
				});
	}

	/*
	 * 车牌号删除
	 */
	private void CarNumberDel() {
		String method = "CarNumberDel";
		StringBuffer paramBuf = new StringBuffer();
		// With no car loaded, carid is null and string concatenation sends "carid=null".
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
								// After a delete, data is emptied and page is reset to 1 before
								// refetching. When a car remains, the refetch refills et_carnum,
								// carnum and carid from the new first car.
								data.clear();
								page = 1;
								GetUserCarList();
							}
							if ("-1".equals(status)) {
								Toast.makeText(getApplicationContext(), "车辆ID不存在",
										Toast.LENGTH_SHORT).show();
							}
							if ("-10".equals(status)) {
								Toast.makeText(getApplicationContext(), "必填信息不能为空",
										Toast.LENGTH_SHORT).show();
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
	 * Sends the user id and the edited field's text; the request carries no carid.
	 */
	private void EditUserCarNumber(){
		String method = "EditUserCarNumber";
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append(
				"userid="
						+ Preferences.getInstance(getApplicationContext())
								.getUserid());
		paramBuf.append("&").append(
				"carnumber=" + et_carnum.getText()
						.toString());
		String param = paramBuf.toString();
		System.out.println(">>>>>>修改用户车辆传入参数为：" + param);
		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {

					@Override
					public void run(Object obj) {
						System.out.println(">>>>>修改用户车辆返回参数为："
								+ obj.toString());
						try {
							JSONObject jsonObject = new JSONObject(obj
									.toString());
							String status = jsonObject.getString("status");
							if ("0".equals(status)) {
								Toast.makeText(getApplicationContext(), "修改成功",
										Toast.LENGTH_SHORT).show();
								// The new number is stored in the MyTempData singleton before
								// finish, so it outlives this screen.
								MyTempData.getInstance().setCarNum(et_carnum.getText().toString());
								finish();
							}
							if ("-1".equals(status)) {
								Toast.makeText(getApplicationContext(), "用户不存在",
										Toast.LENGTH_SHORT).show();
							}
							if ("-2".equals(status)) {
								Toast.makeText(getApplicationContext(), "车牌号已存在",
										Toast.LENGTH_SHORT).show();
							}
							// Status -3 is checked only when editing. Its toast says an order is
							// in progress, and the field keeps the typed text.
							if ("-3".equals(status)) {
								Toast.makeText(getApplicationContext(), "有订单在进行中",
										Toast.LENGTH_SHORT).show();
							}
							
							if ("-10".equals(status)) {
								Toast.makeText(getApplicationContext(), "必填信息不能为空",
										Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							Logs.p(e);
							Toast.makeText(getApplicationContext(), "网络请求失败",
									Toast.LENGTH_SHORT).show();
						}

					}
				});
	}
}
