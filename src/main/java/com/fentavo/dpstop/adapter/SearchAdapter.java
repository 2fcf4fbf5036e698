/*
 * Lists search results, one row per SearchBean, showing its stop name and address. The adapter
 * holds the caller's own list, so addItem and clear change that same list.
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
import com.fentavo.dpstop.bean.SearchBean;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter {
	private static final int RQF_PAY = 1;
	private Context context; // 运行上下文
	public ArrayList<SearchBean> list; // 信息集合
	private LayoutInflater listContainer; // 视图容器
	private ArrayList<SearchBean> listItems;
	private String userid;
	private ListView listview;

	public SearchAdapter(Context context, ArrayList<SearchBean> Addresslist, ListView addressListView) {

		this.context = context;
		listContainer = LayoutInflater.from(context);
		// Only the reference is kept, not a copy; the list must not be null, since getCount reads
		// its size.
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
	
	/**
	 * Neither addItem nor clear notifies the list view, so new or cleared rows show only after
	 * notifyDataSetChanged is called.
	 */
	public void addItem(SearchBean bean) {
		listItems.add(bean);
	}
	public void clear(){
		listItems.clear();
	}
	@SuppressLint("ResourceAsColor")
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 自定义视图
		ListItemView listItemView = null;
		// A new row is inflated and its two text views are cached in the tag; a recycled row
		// reuses them. In both cases the two texts are overwritten for the current bean.
		if (convertView == null) {
			listItemView = new ListItemView();
			// 获取item_search_history布局文件的视图
			convertView = View.inflate(context, R.layout.item_search_history, null);
			// 获取控件对象
			listItemView.text = (TextView) convertView.findViewById(R.id.search_name);
			listItemView.text1 = (TextView) convertView.findViewById(R.id.search_address);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		final SearchBean bean = listItems.get(position);
		listItemView.text.setText(bean.getStopname());
		listItemView.text1.setText(bean.getAddress());

		return convertView;
	}

	public static final class ListItemView { // 自定义控件集合
		TextView text,text1;
	}

}
