/*
 * Lists saved stops stored as BangZhuInfo entries, showing each entry's answer as the row text and
 * using its question as the stop id. Tapping a row opens StopXiangQingActivity with that id under
 * the extra key stopid. The adapter works on the caller's list, which addItem and clear change
 * directly.
 */
package com.fentavo.dpstop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatix.dpstopetp.R;
import com.alvatix.dpstopetp.StopXiangQingActivity;
import com.fentavo.dpstop.bean.BangZhuInfo;

import java.util.ArrayList;

public class ShouCangAdapter extends BaseAdapter {
	private static final int RQF_PAY = 1;
	private Context context; // 运行上下文
	public ArrayList<BangZhuInfo> list; // 信息集合
	private LayoutInflater listContainer; // 视图容器
	private ArrayList<BangZhuInfo> listItems;
	private String userid;
	private ListView listview;

	public ShouCangAdapter(Context context, ArrayList<BangZhuInfo> Addresslist, ListView addressListView) {

		this.context = context;
		listContainer = LayoutInflater.from(context);
		listItems = Addresslist;
		listview=addressListView;

	}

	public int getCount() {
		return listItems.size();
	}

	public Object getItem(int position) {
		return listItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public void addItem(BangZhuInfo bean) {
		listItems.add(bean);
	}
	public void clear(){
		listItems.clear();
	}
	@SuppressLint("ResourceAsColor")
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 自定义视图
		ListItemView listItemView = null;
		if (convertView == null) {
			listItemView = new ListItemView();
			// 获取item_shoucang布局文件的视图
			convertView = View.inflate(context, R.layout.item_shoucang, null);
			// 获取控件对象
			listItemView.shoucang_car = (TextView) convertView.findViewById(R.id.shoucang_car);
			listItemView.ll_stop = (LinearLayout) convertView.findViewById(R.id.ll_stop);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		final BangZhuInfo bean = listItems.get(position);
		// The id is read into a final local so that the click listener below captures this row's
		// value.
		final String stopid = bean.getQuestion();
		listItemView.shoucang_car.setText(bean.getAnswer());
		// A new listener is set on every bind, replacing the one from the row's earlier item. This
		// way a recycled row opens the stop it now shows, not the one it showed before.
		listItemView.ll_stop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				Intent intent = new Intent(context,StopXiangQingActivity.class);
				bundle.putString("stopid",stopid);
				intent.putExtras(bundle);
				// The flag lets the activity start even when context is not an Activity, as with
				// an application context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	public static final class ListItemView { // 自定义控件集合
		public TextView shoucang_car;
		LinearLayout ll_stop;
	}

}
