/*
 * Supplies image rows for a MyPagerGalleryView, one per GalleryBean, reusing row views and loading
 * each bean's URL with Universal Image Loader.
 */
package com.alvatix.dpstop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alvatix.bannerlib.view.MyPagerGalleryView;
import com.alvatix.dpstopetp.R;
import com.fentavo.dpstop.bean.GalleryBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 定义Gallery滚动效果的Adaper
 * 
 */
public class MyGalleryyAdapter extends BaseAdapter {

	private Context context;// 运行上下文
	private LayoutInflater listContainer; // 视图容器
	int location = 0;
	private MyPagerGalleryView Gallery;

	public MyGalleryyAdapter(Context context, ArrayList<GalleryBean> picture,
			MyPagerGalleryView mmGallery) {
		this.context = context;
		listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		this.picture = picture;
		this.Gallery = mmGallery;
	}

	ArrayList<GalleryBean> picture;

	public int getCount() {
		return picture.size();
	}

	/**
	 * Gives back the position rather than the bean, so callers needing the URL must index picture
	 * themselves.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		// A null convertView means a new row: inflate it and keep its ImageView in the tag. A
		// recycled row reads the holder back instead.
		if (convertView == null) {
			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(R.layout.gallery_item, null);
			listItemView = new ListItemView();
			// 获取控件对象
			listItemView.image = (ImageView) convertView
					.findViewById(R.id.home_img);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// Wrapping by size maps any position onto the list, e.g. position 12 with 5 pictures gives
		// index 2.
		String uri = picture.get(position % picture.size()).getUrl();

		// Any exception from the loader is only printed, and the row is returned with whatever
		// image it already held.
		try {
			ImageLoader.getInstance().displayImage(uri, listItemView.image);
		} catch (Exception e) {
			e.printStackTrace();
		}


		return convertView;
	}

	static class ListItemView {
		public ImageView image;
	}

}
