/*
 * Collects free-text feedback and sends it with the stored user id to the server's AddUserFeedBack
 * method. The submit control refuses an empty box and otherwise calls AddUserFeedBack. Its
 * callback thanks the user and closes the screen on status 0, and shows a toast for -1, -9 and
 * -10. The back icon simply finishes the screen, and the main menu is inflated into the action
 * bar.
 */
package com.alvatix.dpstopetp;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatix.util.http.HttpUtils;
import com.alvatix.util.http.ICallBackHttp;
import com.alvatix.util.tools.Logs;
import com.alvatix.utill.Preferences;
import com.alvatix.util.tools.StringUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class YiJianFanKuiActivity extends Activity implements View.OnClickListener {
	private ImageView yijian_back;
	private TextView yijian_submit;
	private EditText yijian_more;
	private ArrayList<String> mylist= new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yijian_fankui);
		// 返回键初始化
		yijian_back = (ImageView) findViewById(R.id.yijian_back);
		yijian_back.setOnClickListener(this);
		// 提交键初始化
		yijian_submit = (TextView) findViewById(R.id.yijian_submit);
		yijian_submit.setOnClickListener(this);
		// 意见输入栏
		yijian_more = (EditText) findViewById(R.id.yijian_more);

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
		case R.id.yijian_back:
			finish();
			break;
		case R.id.yijian_submit:// 点击提交按钮,如果没有写意见提示写意见,提交表单
			// Only an empty box is refused, so text made only of spaces or newlines is still sent.
			if (yijian_more.getText().toString().length() == 0) {
				Toast.makeText(getApplicationContext(), "请输入你的意见",
						Toast.LENGTH_SHORT).show();
				return;
			}
			AddUserFeedBack();

			break;
		}
	}

	/**
	 * 添加反馈信息接口
	 */
	private void AddUserFeedBack() {
		String method = "AddUserFeedBack";
		StringBuffer paramBuf = new StringBuffer();
		paramBuf.append("&").append(
				"userid="
						+ Preferences.getInstance(
								YiJianFanKuiActivity.this.getApplicationContext())
								.getUserid());// 当前用户id
		// Line breaks are removed before StringUtil.urlChanage, so 'slow\nmap' is passed on as
		// 'slowmap'; all other characters reach urlChanage as typed.
		paramBuf.append("&").append(
				"content="
						+ StringUtil.urlChanage(yijian_more.getText().toString()
								.replace("\n", "")));// 反馈信息
		String param = paramBuf.toString();
		System.out.println(">>>>>>添加用户车辆传入参数为：" + param);
		HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {

					@Override
					public void run(Object obj) {
						System.out.println(">>>>>添加反馈返回参数为："
								+ obj.toString());
						try {

							JSONObject jsonObject = new JSONObject(obj
									.toString());
							String status = jsonObject.getString("status");
							// Only status 0 closes the screen, so on any error the typed feedback
							// stays in the box for another try.
							if ("0".equals(status)) {
								Toast.makeText(YiJianFanKuiActivity.this.getApplicationContext(),
										"感谢你的意见", Toast.LENGTH_SHORT).show();
                                mylist.add(yijian_more.getText().toString());
								finish();
							}
							if ("-1".equals(status)) {
								Toast.makeText(YiJianFanKuiActivity.this.getApplicationContext(),
										"用户不存在", Toast.LENGTH_SHORT).show();
							}
							if ("-9".equals(status)) {
								Toast.makeText(YiJianFanKuiActivity.this.getApplicationContext(),
										"保存失败", Toast.LENGTH_SHORT).show();
							}
							if ("-10".equals(status)) {
								Toast.makeText(YiJianFanKuiActivity.this.getApplicationContext(),
										"必填信息不能为空", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// An unparseable reply or a missing status key lands here, and the
							// screen stays open.
							Logs.p(e);
							Toast.makeText(YiJianFanKuiActivity.this.getApplicationContext(),
									"网络请求失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
