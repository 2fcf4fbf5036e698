/*
 * Shows the user's car plates in a list. Each row map's "carnumber" value goes into the car_name
 * text of an item_car_num row, and rows the list hands back through convertView are reused instead
 * of inflated again.
 */
package com.fentavo.dpstop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvatix.dpstopetp.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The user's plates, from maps keyed "carnumber" (and "carid").
 */
public class CarListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, Object>> data;

	public CarListAdapter(Context context, ArrayList<HashMap<String, Object>> data) {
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
		// The row position doubles as the id, because the maps carry no numeric key that the
		// adapter uses.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when the list has none to recycle; a reused row is simply
			// overwritten below.
			convertView = View.inflate(context, R.layout.item_car_num, null);
		}
		TextView carName = (TextView) convertView.findViewById(R.id.car_name);
		// Appending "" turns a missing key into the text "null" instead of throwing.
		carName.setText(data.get(position).get("carnumber") + "");
		return convertView;
	}
}
