package com.zaldenex.shenzhouyuncloudtv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zaldenex.shenzhouyuncloudtv.ImageService;

import java.io.File;
import java.util.List;

/**
 * Thumbnails of the picture files. The list is the caller's own, so adding to it and notifying
 * shows the new files.
 */
public class MinePicGridViewAdapter extends BaseAdapter {
	
	private Context context;
	private List<File> mImageLists;
	private ImageService service = new ImageService();
	
	public MinePicGridViewAdapter(Context context, List<File> list) {
		this.context = context;
		mImageLists = list;
	}

	@Override
	public int getCount() {
		return mImageLists.size();
	}

	@Override
	public Object getItem(int position) {
		return mImageLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentview, ViewGroup parent) {
		ImageView imageView = (ImageView) contentview;
		if (imageView == null) {
			imageView = new ImageView(context);
			int size = (int) (100 * context.getResources().getDisplayMetrics().density);
			imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		imageView.setImageBitmap(service.decodeSampledBitmapFromFile(mImageLists.get(position), 100, 100));
		return imageView;
	}
}
