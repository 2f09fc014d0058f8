/*
 * Shows a swipeable pager over the image files held by ProjectApplication, opening at the index
 * given in the "position" extra. Each page is a zoomable PhotoView that is created when the pager
 * needs it and removed when the pager discards it. Tapping any image calls back into imageClick on
 * this activity, which closes the viewer; the title back button does the same.
 */
package com.zaldenex.shenzhouyuncloudtv.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldenex.shenzhouyuncloudtv.ImageService;
import com.zaldenex.shenzhouyuncloudtv.ProjectApplication;
import com.zaldenex.shenzhouyuncloudtv.R;
import com.zaldenex.shenzhouyuncloudtv.linstener.InfoImageClickListener;
import com.zaldenex.shenzhouyuncloudtv.zoomimage.HackyViewPager;
import com.zaldenex.shenzhouyuncloudtv.zoomimage.PhotoView;
import com.zaldenex.shenzhouyuncloudtv.zoomimage.PhotoViewAttacher;

import java.io.File;
import java.util.List;

/**
 * 
* @ClassName: ImageScamperActivity 
* 图片浏览
*
 */
public class ImageScamperActivity extends BaseActivity implements InfoImageClickListener{
	
	private ViewPager mViewPager;
	private List<File> mImageLists;
	/**
	 * Page shown first; defaults to 0 when the extra is missing.
	 */
	private int mIndex = 0;
	private String imageurl;
	private LinearLayout layout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_scmper_layout);
		mImageLists = ProjectApplication.getInstance().getImageFiles();
		mIndex = getIntent().getIntExtra("position", 0);
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		layout = (LinearLayout) findViewById(R.id.scamper_layout);
		
		// Alpha 150 on the 0–255 scale leaves the background partly see-through.
		layout.getBackground().setAlpha(150);
		
		title_content_tv = (TextView) findViewById(R.id.title_content_tv);
		title_left_img = (ImageView) findViewById(R.id.title_left_but);
		title_left_sign_img = (ImageView) findViewById(R.id.title_left_but);
		title_right_sign_img = (ImageView) findViewById(R.id.title_rgiht_img);
		title_right_img = (ImageView) findViewById(R.id.title_right_but);
		
		title_content_tv.setText("图片浏览");
		
		title_left_img.setOnClickListener(this);
		
		mViewPager = (HackyViewPager) findViewById(R.id.scmper_viewpager);
		
		// The activity acts as the click listener. The same list reference goes to the adapter, so
		// the page count follows that list's current size.
		mViewPager.setAdapter(new SamplePagerAdapter(this,mImageLists,imageurl));
		mViewPager.setCurrentItem(mIndex);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_but:
			this.finish();
			break;

		default:
			break;
		}
		
	}

	/**
	 * Builds one page per file in the list.
	 */
	class SamplePagerAdapter extends PagerAdapter {
		private InfoImageClickListener imageClickListener;
		private PhotoViewAttacher viewAttacher;
		private List<File>mImageLists;
		private String imageurl;
		public SamplePagerAdapter(InfoImageClickListener imageClickListener,List<File> list,String url) {
			this.imageClickListener = imageClickListener;
			this.imageurl = url;
			mImageLists = list;
		}

		@Override
		public int getCount() {
			return mImageLists.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			ImageService service = new ImageService();
			// Each file is decoded at a 320 by 240 target whenever its page is created, so a page
			// revisited after being destroyed is decoded again.
			photoView.setImageBitmap(service.decodeSampledBitmapFromFile(mImageLists.get(position), 320, 240));
			photoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Hands the tapped view to the activity, whose imageClick finishes it.
					imageClickListener.imageClick((ImageView) v);
				}
			});
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detaches the discarded page, so only the pages the pager keeps stay in the
			// container.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are their own keys, since instantiateItem returns the view itself.
			return view == object;
		}
	}

	@Override
	public void imageClick(ImageView iv) {
		// Both variants close the viewer whichever image or position was tapped.
		finish();
	}

	@Override
	public void imageClick(ImageView iv, int position) {
		finish();
	}
}
