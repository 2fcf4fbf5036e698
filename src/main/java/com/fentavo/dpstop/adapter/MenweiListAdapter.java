/*
 * Shows the gate guards of a lot in a list. Each row is an item_menwei view that takes its name
 * and phone from the row map. The logo is loaded asynchronously by the shared ImageLoader, which
 * MyApplication initialises, and rows are recycled through convertView.
 */
package com.fentavo.dpstop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvatix.dpstopetp.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The gate guards of a lot, from maps keyed "logo", "membername", "phone" and "memberid".
 */
public class MenweiListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, Object>> data;

	public MenweiListAdapter(Context context, ArrayList<HashMap<String, Object>> data) {
		this.context = context;
		this.data = data;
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
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_menwei, null);
		}
		// Each row map must contain "membername" and "phone"; a missing value is shown as the text
		// "null" because of the + "" below.
		HashMap<String, Object> row = data.get(position);
		((TextView) convertView.findViewById(R.id.menwei_name)).setText(row.get("membername") + "");
		((TextView) convertView.findViewById(R.id.tv_phone)).setText(row.get("phone") + "");
		// A missing logo becomes "null" here, which fails the "http" check, so no load is started
		// for it.
		String logo = row.get("logo") + "";
		// Only values that start with "http" go to the loader, so relative paths or empty strings
		// never reach ImageLoader.
		if (logo.startsWith("http")) {
			ImageLoader.getInstance().displayImage(logo,
					(ImageView) convertView.findViewById(R.id.iv_logo));
		}
		return convertView;
	}
}
