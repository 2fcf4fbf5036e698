/*
 * Lists the caller's cars by their carnumber entry and marks at most one row as chosen, tracked by
 * the adapter's own selected position.
 */
package com.alvatix.dpstop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvatix.dpstopetp.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ChoiceCarAdapter  extends BaseAdapter{

private ArrayList<HashMap<String,Object>> data;
private Context context;
/**
 * -1 means no row is selected.
 */
private int selectposition=-1;


	public ChoiceCarAdapter(Context context,ArrayList<HashMap<String,Object>> data) {
		super();
		this.context=context;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row view is inflated on every call, so convertView is never reused.
		Holder holder = new Holder();

		View view = View.inflate(this.context,R.layout.item_choicecarin, null);

		holder.tv_carname=(TextView)view.findViewById(R.id.tv_car);
		holder.iv_select=(ImageView)view.findViewById(R.id.iv_select);
		holder.rl_choicecar=(RelativeLayout)view.findViewById(R.id.rl_choicecar);
		
		// Every map needs a non-null carnumber value, or toString throws.
		holder.tv_carname.setText(""+data.get(position).get("carnumber").toString());
		
		if (selectposition==position) {
			holder.iv_select.setVisibility(View.VISIBLE);
		}else{
			holder.iv_select.setVisibility(View.GONE);
		}
		
		return view;
	}
	
	
	/**
	 * Stores the chosen position and redraws the list, so only that row shows the selection image.
	 * For example, 2 shows it on the third row and hides it on all the others.
	 */
	public void setselectposition(int positionvvv){
		selectposition=positionvvv;
		notifyDataSetChanged();
	}
	public int getSelectPostion(){
		return selectposition;
	}
	
	class Holder {
		
		public RelativeLayout rl_choicecar;
		public TextView tv_carname;
		public ImageView iv_select;
		public int position;
	
	}
	
	

}
