package com.alvatix.dpstopetp;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class WalletTest extends AppTestBase {

	@After
	public void reset() {
		PayTask.setPaid(false);
	}

	private String fee(String user) throws Exception {
		return call("GetUserFee", "&userid=" + user).getJSONObject("result").getString("remainfee");
	}

	private MyQianBaoActivity wallet(String balance) {
		MyQianBaoActivity w = open(MyQianBaoActivity.class);
		waitFor(() -> balance.equals(text(w, R.id.tv_money)));
		return w;
	}

	@Test
	public void withdrawLowersBalanceAndLeadsBackToMyPage() throws Exception {
		String user = newUser(newPhone(), "pw", null);
		call("AddUserRecharge", "&userid=" + user + "&fee=30");
		MyQianBaoActivity w = wallet("30");
		click(w, R.id.my_tixian);
		Intent asked = next(w);
		assertEquals("30", asked.getStringExtra("remainfee"));
		TiXianActivity tixian = follow(asked);
		click(tixian, R.id.tixian_submit);
		assertEquals("请输入转出支付宝账户", ShadowToast.getTextOfLatestToast());
		type(tixian, R.id.et_alipayaccount, "me@pay.example");
		type(tixian, R.id.et_alipayname, "李四");
		type(tixian, R.id.et_fee, "31");
		click(tixian, R.id.tixian_submit);
		assertEquals("提现金额不能大于可转出余额", ShadowToast.getTextOfLatestToast());
		type(tixian, R.id.et_fee, ".");
		click(tixian, R.id.tixian_submit);
		assertEquals("请输入转出金额", ShadowToast.getTextOfLatestToast());
		type(tixian, R.id.et_fee, "0");
		click(tixian, R.id.tixian_submit);
		assertEquals("不能提现0元", ShadowToast.getTextOfLatestToast());
		type(tixian, R.id.et_fee, "12");
		click(tixian, R.id.tixian_submit);
		waitForToast("转账成功");
		TiXianSuccessActivity done = follow(next(tixian));
		assertEquals("18", fee(user));
		assertEquals("2", call("GetUserNotice", "&userid=" + user + "&page=1").getJSONArray("result")
				.getJSONObject(0).getString("noticetype"));
		click(done, R.id.fanhuiwode);
		assertEquals(MyActivity.class.getName(), next(done).getComponent().getClassName());
	}

	@Test
	public void topUpPaysThroughBilling() throws Exception {
		String user = newUser(newPhone(), "pw", null);
		MyQianBaoActivity w = wallet("0");
		click(w, R.id.my_chongzhi);
		ChongzhiActivity top = follow(next(w));
		click(top, R.id.chongzhi_submit);
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
		type(top, R.id.cz_money, "25");
		click(top, R.id.cz_zhifubao);
		click(top, R.id.chongzhi_submit);
		assertEquals("支付未完成，余额未变", ShadowToast.getTextOfLatestToast());
		assertEquals("0", fee(user));
		PayTask.setPaid(true);
		click(top, R.id.chongzhi_submit);
		ChongZhiSuccessActivity done = follow(waitForNext(top));
		assertEquals("25", fee(user));
		click(done, R.id.fanhuiwode);
		assertEquals(MyActivity.class.getName(), next(done).getComponent().getClassName());
	}
}
