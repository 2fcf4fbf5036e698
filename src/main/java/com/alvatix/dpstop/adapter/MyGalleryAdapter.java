/*
 * Feeds a gallery with images whose URLs come from a list of GalleryBean, loading each one into a
 * recycled row through Universal Image Loader.
 */
package com.alvatix.dpstop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alvatix.dpstopetp.R;
import com.alvatix.utill.DetailGallery;
import com.fentavo.dpstop.bean.GalleryBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 定义Gallery滚动效果的Adaper
 */
public class MyGalleryAdapter extends BaseAdapter {

	private Context context;// 运行上下文
	private LayoutInflater listContainer; // 视图容器
	int location = 0;
	private DetailGallery Gallery;

	public MyGalleryAdapter(Context context, ArrayList<GalleryBean> picture,DetailGallery Gallery) {
		this.context = context;
		listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		this.picture = picture;
		this.Gallery = Gallery;
	}

	ArrayList<GalleryBean> picture;

	public int getCount() {
		return picture.size();
	}

	/**
	 * Returns the position itself, not the GalleryBean.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		// The first use of a row inflates it and stores its ImageView in the tag; later uses read
		// it back and skip findViewById.
		if (convertView == null) {
			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(R.layout.gallery_item, null);
			listItemView = new ListItemView();
			// 获取控件对象
			listItemView.image = (ImageView) convertView.findViewById(R.id.home_img);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// The modulo wraps positions past the end of the list, e.g. position 7 with 5 pictures
		// loads index 2. Within getCount it leaves the index unchanged.
		String uri = picture.get(position % picture.size()).getUrl();
		// Loader failures are printed, and the row is still returned.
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
