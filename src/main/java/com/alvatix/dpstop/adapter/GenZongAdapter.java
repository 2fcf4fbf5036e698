/*
 * Shows order-status history as a vertical timeline, one row per map with its orderstatusname,
 * memo and createtime. getView draws connector lines on each row and trims them at the ends. The
 * first row loses its upper line and gets the highlighted image and a green name; the last row
 * loses both lower lines.
 */
package com.alvatix.dpstop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvatix.dpstopetp.R;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("ResourceAsColor")
public class GenZongAdapter extends BaseAdapter {

	private LayoutInflater inflate;
	private ArrayList<HashMap<String, Object>> list;
	private Context context;

	public GenZongAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
		this.context = context;
		this.list = list;
		inflate = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * getColor(int) is the deprecated form, hence the suppressed warning.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row; the holder is set as the tag, but convertView is not
		// reused.
		View view = inflate.inflate(R.layout.item_orderstatus, null);
		ZuJian zujian = new ZuJian();
		zujian.v_01 = (View) view.findViewById(R.id.v_01);
		zujian.v_02 = (View) view.findViewById(R.id.v_02);
		zujian.v_03 = (View) view.findViewById(R.id.v_03);
		zujian.iv_status = (ImageView) view.findViewById(R.id.iv_status);
		zujian.tv_orderstatusname = (TextView) view.findViewById(R.id.tv_orderstatusname);
		zujian.tv_memo = (TextView) view.findViewById(R.id.tv_memo);
		zujian.tv_createtime = (TextView) view.findViewById(R.id.tv_createtime);
		view.setTag(zujian);
		// Concatenating with an empty string means a missing key shows as the text null rather
		// than throwing.
		zujian.tv_orderstatusname.setText("" + list.get(position).get("orderstatusname"));
		zujian.tv_memo.setText("" + list.get(position).get("memo"));
		zujian.tv_createtime.setText("" + list.get(position).get("createtime"));
		// With a single entry both branches apply, so that one row shows no connector lines at
		// all.
		if (position == 0) {
			zujian.v_01.setVisibility(View.INVISIBLE);
			zujian.iv_status.setImageResource(R.drawable.dindan_normal);
			zujian.tv_orderstatusname.setTextColor(context.getResources().getColor(R.color.green));
		}
		if (position == list.size() - 1) {
			zujian.v_02.setVisibility(View.INVISIBLE);
			zujian.v_03.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	class ZuJian {
		public View v_01; // 上面线
		public View v_02; // 下面线
		public View v_03; // 短线
		public ImageView iv_status; // 状态图片
		public TextView tv_orderstatusname, tv_memo, tv_createtime; // 状态，备注，时间文本
	}

}
