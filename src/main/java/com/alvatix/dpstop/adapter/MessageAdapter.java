/*
 * Lists messages from a list of maps, showing each one's title, createtime and content in a
 * freshly inflated row.
 */
package com.alvatix.dpstop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvatix.dpstopetp.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MessageAdapter extends BaseAdapter {

	private LayoutInflater inflate;
	private ArrayList<HashMap<String, Object>> data;
	private Context context;

	/**
	 * The caller's list is kept by reference, so later changes to it show once the list is
	 * redrawn.
	 */
	public MessageAdapter(Context context, ArrayList<HashMap<String, Object>> data) {
		this.context = context;
		this.data = data;
		inflate = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No recycling here: convertView is ignored, and the tagged holder is never read back.
		View view = inflate.inflate(R.layout.item_message, null);
		ZuJian zujian = new ZuJian();
		zujian.tv_date = (TextView) view.findViewById(R.id.tv_date);
		zujian.tv_content = (TextView) view.findViewById(R.id.tv_content);
		zujian.tv_title = (TextView) view.findViewById(R.id.tv_title);
		view.setTag(zujian);
		// Values are joined to an empty string, so an absent key prints as null instead of
		// failing; createtime is shown as stored, without formatting.
		zujian.tv_title.setText("" + data.get(position).get("title"));
		zujian.tv_date.setText("" + data.get(position).get("createtime"));
		zujian.tv_content.setText("" + data.get(position).get("content"));
		return view;
	}

	public class ZuJian {
		public TextView tv_title; // 标题
		public TextView tv_date; // 发送消息时间
		public TextView tv_content; // 消息实体
	}

}
