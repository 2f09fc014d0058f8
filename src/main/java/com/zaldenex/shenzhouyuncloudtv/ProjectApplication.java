/*
 * Application subclass that, on startup, records itself as a static singleton, initializes
 * GlobalValues with the build's debug flag, stores the screen size in static fields and loads the
 * message Settings once from SharedPreferences. After that, activities reach shared in-memory
 * state through getInstance(): the node list, the node map, collected image files and the
 * CmdHandleListener that commands are routed to. Each getter hands back the live collection or
 * object, so a change made by one caller is seen by all the others.
 */
package com.zaldenex.shenzhouyuncloudtv;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.zaldenex.shenzhouyuncloudtv.utils.LogcatFileManager;
import com.valvovio.sdk.CmdHandleListener;
import com.valvovio.sdk.NodeInfo;

import d.c.GlobalValues;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ProjectApplication extends Application{
	
	/**
	 * Built when the class loads, from the external storage root at that moment.
	 */
	public static final String PATH_HEAD = Environment.getExternalStorageDirectory()+"/nordevan/Business/head";
	public static final String PATH_IMAGE = Environment.getExternalStorageDirectory()+"/nordevan/Business/IMAGE";
	public static final String PATH_VIDEO = Environment.getExternalStorageDirectory()+"/nordevan/Business/VIDEO";
	/**
	 * Relative suffix, appended by startLogcatManager to either the external storage root or the
	 * internal files directory.
	 */
	public static final String LOG_PATH = "/nordevan/CloudTV/Log";

    public static int SCREEN_WIDTH, SCREEN_HEIGHT;
    private Context mContext;
    private static ProjectApplication  INSTANCE;
    private List<NodeInfo> mNodeInfos = new ArrayList<NodeInfo>();
    //主吊节点信息map
    private Map<String, LinkedList<NodeInfo>> mMapNode = new HashMap<String, LinkedList<NodeInfo>>();
    private List<File> mImageLists = new ArrayList<File>();
    private CmdHandleListener mCmdHandleListener;
    private Settings settings;
    
    @Override
    public void onCreate() {
    	super.onCreate();
    	mContext = this;
    	// Set early so getInstance() is non-null for activities, which Android creates only after
    	// Application.onCreate has returned.
    	INSTANCE = this;
    	
    	GlobalValues.getInstance().init(this);
    	GlobalValues.setDebug(BuildConfig.DEBUG);
    	
    	DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);   
        wm.getDefaultDisplay().getMetrics(dm);   
        SCREEN_HEIGHT = dm.heightPixels;
        SCREEN_WIDTH = dm.widthPixels;
        
        SettingsService service = new SettingsService();
        // Loaded once here; SettingsService.saveSettings writes preferences but does not replace
        // this cached object.
        settings = service.getSettings(mContext);
    }
    
    private void startLogcatManager(){
        String folderPath = "";
        // Falls back to internal storage when external storage is not mounted, for example when no
        // SD card is present.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        	folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + LOG_PATH;
        } else {
        	folderPath = getFilesDir().getAbsolutePath() + LOG_PATH;
        }
        LogcatFileManager.getInstance().start(folderPath);
    }
    
    private void stopLogcatManager(){
        LogcatFileManager.getInstance().stop();
    }
    
    public static ProjectApplication getInstance(){
    	return INSTANCE;
    }
    
    public List<NodeInfo> getNodeInfos() {
		return mNodeInfos;
	}

	public void addNodeInfos(List<NodeInfo> nodeInfos) {
		// Null or empty input is ignored, and entries are appended without any duplicate check.
		if (null != nodeInfos && nodeInfos.size() > 0) {
			mNodeInfos.addAll(nodeInfos);
		}
	}
	
	

	public Map<String, LinkedList<NodeInfo>> getmMapNode() {
		return mMapNode;
	}

	public Settings getSettings() {
		return settings;
	}

	public void addImageFileToList(File file) {
		if (null != file) {
			mImageLists.add(file);
		}
	}
	
	public List<File> getImageFiles() {
		return mImageLists;
	}

	public void setCmdHandleListener(CmdHandleListener listener) {
		this.mCmdHandleListener = listener;
	}
	
	public CmdHandleListener getCmdHandleListener() {
		return this.mCmdHandleListener;
	}
	
	
}
