/*
 * Lists stops by name, one row per StopBean, holding the caller's list so that addItem and clear
 * change it directly. Rows are reused through a ListItemView kept as the view's tag.
 */
package com.fentavo.dpstop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatix.dpstopetp.R;
import com.fentavo.dpstop.bean.StopBean;

import java.util.ArrayList;

public class StopAdapter extends BaseAdapter {
	private static final int RQF_PAY = 1;
	private Context context; // 运行上下文
	public ArrayList<StopBean> list; // 信息集合
	private LayoutInflater listContainer; // 视图容器
	private ArrayList<StopBean> listItems;
	private String userid;
	private ListView listview;

	public StopAdapter(Context context, ArrayList<StopBean> Addresslist, ListView addressListView) {

		this.context = context;
		listContainer = LayoutInflater.from(context);
		listItems = Addresslist;
		listview=addressListView;

	}

	/**
	 * The list is used as passed, so a null list makes this throw.
	 */
	public int getCount() {
		return listItems.size();
	}

	public Object getItem(int position) {
		return listItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Rows added or cleared here appear only after notifyDataSetChanged is called.
	 */
	public void addItem(StopBean bean) {
		listItems.add(bean);
	}
	public void clear(){
		listItems.clear();
	}
	@SuppressLint("ResourceAsColor")
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 自定义视图
		ListItemView listItemView = null;
		// The search history row layout is reused here, and only its search_name view is filled;
		// any other view in that layout is left as inflated.
		if (convertView == null) {
			listItemView = new ListItemView();
			// 获取item_search_history布局文件的视图
			convertView = View.inflate(context, R.layout.item_search_history, null);
			// 获取控件对象
			listItemView.text = (TextView) convertView.findViewById(R.id.search_name);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// Each bind overwrites the name, so a recycled row shows only the current stop.
		final StopBean bean = listItems.get(position);
		listItemView.text.setText(bean.getStopname());
		return convertView;
	}

	public static final class ListItemView { // 自定义控件集合
		TextView text;
	}

}
