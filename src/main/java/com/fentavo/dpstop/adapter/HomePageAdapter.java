/*
 * Builds the fixed four-tile home page grid, where each tile has an icon, a label and its own
 * background color. The constructor pairs the icon and label arrays by index into maps under the
 * keys img and txt. getView then reads those maps back by position.
 */
package com.fentavo.dpstop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvatix.dpstopetp.R;

import java.util.ArrayList;
import java.util.HashMap;

public class HomePageAdapter extends BaseAdapter {
	private Context con;

	private ArrayList<HashMap<String, Object>> list;

	/**
	 * Icons here and labels in txt are matched by index, so both arrays must keep the same length
	 * and order; a shorter txt makes the constructor throw.
	 */
	private int[] id = { R.drawable.icon_chewe, R.drawable.icon_erweima,
			R.drawable.icon_wode, R.drawable.icon_xiaoxi };

	private String[] txt = { "找车位", "进出扫一扫", "我的", "消息" };

	public HomePageAdapter(Context con) {
		this.con = con;
		list = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < id.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("img", id[i]);
			map.put("txt", txt[i]);
			list.add(map);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(con).inflate(R.layout.item_gridview, null);
			holder = new ViewHolder();
			holder.txtView = (TextView)convertView.findViewById(R.id.txt);
			holder.imgView = (ImageView)convertView.findViewById(R.id.img);
			holder.layout_item_grid = (LinearLayout)convertView.findViewById(R.id.layout_item_grid);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		// Colors are chosen by position; for example, position 2 gets #31be4b together with the
		// third icon and label. Any position past 3 sets no color and keeps whatever a recycled
		// view had.
		switch (position) {
		case 0:
			holder.layout_item_grid.setBackgroundColor(Color.parseColor("#ff751a"));
            Log.i("TAG", "COLOR");
			break;
		case 1:
			holder.layout_item_grid.setBackgroundColor(Color.parseColor("#6fc01d"));
			break;
		case 2:
			holder.layout_item_grid.setBackgroundColor(Color.parseColor("#31be4b"));
			break;
		case 3:
			holder.layout_item_grid.setBackgroundColor(Color.parseColor("#45a3e9"));
			break;
		default:
			break;
		}
		HashMap<String, Object> map = list.get(position);
		holder.txtView.setText(map.get("txt").toString());
		// The icon is set as the view's background, using the Integer resource id boxed in the
		// map.
		holder.imgView.setBackgroundResource((Integer) map.get("img"));
		return convertView;
	}

	private class ViewHolder{
		private ImageView imgView;
		private TextView txtView;
		private LinearLayout layout_item_grid;
	}
}
