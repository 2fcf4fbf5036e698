/*
 * An account screen that shows the signed-in user's nickname, phone and avatar and links to the
 * user's other screens. GetUserInfo asks the server about the user id in Preferences and fills the
 * two text views and the avatar image. It runs from onCreate, onRestart and onResume, and onResume
 * also writes the stored nickname and phone into the same views at once. The car row runs
 * GetUserCarList, which either opens the car list directly or passes the first car number to
 * EditUserCarNumber, whose success opens it. The exit button asks for confirmation, overwrites the
 * stored user id and restarts at the login screen.
 */
package com.alvatix.dpstopetp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatix.util.dialog.Custom;
import com.alvatix.util.http.HttpUtils;
import com.alvatix.util.http.ICallBackHttp;
import com.alvatix.util.tools.Logs;
import com.alvatix.utill.Preferences;
import com.fentavo.dpstop.tools.Constants1;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyActivity extends Activity implements View.OnClickListener {
	private RelativeLayout my_personal, my_dingdan, my_qiaobao, my_cheliang,
			my_tingche, my_gengduo;
	private ImageView my_back, more_my;
	/**
	 * Reused by onClick, the exit dialog and EditUserCarNumber's callback; each assigns it just
	 * before starting it.
	 */
	private Intent intent;
	private Button exit;
	private TextView phone_person;
	private TextView name_person;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my);
		my_back = (ImageView) findViewById(R.id.my_back);
		my_back.setOnClickListener(this);
		my_personal = (RelativeLayout) findViewById(R.id.my_personal);
		my_personal.setOnClickListener(this);
		exit = (Button) findViewById(R.id.exit);
		exit.setOnClickListener(this);
		my_dingdan = (RelativeLayout) findViewById(R.id.my_dingdan);
		my_dingdan.setOnClickListener(this);
		my_qiaobao = (RelativeLayout) findViewById(R.id.my_qiaobao);
		my_qiaobao.setOnClickListener(this);
		my_cheliang = (RelativeLayout) findViewById(R.id.my_cheliang);
		my_cheliang.setOnClickListener(this);
		my_tingche = (RelativeLayout) findViewById(R.id.my_tingche);
		my_tingche.setOnClickListener(this);
		my_gengduo = (RelativeLayout) findViewById(R.id.my_gengduo);
		my_gengduo.setOnClickListener(this);
		phone_person = (TextView) findViewById(R.id.phone_person);
		name_person = (TextView) findViewById(R.id.name_person);
		more_my = (ImageView) findViewById(R.id.more_my);
		GetUserInfo();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		GetUserInfo();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After onCreate or onRestart this is a second GetUserInfo request for the same user,
		// since both of those also call it.
		GetUserInfo();
		// Fills the views at once from stored values; a reply with status "0" then replaces them
		// with the server's nickname and phone.
		name_person.setText(Preferences.getInstance(getApplicationContext())
				.getNickname());
		phone_person.setText(Preferences.getInstance(getApplicationContext())
				.getPhone());
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_back:
			// Back starts MainActivity as a new screen rather than finishing this one.
			intent = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(intent);
			break;
		case R.id.my_personal:
			intent = new Intent(getApplicationContext(),
					PersonalActivity.class);
			startActivity(intent);
			break;
		case R.id.my_dingdan:
			intent = new Intent(this, MyDingDanActivity.class);
			startActivity(intent);
			break;
		case R.id.my_qiaobao:

			intent = new Intent(this, MyQianBaoActivity.class);
			startActivity(intent);
			break;
		case R.id.my_cheliang:
			// The car-list screen opens when the user has no car, or the edit request succeeds.
			GetUserCarList();


			// Set every time the row is tapped, whatever the car-list request later returns.
			Constants1.cheliang = 2;

			break;
		case R.id.my_tingche:
			intent = new Intent(this, ShouCangActivity.class);
			startActivity(intent);
			break;
		case R.id.my_gengduo:
			intent = new Intent(this, MoreActivity.class);
			startActivity(intent);
			break;
		case R.id.exit:
			dialog();

			break;
		default:
			break;
		}
	}

	private void dialog() {
		Custom.Builder builder = new Custom.Builder(MyActivity.this);

		builder.setTitle("提示");
		builder.setMessage("确定退出?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// NEW_TASK and CLEAR_TASK drop the existing task, so one login screen is left.
				intent = new Intent(getApplicationContext(),
						LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				// Overwrites the stored user id before the login screen starts, so later requests
				// built from Preferences no longer carry the old id.
				Preferences.getInstance(getApplicationContext()).setUserid("");
				startActivity(intent);
				dialog.dismiss();
				// This screen is finished after the login screen has been started.
				finish();
			}

		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void GetUserInfo() {
		String method = "GetUserInfo";
		StringBuffer paramBuffer = new StringBuffer();
		// Builds "&userid=<stored user id>"; this request sends no other parameter.
		paramBuffer.append("&").append(
				"userid="
						+ Preferences.getInstance(getApplicationContext())
								.getUserid());
		String param = paramBuffer.toString();
		System.out.println(">>>>>>获取用户信息传入参数为：" + param);
		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {

					@Override
					public void run(Object obj) {
						System.out.println(">>>>>获取用户信息返回参数为："
								+ obj.toString());
						try {
							JSONObject jsonObject = new JSONObject(obj
									.toString());
							String status = jsonObject.getString("status");
							if ("0".equals(status)) {

								JSONObject json = jsonObject
										.getJSONObject("result");
								// getString throws if nickname or phone is missing, which reaches
								// the outer catch and shows the failure toast; the nickname may
								// already be set by then.
								name_person.setText(""
										+ json.getString("nickname"));
								phone_person.setText(""
										+ json.getString("phone"));
								// The inner try keeps a missing or failing logo from reaching the
								// outer catch, so no failure toast shows for it; an empty logo
								// leaves the current image in place.
								try {
									if (json.getString("logo").length() != 0) {
										ImageLoader.getInstance().displayImage(
												json.getString("logo"),
												more_my);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
							// Statuses other than 0, -1, -2 and -10 leave the views unchanged and
							// show no message.
							if ("-1".equals(status)) {
								Toast.makeText(getApplicationContext(),
										"用户ID不存在", Toast.LENGTH_SHORT).show();
							}
							if ("-2".equals(status)) {
								Toast.makeText(getApplicationContext(),
										"该账号被禁用", Toast.LENGTH_SHORT).show();
							}
							if ("-10".equals(status)) {
								Toast.makeText(getApplicationContext(),
										"必填信息不能为空", Toast.LENGTH_SHORT)
										.show();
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
	 * 修改用户停车车辆
	 */
	private void EditUserCarNumber(final String carnum) {
		String method = "EditUserCarNumber";
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append(
				"userid="
						+ Preferences.getInstance(getApplicationContext())
								.getUserid());
		// For example user id 5 and car AB123 give "&userid=5&carnumber=AB123".
		paramBuf.append("&").append("carnumber=" + carnum);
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
							// Only status "0" opens the car list; each listed error status shows
							// its own toast and the user stays on this screen.
							if ("0".equals(status)) {
								intent = new Intent(getApplicationContext(),
										CarListActivity.class);
								startActivity(intent);
							}
							if ("-1".equals(status)) {
								Toast.makeText(getApplicationContext(),
										"用户不存在", Toast.LENGTH_SHORT).show();
							}
							if ("-2".equals(status)) {
								Toast.makeText(getApplicationContext(),
										"车牌号已存在", Toast.LENGTH_SHORT).show();
							}
							if ("-3".equals(status)) {
								Toast.makeText(getApplicationContext(),
										"有订单在进行中，不能修改", Toast.LENGTH_SHORT)
										.show();
							}
							if ("-10".equals(status)) {
								Toast.makeText(getApplicationContext(),
										"必填信息不能为空", Toast.LENGTH_SHORT)
										.show();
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
	 * 获取用户车辆
	 */
	private void GetUserCarList() {
		String method = "GetUserCarList";
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append(
				"userid="
						+ Preferences.getInstance(getApplicationContext())
								.getUserid());
		// Asks for page 1 with type 1; only the first car of that page is used below.
		paramBuf.append("&").append("type=" + 1);
		paramBuf.append("&").append("page=1");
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
							if ("0".equals(status)) {
								// totalcount is compared as a string, so "0" is the only value
								// that skips the edit and opens the list, to add a car.
								if (!"0".equals(jsonObject
										.getString("totalcount"))) {
									JSONArray jsonArray = jsonObject
											.getJSONArray("result");
									// The first result's car number is passed unchanged to
									// EditUserCarNumber; if result holds no object,
									// getJSONObject(0) throws and the failure toast shows instead.
									String carnum = jsonArray.getJSONObject(0)
											.getString("carnumber");
									EditUserCarNumber(carnum);
								} else {
									startActivity(new Intent(getApplicationContext(),
											CarListActivity.class));
								}
							}
							// With status -1 or -10 neither request follows and no screen opens.
							if ("-1".equals(status)) {
								Toast.makeText(getApplicationContext(),
										"用户ID不存在", Toast.LENGTH_SHORT).show();
							}
							if ("-10".equals(status)) {
								Toast.makeText(getApplicationContext(),
										"必填信息不能为空", Toast.LENGTH_SHORT)
										.show();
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
