/*
 * Lists reviews held as maps, one row per map, showing the values under the keys username,
 * createtime, starlevel and content. Rows are reused through a Holder kept as the view's tag.
 */
package com.fentavo.dpstop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alvatix.dpstopetp.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PingjiaAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, Object>> data;

	public PingjiaAdapter(Context context, ArrayList<HashMap<String, Object>> data) {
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
		Holder holder=null;
		if(convertView==null){
			holder=new Holder();
			convertView=View.inflate(context, R.layout.item_pingjia, null);
			holder.comment_people=(TextView) convertView.findViewById(R.id.comment_people);
			holder.comment_date=(TextView) convertView.findViewById(R.id.comment_date);
			holder.web_comment=(TextView) convertView.findViewById(R.id.web_comment);
			holder.room_ratingbar=(RatingBar) convertView.findViewById(R.id.room_ratingbar2);
			// The rating bar only displays the stored stars and takes no touch input.
			holder.room_ratingbar.setEnabled(false);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}

		// Appending an empty string turns a missing value into the text null instead of throwing.
		holder.comment_people.setText(data.get(position).get("username")+"");
		holder.comment_date.setText(data.get(position).get("createtime")+"");
		// Unlike the other fields, starlevel must be present and numeric. A missing key throws a
		// NullPointerException, and text such as abc throws a NumberFormatException. A value of
		// 4.5 shows four and a half stars.
		holder.room_ratingbar.setRating(Float.parseFloat(data.get(position).get("starlevel").toString()));
		holder.web_comment.setText(data.get(position).get("content")+"");

		return convertView;
	}
	class Holder{
		private TextView comment_people,comment_date,web_comment;
		private RatingBar room_ratingbar;
	}
}
