/*
 * Shows order entries in a list, one row per DingDanInfo, with order number, plate, booking time,
 * stop name and status name. Rows are reused through a Holder kept as the view's tag. The status
 * code decides whether the end time and the fee are shown: both for codes 2, 3, 5 and 8, only the
 * end time for 7 and 9, and neither for any other code.
 */
package com.fentavo.dpstop.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvatix.dpstopetp.R;
import com.fentavo.dpstop.bean.DingDanInfo;

import java.util.List;

public class DingdanAdapter extends BaseAdapter {
	private List<DingDanInfo> nodeList;
	private Context context;

	public DingdanAdapter(Context context, List<DingDanInfo> nodeList) {
		this.context = context;
		this.nodeList = nodeList;
	}

	@Override
	public int getCount() {
		int count = 0;
		// A null list gives zero rows.
		if (nodeList == null) {
			count = 0;
			Log.i("TAG", "getCount()=" + count);
		} else {
			count = nodeList.size();
			Log.i("TAG", "getCount()" + count);
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return nodeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.item_order, null);
			holder.tv_dingdanhao = (TextView) convertView
					.findViewById(R.id.tv_dingdanhao);
			holder.tv_zhuangtai = (TextView) convertView
					.findViewById(R.id.tv_zhuangtai);
			holder.tv_chepai = (TextView) convertView
					.findViewById(R.id.tv_chepai);
			holder.tv_bshijian = (TextView) convertView
					.findViewById(R.id.tv_bshijian);
			holder.tv_jshijian = (TextView) convertView
					.findViewById(R.id.tv_jshijian);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.tv_ting = (TextView) convertView
					.findViewById(R.id.tv_ting);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.tv_dingdanhao.setText("订单号：" + nodeList.get(position).getOrderno());
		holder.tv_chepai.setText(nodeList.get(position).getCarnum());
		holder.tv_bshijian.setText("预约时间："+nodeList.get(position).getOrdertime());
		holder.tv_ting.setText(nodeList.get(position).getStopname());
		holder.tv_zhuangtai.setText(nodeList.get(position).getOrderstatusname());
		// Both texts are cleared before the status checks because a recycled row may still hold
		// the end time or price of the order it showed before. For example, a row reused from a
		// code 5 order for a code 1 order would otherwise keep the old fee.
		holder.tv_jshijian.setText("");
		holder.tv_price.setText("");
		String status = nodeList.get(position).getOrderstatus();
		// equals is called on the literal, so a null status matches no branch and leaves both
		// texts empty.
		if("2".equals(status) || "3".equals(status) || "5".equals(status) || "8".equals(status)){
			holder.tv_jshijian.setText("结束时间："+nodeList.get(position).getOuttime());
			holder.tv_price.setText("￥"+ nodeList.get(position).getTotalfee());
		}
		if("7".equals(status) || "9".equals(status)){
			holder.tv_jshijian.setText("结束时间："+nodeList.get(position).getOuttime());
		}

		return convertView;
	}

	class Holder {
		private TextView tv_dingdanhao, tv_zhuangtai,tv_chepai,tv_bshijian,tv_jshijian,tv_price,tv_ting;
	}
}
