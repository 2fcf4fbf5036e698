/*
 * Shows a list of BangZhuInfo entries, one row per entry, with its question and answer in two text
 * views. Rows are inflated once and then reused through a Holder kept as the view's tag, so each
 * bind only updates the two texts.
 */
package com.fentavo.dpstop.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvatix.dpstopetp.R;
import com.fentavo.dpstop.bean.BangZhuInfo;

import java.util.List;

public class BangzhuAdapter extends BaseAdapter {
	private List<BangZhuInfo> nodeList;
	private Context context;

	public BangzhuAdapter(Context context, List<BangZhuInfo> nodeList) {
		this.context = context;
		this.nodeList = nodeList;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list shows nothing instead of failing before
		// data is set.
		int count = 0;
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
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Only a newly inflated row looks up its views; a recycled row takes them back from its
		// tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.item_bangzhu, null);
			holder.bangzhu_wen = (TextView) convertView
					.findViewById(R.id.bangzhu_wen);
			holder.bangzhu_da = (TextView) convertView
					.findViewById(R.id.bangzhu_da);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.bangzhu_wen.setText(nodeList.get(position).getQuestion());
		holder.bangzhu_da.setText(nodeList.get(position).getAnswer());

		return convertView;
	}

	class Holder {
		private TextView bangzhu_wen, bangzhu_da;
	}
}
