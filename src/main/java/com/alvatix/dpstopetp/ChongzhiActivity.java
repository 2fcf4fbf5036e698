/*
 * Picks a payment channel by click. On submit it checks the typed amount, runs the payment through
 * PayTask and, only when that returns true, reports the recharge with AddUserRecharge. A status
 * "0" answer opens ChongZhiSuccessActivity and closes this screen. The typed amount text is what
 * travels to both PayTask and the server.
 */
package com.alvatix.dpstopetp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.alvatix.util.http.HttpUtils;
import com.alvatix.util.http.ICallBackHttp;
import com.alvatix.util.tools.Logs;
import com.alvatix.utill.Preferences;

import org.json.JSONObject;

/**
 * 充值: tops up the balance by the amount typed, paid through the chosen channel; then
 * ChongZhiSuccessActivity.
 */
public class ChongzhiActivity extends Activity implements OnClickListener {
	private ImageView chongzhi_back;
	private EditText cz_money;
	private TextView cz_weixin, cz_zhifubao;
	private Button chongzhi_submit;
	/**
	 * "1" marks cz_weixin and "2" marks cz_zhifubao; the choice is sent with the recharge.
	 */
	private String paytype = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chongzhi);
		chongzhi_back = (ImageView) findViewById(R.id.chongzhi_back);
		cz_money = (EditText) findViewById(R.id.cz_money);
		cz_weixin = (TextView) findViewById(R.id.cz_weixin);
		cz_zhifubao = (TextView) findViewById(R.id.cz_zhifubao);
		chongzhi_submit = (Button) findViewById(R.id.chongzhi_submit);
		chongzhi_back.setOnClickListener(this);
		cz_weixin.setOnClickListener(this);
		cz_zhifubao.setOnClickListener(this);
		chongzhi_submit.setOnClickListener(this);
		showPayType();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chongzhi_back:
			finish();
			break;
		case R.id.cz_weixin:
			paytype = "1";
			showPayType();
			break;
		case R.id.cz_zhifubao:
			paytype = "2";
			showPayType();
			break;
		case R.id.chongzhi_submit:
			String money = cz_money.getText().toString().trim();
			// An empty field is refused before any parsing.
			if (money.length() == 0) {
				Toast.makeText(getApplicationContext(), "请输入充值金额", Toast.LENGTH_SHORT).show();
				return;
			}
			float fee;
			try {
				// A text that is not a number becomes 0 and is refused below, as are 0 and
				// negatives: "abc", "0" and "-5" are refused, while "0.5" passes.
				fee = Float.parseFloat(money);
			} catch (NumberFormatException e) {
				fee = 0;
			}
			if (fee <= 0) {
				Toast.makeText(getApplicationContext(), "请输入正确的充值金额", Toast.LENGTH_SHORT).show();
				return;
			}
			// The trimmed text, not the parsed float, goes out: typing "10.50" sends
			// "recharge&fee=10.50".
			if (!new PayTask(this).pay("recharge&fee=" + money)) {
				Toast.makeText(getApplicationContext(), "支付未完成，余额未变", Toast.LENGTH_SHORT).show();
				return;
			}
			// Reached only after the payment returned true, so no recharge is reported without a
			// completed payment.
			AddUserRecharge(money);
			break;
		}
	}

	private void showPayType() {
		// Tints only the chosen channel and resets the other to white.
		cz_weixin.setBackgroundColor("1".equals(paytype) ? Color.parseColor("#a5d6a7") : Color.WHITE);
		cz_zhifubao.setBackgroundColor("2".equals(paytype) ? Color.parseColor("#90caf9") : Color.WHITE);
	}

	private void AddUserRecharge(String money) {
		String param = "&userid=" + Preferences.getInstance(getApplicationContext()).getUserid()
				+ "&fee=" + money + "&paytype=" + paytype;
		HttpUtils.accessInterface("AddUserRecharge", param, getApplicationContext(),
				new ICallBackHttp() {
					@Override
					public void run(Object obj) {
						try {
							JSONObject jsonObject = new JSONObject(obj.toString());
							String status = jsonObject.getString("status");
							// Statuses "0", "-1" and "-10" each get a response; any other status
							// shows nothing and the screen stays open.
							if ("0".equals(status)) {
								startActivity(new Intent(getApplicationContext(),
										ChongZhiSuccessActivity.class));
								finish();
							}
							if ("-1".equals(status)) {
								Toast.makeText(getApplicationContext(), "用户不存在", Toast.LENGTH_SHORT).show();
							}
							if ("-10".equals(status)) {
								Toast.makeText(getApplicationContext(), "必填信息不能为空", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Logs.p(e);
							Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
