/*
 * Shows the user's own tab: the nickname and avatar from the global user, and a grid of local
 * image files scanned on a background thread and applied through a Handler. Tapping the avatar
 * opens a bottom dialog to take a photo or pick one. Either result goes to a crop screen, and the
 * cropped bitmap is sent as base64 through the CmdDispose singleton; handleResult later saves it
 * to a file and makes that the head on success. Tapping the nickname opens an editor whose result
 * comes back under request code 100 and is saved. The picture and video radio buttons switch the
 * prompt and grid visibility.
 */
package com.zaldenex.shenzhouyuncloudtv.fragment;

import a.b.Result;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldenex.shenzhouyuncloudtv.ProjectApplication;
import com.zaldenex.shenzhouyuncloudtv.R;
import com.zaldenex.shenzhouyuncloudtv.activity.ImageScamperActivity;
import com.zaldenex.shenzhouyuncloudtv.activity.SettingActivity;
import com.zaldenex.shenzhouyuncloudtv.activity.UsernameEditActivity;
import com.zaldenex.shenzhouyuncloudtv.adapter.MinePicGridViewAdapter;
import com.zaldenex.shenzhouyuncloudtv.adapter.MineVoideGridViewAdapter;
import com.zaldenex.shenzhouyuncloudtv.utils.Util;
import com.zaldenex.shenzhouyuncloudtv.view.RoundImageView;
import com.zaldenex.shenzhouyuncloudtv.view.cropimage.CropImageActivity;
import com.nordevan.Utils;
import com.nordevan.chat.domain.User;
import com.valvovio.sdk.CmdDispose;

import d.c.ConstValue;
import d.c.GlobalValues;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Mine Fragment类 **/
@SuppressLint("NewApi") public class MineFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener,AdapterView.OnItemClickListener{
	
	/**
	 * Holds the most recently constructed instance, assigned in the constructor; a newer
	 * MineFragment replaces it.
	 */
	public static MineFragment INSTANCE;
	private View contentview;
	private RadioGroup mine_rg;
	private RadioButton mine_pic_rb,mine_voide_rb;
	private View line1,left_line,right_line;
	private GridView gridview;
	private TextView tvNice;
	private ImageView ivHead;
	private TextView tvPrompt;
	private MinePicGridViewAdapter minepicAdapter;
	private MineVoideGridViewAdapter mineVoideAdapter;
	private Dialog dialogForPic;
	private View popViewForPic;
	private String head_pic_url;//头像地址
	/**
	 * Path of the image in hand: first the camera file or picked file, and after cropping the crop
	 * output path.
	 */
	private String tempPath = null;
	private File tempFile;//相机拍照文件
	private Bitmap photo;//设置头像时，裁剪后的照片
	private ProgressDialog dialog;
	public final static int REQUEST_CODE_FOR_START_CAMERA = 6666;
	public final static int REQUEST_CODE_FOR_START_CROP 	= 7777;
	public final static int REQUEST_CODE_FOR_SELECT_PICTURE  = 8888;
	private Uri photoUri;//选择照片的Uri
	/**
	 * Only mVideoLists gets a new list here; mImageLists is assigned in onCreateView to the
	 * application's list.
	 */
	private List<File>mImageLists , mVideoLists = new ArrayList<File>();
	private final static int LOAD_SUCEESS = 1;
	/**
	 * The Handler refreshes the image grid only while this is true.
	 */
	private boolean mIsLoadImage = true;
	public MineFragment(){
		INSTANCE = this;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) { 
		contentview = inflater.inflate(R.layout.tab_mine_layout, null);
		// The application's list object is cleared and refilled by the scan. The picture adapter
		// gets this same reference in initView, so notifyDataSetChanged is enough to show the
		// additions.
		mImageLists = ProjectApplication.getInstance().getImageFiles();
		mImageLists.clear();
		mIsLoadImage = true;
		// The scan starts before initView. Its results are applied through handler messages, which
		// run on the looper of the thread that built this fragment; on the main thread they cannot
		// run before this method returns, by which time initView has created the views.
		new GetFileTask(mIsLoadImage).start();
		initView();
        return contentview;  
    }
    
	@Override 
	protected void initView() { 
		title_content_tv = (TextView)contentview.findViewById(R.id.title_content_tv);
		title_left_sign_img = (ImageView)contentview.findViewById(R.id.title_left_but);
		title_right_sign_img = (ImageView)contentview.findViewById(R.id.title_rgiht_img);
		title_right_img = (ImageView)contentview.findViewById(R.id.title_right_but);
		title_content_tv.setText("我");
		title_left_sign_img.setVisibility(View.GONE);
		title_right_sign_img.setBackgroundResource(R.drawable.title_setting_img);
		title_right_sign_img.setVisibility(View.VISIBLE);
		title_right_img.setVisibility(View.VISIBLE);
		title_right_img.setOnClickListener(this);
		line1 = contentview.findViewById(R.id.line1);
		// 76 of 255 is about 30% opaque.
		line1.getBackground().setAlpha(76);			//透明度采用  0~255
		
		mine_rg 		= (RadioGroup)contentview.findViewById(R.id.mine_radipg);
		mine_pic_rb 	= (RadioButton)contentview.findViewById(R.id.mine_pic_rb);
		mine_voide_rb 	= (RadioButton)contentview.findViewById(R.id.mine_voide_rb);
		
		left_line = contentview.findViewById(R.id.left_line);
		right_line = contentview.findViewById(R.id.right_line);
		
		gridview = (GridView)contentview.findViewById(R.id.mine_gv);
		minepicAdapter = new MinePicGridViewAdapter(getActivity(),mImageLists);
		mineVoideAdapter  = new MineVoideGridViewAdapter(getActivity());
		tvNice = (TextView)contentview.findViewById(R.id.mine_name_tv);
		ivHead = (RoundImageView)contentview.findViewById(R.id.mine_head_img);
		tvPrompt = (TextView)contentview.findViewById(R.id.prompt);
		
		gridview.setAdapter(minepicAdapter);
		gridview.setOnItemClickListener(this);
		
		/******** 取得屏幕的宽度 然后分别设置底部按键的的长度 ********/
		RelativeLayout.LayoutParams leftlp = (RelativeLayout.LayoutParams) left_line.getLayoutParams();    
		// Each underline is half the screen width, so a 1080 px screen gives 540 px. Only one is
		// visible at a time, under the checked tab.
		leftlp.width = ProjectApplication.SCREEN_WIDTH/2;
		
		RelativeLayout.LayoutParams rightlp = (RelativeLayout.LayoutParams) right_line.getLayoutParams();    
		rightlp.width = ProjectApplication.SCREEN_WIDTH/2;
		
		tvNice.setOnClickListener(this);
		ivHead.setOnClickListener(this);
		mine_rg.setOnCheckedChangeListener(this);//radiogroup
		mine_pic_rb.setOnClickListener(this);//radiobutton
		mine_voide_rb.setOnClickListener(this);//radiobutton
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-reads the global user on every resume, so a nickname or head changed elsewhere, or
		// saved by handleResult, shows on return.
		setHeadAndNick();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The three dialog buttons share this listener with the page's views. dialogForPic is
		// non-null in these cases because the buttons exist only after showDialogForPic has built
		// it.
		case R.id.dialog_get_pic_btn_start_camera://开始拍照
			startCamera();
			dialogForPic.dismiss();
			break;

		case R.id.dialog_get_pic_btn_select://选择头像图片
			selectPictrue();
			dialogForPic.dismiss();
			break;
			
		case R.id.dialog_get_pic_btn_cancel://放弃设置头像
			dialogForPic.dismiss();
			break;
			
		case R.id.title_right_but://系统设置
			Util.openActivityR2L(getActivity(), SettingActivity.class);
			break;
		case R.id.mine_head_img://头像
			showDialogForPic();
			break;
			
		case R.id.mine_name_tv://昵称
			Intent intent = new Intent(getActivity(), UsernameEditActivity.class);
			intent.putExtra("name", tvNice.getText());
			// Request code 100 is handled in onActivityResult, which expects the new name under
			// the extra "nickname".
			startActivityForResult(intent, 100);
			break;
			
		case R.id.mine_pic_rb://图片
			/** 如果图片按下 改变底部view的背景色 字体颜色也改变 **/
			if(mine_pic_rb.isChecked()){
				// The click has already checked this button; the other one is cleared by hand.
				mine_voide_rb.setChecked(false);
				left_line.setVisibility(View.VISIBLE);
				right_line.setVisibility(View.GONE);
								
				mine_pic_rb.setTextColor(getResources().getColor(R.color.orange));
				mine_voide_rb.setTextColor(getResources().getColor(R.color.black));
				
				// The grid keeps the picture adapter; only the prompt and visibility change here.
				if(mImageLists.isEmpty()){
					tvPrompt.setText("暂无图像");
					tvPrompt.setVisibility(View.VISIBLE);
					gridview.setVisibility(View.GONE);
				}else{
					tvPrompt.setVisibility(View.GONE);
					gridview.setVisibility(View.VISIBLE);
				}
				
				minepicAdapter.notifyDataSetChanged();
			}
			break;

		case R.id.mine_voide_rb://视频
			/** 如果视频按下 改变底部view的背景色 字体颜色也改变 **/
			if(mine_voide_rb.isChecked()){
				mine_pic_rb.setChecked(false);
				left_line.setVisibility(View.GONE);
				right_line.setVisibility(View.VISIBLE);
				
				mine_voide_rb.setTextColor(getResources().getColor(R.color.orange));
				mine_pic_rb.setTextColor(getResources().getColor(R.color.black));
				if(mVideoLists.isEmpty()){
					tvPrompt.setText("暂无视频");
					tvPrompt.setVisibility(View.VISIBLE);
					gridview.setVisibility(View.GONE);
				}else{
					tvPrompt.setVisibility(View.GONE);
					gridview.setVisibility(View.GONE);
				}
			}
			break;
			
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		if(mine_pic_rb.isChecked()){//图片
			// Only the tapped position is passed; the intent carries no file list.
			Intent intent = new Intent(getActivity(),ImageScamperActivity.class);
			intent.putExtra("position", position);
			startActivity(intent);
		}
		if(mine_voide_rb.isChecked()){//视频
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.parse("http://asimgs.pplive.cn/imgs/materials/2014/7/11/20140711152855_duofen140711byhc15s.mp4");
			intent.setDataAndType(uri, "video/mp4");
			intent.setDataAndType(Uri.parse(Environment.getExternalStorageDirectory() + "/3.mp4"), "video/mp4");
			startActivity(intent);
		}
	}
	
	/**设置昵称和头像**/
	public void setHeadAndNick(){
		// tvNice is null before initView, so the name is set only once the views exist. The
		// username is shown when the nickname is empty.
		User user = GlobalValues.getInstance().getUser();
		if(tvNice != null){
			if(TextUtils.isEmpty(user.getNick())){
				tvNice.setText(user.getUsername());
			}else{
				tvNice.setText(user.getNick());
			}
		}
		
		String head = GlobalValues.getInstance().getUser().getHead();
		Bitmap bitmap = null;
		// An empty or missing head path leaves bitmap null, and any decode exception is swallowed,
		// so both cases fall to the default avatar below. 120 by 120 is the size passed to the
		// decoder.
		if(ivHead != null && head != null && head.length() > 0){
			try {
				bitmap = Utils.getBitmapFromFile(new File(head), 120, 120);
			} catch (Exception e) {
			}
		}
		if(bitmap != null){
			ivHead.setImageBitmap(bitmap);
		}else{
			ivHead.setImageResource(R.drawable.nordevan_default_avatar);
		}
	}
	
	/** 显示对话框 **/
	private void showDialogForPic(){
		// The dialog and its view are built once and reused on later taps. The window attributes
		// are changed in place to make it full width, content height and pinned to the bottom.
		if(dialogForPic == null){
			popViewForPic = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_get_pic_layout, null);
			popViewForPic.findViewById(R.id.dialog_get_pic_btn_start_camera).setOnClickListener(this);
			popViewForPic.findViewById(R.id.dialog_get_pic_btn_select).setOnClickListener(this);
			popViewForPic.findViewById(R.id.dialog_get_pic_btn_cancel).setOnClickListener(this);
			dialogForPic = new Dialog(getActivity(), R.style.CustomDialog);
			dialogForPic.setCanceledOnTouchOutside(true);
			dialogForPic.setContentView(popViewForPic);
			Window window = dialogForPic.getWindow();
			window.setWindowAnimations(R.style.AnimationBottonInBottomOut);
			WindowManager.LayoutParams wml = window.getAttributes();
			wml.width = WindowManager.LayoutParams.MATCH_PARENT;
			wml.height = WindowManager.LayoutParams.WRAP_CONTENT;
			wml.gravity = Gravity.BOTTOM;
		}
		dialogForPic.show();
	}
		
	/** 启动相机拍照 **/
	private void startCamera(){
		try {
			String status = Environment.getExternalStorageState();
			// Without mounted external storage the camera is not started; only a toast is shown.
			if(status.equals(Environment.MEDIA_MOUNTED)){
				File dataDir = Environment.getExternalStorageDirectory();
				File myDir = new File(dataDir,"/DCIM/Camera");
				myDir.mkdirs();
				
				String mDirectoryName = dataDir.toString()+"/DCIM/Camera";
				// "HH" is the 24-hour hour, so 13:05:09 formats as "-130509". An existing file with
				// that name is deleted first.
				SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd-HHmmss", Locale.SIMPLIFIED_CHINESE);
				
				/** 原图 文件 **/
				tempFile =new File(mDirectoryName, sdf.format(new Date()) + ".jpg");
				if(tempFile.isFile())tempFile.delete();
				
				// The file Uri tells the camera app where to write the full-size photo.
				// onActivityResult reads the photo from tempFile, not from the returned intent.
				Uri imageFile = Uri.fromFile(tempFile);
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageFile);
				startActivityForResult(cameraIntent, REQUEST_CODE_FOR_START_CAMERA);
			}else{
				Toast.makeText(getActivity(), "no sd card", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), "设备启动失败!", Toast.LENGTH_SHORT).show();
		}
	}
	
	/** 选择图片 **/
	private void selectPictrue(){
		try {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			// CATEGORY_OPENABLE asks for items that can be opened as a stream.
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			startActivityForResult(intent, REQUEST_CODE_FOR_SELECT_PICTURE);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), "图片文件查看程序启动失败!", Toast.LENGTH_SHORT).show();
		}
	}
	
	/** 拍照或者图片选择完毕后执行 **/
	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == REQUEST_CODE_FOR_START_CAMERA){//拍照完成
			// tempFile stays set from startCamera. A cancelled capture reports failure.
			if(tempFile == null || resultCode != Activity.RESULT_OK){
				Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
			}else{
				tempPath = tempFile.getPath();
				startPicCut(tempPath);
			}
		}else if(requestCode == REQUEST_CODE_FOR_SELECT_PICTURE){//选择照片完成
			if(data == null){
				Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
			}else{
				photoUri = data.getData();
				tempPath = photoUri.getPath();
				if(tempPath == null){
					Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
				}else{
					// Paths ending in .jpg, .png or .jpeg, or starting with /mnt/, are used as
					// they are. Any other path is treated as a content Uri and resolved to a file
					// path through the DATA column.
					if(tempPath.endsWith(".jpg") || tempPath.endsWith(".png") || tempPath.endsWith(".jpeg") ||tempPath.startsWith("/mnt/")){
						//已是文件路径，直接截取
					}else{
						String[] proj = { MediaStore.Images.Media.DATA };
						// managedQuery ties the cursor to the activity's lifecycle, so it is not
						// closed here.
						Cursor actualimagecursor = getActivity().managedQuery(photoUri,proj,null,null,null);
						if(actualimagecursor ==null){
							Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
							return;
						}
						int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						actualimagecursor.moveToFirst();
						tempPath = actualimagecursor.getString(actual_image_column_index);
					}
					startPicCut(tempPath);
				}
			}
		}else if(requestCode == REQUEST_CODE_FOR_START_CROP){//截取照片完成
			// The crop result carries its output path in the extras, and setPicToView reads it
			// from there.
			if (data != null) {
				setPicToView(data);
            }
		}else if(requestCode == 100){
			// A null intent means the editor returned no name, so the shown and saved nickname
			// stay unchanged.
			if(data != null){
				String nick = data.getStringExtra("nickname");
				tvNice.setText(nick);
				GlobalValues.getInstance().getUser().setNick(nick);
				GlobalValues.getInstance().saveUser();
			}
		}
	}

	/** 裁剪图片 **/
	public void startPicCut(String imgPath) {
		// An empty out_image_path is sent. setPicToView reads the real output path back from the
		// result under the same key. The 1:1 aspect asks for a square crop.
		Intent intent = new Intent(getActivity(),CropImageActivity.class);
		intent.putExtra("input_image_path", imgPath);// 原图文件路径
		intent.putExtra("out_image_path", "");// 生成图片文件路径
		
		intent.putExtra("aspectX", 1);//X轴比例
		intent.putExtra("aspectY", 1);//Y轴比例
		
		intent.putExtra("outputX", ProjectApplication.SCREEN_HEIGHT);//X轴输出宽
		intent.putExtra("outputY", ProjectApplication.SCREEN_WIDTH);//Y轴输出宽
		
		intent.putExtra("scale", true);
		startActivityForResult(intent, REQUEST_CODE_FOR_START_CROP);
	}

	/** 读取剪裁后的图片并上传为头像，然后删除剪裁文件 **/
	private void setPicToView(Intent picData) {
		// The decoded bitmap is kept in photo until handleResult saves it. The cropped file is
		// deleted whether or not it decoded, so photo becomes the only copy.
		Bundle bundle = picData.getExtras();
		if (bundle != null) {
			String photopath = (String) bundle.get("out_image_path");
			photo = loadImage(photopath);
			if(photo != null){
				// The progress dialog is indeterminate and cannot be cancelled. handleResult
				// dismisses it when the SET_NICK_HEAD result arrives.
				dialog = ProgressDialog.show(getActivity(), "", "正在设置头像", true, false);
				// The application's listener is set on the CmdDispose singleton before the request
				// is sent.
				CmdDispose.getInstance().setCmdHandleListener(ProjectApplication.getInstance().getCmdHandleListener());
				Utils.bitmap2Base64String(photo);
				
				// Sends the username, an empty nickname argument and the base64 image in one
				// command.
				CmdDispose.getInstance().setUserNickAndHead(GlobalValues.getInstance().getUser().getUsername(), "", Utils.bitmap2Base64String(photo));
				
		        tempPath = photopath;
			}
			File f = new File(photopath);
			if (f.exists()){ 
				f.delete(); 
			}
		}
	}
	
	/**
	 * RGB_565 takes 2 bytes per pixel instead of 4, so a 1080 by 1080 crop needs about 2.3 MB
	 * rather than 4.7 MB. inPurgeable and inInputShareable are deprecated and ignored on newer
	 * Android.
	 */
	public Bitmap loadImage(String ipath) {
		
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		
		Bitmap bitmap = null;
		InputStream input = null;
		try {
			input = new BufferedInputStream(new FileInputStream(ipath));
			bitmap = BitmapFactory.decodeStream(input, null, opt);
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		} finally {
			try {
				input.close();
			} catch (Exception e) {
				e.printStackTrace();
				bitmap = null;
			}
		}
		return bitmap;
	}
	
	
	public void handleResult(final Result result) {
		// The work runs on the UI thread because it touches views, dialogs and toasts. The
		// fragment must still be attached, since getActivity() is dereferenced.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// 403：设置昵称和头像的命令结果
				if(result != null && result.what == ConstValue.SET_NICK_HEAD){
					// Dismissed for both success and failure; results with any other what are
					// ignored entirely.
					if(dialog != null && dialog.isShowing()){
						dialog.dismiss();
					}
					// Status 1 means success. The bitmap is saved as <username>.png under
					// nordevan/head, and that path becomes the user's head, which setHeadAndNick
					// loads on the next resume.
					if(result.status == 1){
						ivHead.setImageBitmap(photo);
						User user = GlobalValues.getInstance().getUser();
						String path = Environment.getExternalStorageDirectory()+"/nordevan/head";
						// If the folder cannot be created, the new avatar is shown but no path is
						// saved, so the next resume shows the old head again.
						if(Utils.createDirectory(path)){
							path = path+"/"+user.getUsername()+".png";
							Utils.saveBitmap(photo, path);
							user.setHead(path);
							GlobalValues.getInstance().saveUser();
						}
						Toast.makeText(getActivity(), "头像设置成功", Toast.LENGTH_SHORT).show();
						
					}else{
						Toast.makeText(getActivity(), "头像设置失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
			
		});
	}
	/**
	 * 获取所有的视频或图片
	 * @param isImage 是否是图片
	 * @return 文件列表
	 */
	private List<File>getFiles(boolean isImage){
		// Only the top level of the folder is listed. A file counts when it is a regular file,
		// non-empty and ends with the lowercase suffix, so a.JPG or a zero-byte b.jpg is left out.
		// A missing folder or a failed listing returns an empty list.
		List<File>list = new ArrayList<File>();
		final String suf;
		File dir;
		if(isImage){
			suf = ".jpg";
			dir = new File(ProjectApplication.PATH_IMAGE);
		}else{
			suf = ".mp4";
			dir = new File(ProjectApplication.PATH_VIDEO);
		}
		if(dir.exists()){
			File files[] = dir.listFiles(new FileFilter() {

				@Override
				public boolean accept(File pathname) {
					return pathname.getName().endsWith(suf) && pathname.isFile() && pathname.length() > 0;
				}
			});
			if(files != null){
				for(int i=0;i<files.length;i++){
					list.add(files[i]);
				}
			}
		}
		return list;
	}
	
	/**获取文件**/
	private class GetFileTask extends Thread{
		/**
		 * Chooses the image folder and .jpg when true, and the video folder and .mp4 when false.
		 */
		private boolean isImage;
		public GetFileTask(boolean isImage){
			this.isImage = isImage;
		}
		@Override
		public void run() {
			super.run();
			final List<File>list = getFiles(isImage);
			// Only image results are kept. A video scan still sends LOAD_SUCEESS. The files are
			// added on the UI thread, where the grid reads the list, before LOAD_SUCEESS is handled.
			if(isImage){
				handler.post(new Runnable() {
					@Override
					public void run() {
						mImageLists.addAll(list);
					}
				});
			}
			handler.sendEmptyMessage(LOAD_SUCEESS);
			
		}
	}
	
	/**
	 * Built with no looper argument, so it is bound to the thread that creates the fragment, and
	 * its messages run there.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_SUCEESS:
				// Only the image view is refreshed; while mIsLoadImage is false, a message does
				// nothing here.
				if(mIsLoadImage){
					if(minepicAdapter != null){
						minepicAdapter.notifyDataSetChanged();
					}
					// 判断显示还是不显示
					if(mImageLists.isEmpty()){
						tvPrompt.setText("暂无图像");
						tvPrompt.setVisibility(View.VISIBLE);
						gridview.setVisibility(View.GONE);
					}else{
						tvPrompt.setVisibility(View.GONE);
						gridview.setVisibility(View.VISIBLE);
					}
				}
				break;

			default:
				break;
			}
		}
		
	};
	
}
