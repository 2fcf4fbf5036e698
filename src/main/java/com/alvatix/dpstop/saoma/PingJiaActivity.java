/*
 * Sends the user's rating of a reservation order to the "AddUserComment" interface. The order id
 * comes from MyTempData. Three rating bars give the service, space and safety scores, and a text
 * box gives the comment. On status "0" it opens MainActivity and closes itself. Other known
 * statuses, and unparseable replies, only show a toast.
 */
package com.alvatix.dpstop.saoma;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Toast;

import com.alvatix.dpstop.domain.MyTempData;
import com.alvatix.dpstopetp.MainActivity;
import com.alvatix.dpstopetp.R;
import com.alvatix.util.http.HttpUtils;
import com.alvatix.util.http.ICallBackHttp;
import com.alvatix.util.tools.Logs;
import com.alvatix.utill.Preferences;
import com.alvatix.util.tools.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PingJiaActivity extends Activity {
	// 初始变量
	private ImageView iv_fanhui;// 返回
	private RatingBar pingfen_01;// 评分1
	private RatingBar pingfen_02;// 评分2
	private RatingBar pingfen_03;// 评分3
	private EditText et_pingjia;// 评价输入框
	private Button b_tijiao;// 提交按钮
	private Intent intent;// 意图跳转
	private MyTempData tempdata;
	/**
	 * Read once in onCreate. AddUserComment gets the order id from tempdata again rather than from
	 * this field.
	 */
	private String orderid;// 预约订单编号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pingjia);
		// 初始化
		iv_fanhui = (ImageView) findViewById(R.id.iv_fanhui);
		pingfen_01 = (RatingBar) findViewById(R.id.rb_pingfen_01);
		pingfen_02 = (RatingBar) findViewById(R.id.rb_pingfen_02);
		pingfen_03 = (RatingBar) findViewById(R.id.rb_pingfen_03);
		et_pingjia = (EditText) findViewById(R.id.et_pingjia);
		b_tijiao = (Button) findViewById(R.id.b_tijiao);

		// 初始化预约订单编号
		tempdata = new MyTempData();
		orderid = tempdata.getOrderid();

		// 监听返回键
		iv_fanhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 监听提交
		b_tijiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap sends a new request. Nothing here blocks repeated submissions while one
				// is still pending.
				AddUserComment();
			}
		});
	}

	/**
	 * 添加评价
	 */
	private void AddUserComment() {
		String method = "AddUserComment";
		StringBuffer paramBuffer = new StringBuffer();
		// Builds
		// "&userid=…&orderid=…&servicestarlevel=…&spacestarlevel=…&safetystarlevel=…&content=…" in
		// that order.
		paramBuffer.append("&").append(
				"userid="
						+ Preferences.getInstance(getApplicationContext())
								.getUserid());
		paramBuffer.append("&").append("orderid=" + tempdata.getOrderid());
		paramBuffer.append("&").append(
				"servicestarlevel=" + (int) pingfen_01.getRating());
		paramBuffer.append("&").append(
				"spacestarlevel=" + (int) pingfen_02.getRating());
		paramBuffer.append("&").append(
				"safetystarlevel=" + (int) pingfen_03.getRating());
		// Line breaks are removed from the comment text, which is URL-encoded.
		paramBuffer.append("&").append(
				"content="
						+ StringUtil.urlChanage(et_pingjia.getText().toString().replace("\n", "")));
		String param = paramBuffer.toString();
		System.out.println(">>>>>添加评价传入参数为：" + param);
		HttpUtils.accessInterface(method, param, getApplicationContext(), new ICallBackHttp() {
			
			public void run(Object obj) {

				System.out
						.println(">>>>>添加评价返回参数为：" + obj.toString());
				try {
					JSONObject jsonObject = new JSONObject(obj.toString());
					String status = jsonObject.getString("status");
					// Each known status is checked separately. Codes other than 0, -1, -2 and -10
					// produce no feedback.
					if ("0".equals(status)) {
						Toast.makeText(getApplicationContext(),
								"评价成功", Toast.LENGTH_SHORT).show();
						intent = new Intent(getApplicationContext(),
								MainActivity.class);
						startActivity(intent);
						finish();
					}
					if ("-1".equals(status)) {
						Toast.makeText(getApplicationContext(), "用户ID不存在",
								Toast.LENGTH_SHORT).show();
					}
					if ("-2".equals(status)) {
						Toast.makeText(getApplicationContext(), "订单ID不存在",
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
