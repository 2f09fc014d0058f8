/*
 * Shows the user's monitoring points as a tree in a pull-to-refresh list backed by the
 * application's shared NodeInfo list, where child rows sit right after their parent and are told
 * apart by level. Pull-to-refresh logs out and back in through the CmdDispose singleton, and
 * onLoginRet reloads the list. Tapping a group row inserts its children from the mMapNode cache.
 * If nothing is cached, it asks the SDK for the camera list and stores the returned command id on
 * the row, so onGetCameraListRet can find that row again by nCmdId. Leaf taps open live playback.
 */
package com.zaldenex.shenzhouyuncloudtv.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldenex.shenzhouyuncloudtv.ProjectApplication;
import com.zaldenex.shenzhouyuncloudtv.R;
import com.zaldenex.shenzhouyuncloudtv.activity.AddDeviceActivity;
import com.zaldenex.shenzhouyuncloudtv.activity.HistoryVoideActivity;
import com.zaldenex.shenzhouyuncloudtv.activity.MonitorRealTimeActivity;
import com.zaldenex.shenzhouyuncloudtv.adapter.MonitorAdapter;
import com.zaldenex.shenzhouyuncloudtv.utils.Util;
import com.zaldenex.shenzhouyuncloudtv.view.XListView;
import com.valvovio.sdk.CameraInfo;
import com.valvovio.sdk.CmdDispose;
import com.valvovio.sdk.CmdHandleListener;
import com.valvovio.sdk.NodeInfo;

import d.c.GlobalValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MonitorFragment extends BaseFragment implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener, View.OnTouchListener {

	private ImageView history_voide_img1, history_voide_img2, float_voide_img1,
			float_voide_img2,image_black1,image_black2;
	private View contentview;
	private RelativeLayout monitor_expand_rl1, monitor_expand_rl2,
			expand_title_rl, search_rl;
	private boolean isexpand = true;
	private ImageView expand_title_sing_img, search_img;
	private EditText search_et;
	/**
	 * Points at the most recently created fragment and is set in onCreate.
	 */
	public static MonitorFragment INSTANCE;

	/**
	 * Raw Y of the last touch event, so each move can be measured against the previous one.
	 */
	private float mLastY = -1;
	private ProgressDialog mProgressDialog;
	MonitorAdapter monitorAdapter;
	private ProjectApplication application;
	private List<NodeInfo> nodeInfos;
	private XListView monitor_listview;
	private TextView monitor_title_tv;
	private CmdHandleListener mCmdHandleListener;
	private String username, password;
	private String sCameraid;
	/**
	 * Cache of child rows keyed by parent node id; expanding a row reads its children from here.
	 */
	private Map<String, LinkedList<NodeInfo>> mMapNode = new HashMap<String, LinkedList<NodeInfo>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (ProjectApplication) getActivity()
				.getApplicationContext();
		// The fragment keeps the application's list itself, so changes made to it here show in the
		// application's data and the adapter.
		nodeInfos = application.getNodeInfos();
		mCmdHandleListener=application.getCmdHandleListener();
		INSTANCE=this;
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentview = inflater.inflate(R.layout.tab_monitor_layout, null);
		initView();
		return contentview;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The shared node list may change while the fragment is in the background, so the rows are
		// redrawn on every resume.
		if (monitorAdapter!=null) {
			monitorAdapter.notifyDataSetChanged();
		}
	}
	
	protected void initView() {
		title_content_tv = (TextView) contentview
				.findViewById(R.id.title_content_tv);
		title_left_sign_img = (ImageView) contentview
				.findViewById(R.id.title_left_but);
		title_left_img = (ImageView) contentview
				.findViewById(R.id.title_left_but1);
		title_right_sign_img = (ImageView) contentview
				.findViewById(R.id.title_rgiht_img);
		title_right_img = (ImageView) contentview
				.findViewById(R.id.title_right_but);
		title_content_tv.setText(R.string.app_name);
		title_right_sign_img.setBackgroundResource(R.drawable.title_add_pressed);
		title_right_sign_img.setVisibility(View.VISIBLE);
		title_right_img.setVisibility(View.VISIBLE);
		title_left_img.setVisibility(View.GONE);
		title_left_sign_img.setVisibility(View.GONE);
		// Title and search clicks go to this fragment's onClick.
		title_right_img.setOnClickListener(this);

		search_rl = (RelativeLayout) contentview.findViewById(R.id.search_rl);
		search_img = (ImageView) contentview.findViewById(R.id.search_img);
		search_et = (EditText) contentview.findViewById(R.id.search_et);
		monitor_listview = (XListView) contentview
				.findViewById(R.id.monitor_listview);
		// The adapter is built over nodeInfos, so expanding and collapsing only edit that list and
		// then call notifyDataSetChanged.
		monitorAdapter=new MonitorAdapter(getActivity(), nodeInfos);
		monitor_listview.setAdapter(monitorAdapter);
		monitor_listview.setXListViewListener(this);
		// Only pull-to-refresh is enabled; onLoadMore just closes the footer.
		monitor_listview.setPullRefreshEnable(true);
		monitor_listview.setPullLoadEnable(false);
		monitor_listview.setOnItemClickListener(this);
		monitor_listview.setOnTouchListener(this);
		search_img.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only views that were given this fragment as click listener reach this switch.
		switch (v.getId()) {
		case R.id.monitor_title_rl:
			if (isexpand) {
				isexpand = false;
				monitor_expand_rl1.setVisibility(View.GONE);
				monitor_expand_rl2.setVisibility(View.GONE);
				image_black1.setVisibility(View.GONE);
				image_black2.setVisibility(View.GONE);
				expand_title_sing_img.setBackgroundResource(R.drawable.ico_closed);
			} else {
				isexpand = true;
				monitor_expand_rl1.setVisibility(View.VISIBLE);
				monitor_expand_rl2.setVisibility(View.VISIBLE);
				image_black1.setVisibility(View.VISIBLE);
				image_black2.setVisibility(View.VISIBLE);
				expand_title_sing_img.setBackgroundResource(R.drawable.ico_open);
			}
			break;
		case R.id.title_right_but:
			Util.openActivityR2L(getActivity(), AddDeviceActivity.class);
			break;
		case R.id.float_voide_img1:
			Util.openActivityR2L(getActivity(), MonitorRealTimeActivity.class);
			break;
		case R.id.float_voide_img2:
			Util.openActivityR2L(getActivity(), HistoryVoideActivity.class);
			break;
		case R.id.history_voide_img1:
			Util.openActivityR2L(getActivity(), MonitorRealTimeActivity.class);
			break;
		case R.id.history_voide_img2:
			Util.openActivityR2L(getActivity(), HistoryVoideActivity.class);
			break;
		case R.id.search_img:
			Toast.makeText(getActivity(),
					"搜索", Toast.LENGTH_SHORT)
					.show();
			break;
		}

	}

	@Override
	public void onRefresh() {
		username = GlobalValues.getInstance().getUserName();
		password = GlobalValues.getInstance().getPassword();
		// Both credentials must be present. Otherwise the spinner is stopped at once, because no
		// login reply will come.
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
			// Logging out first and setting the listener again before login sends the new login
			// reply to the application's handler.
			CmdDispose.getInstance().userLogout();
			CmdDispose.getInstance().setCmdHandleListener(mCmdHandleListener);
			CmdDispose.getInstance().userLogin(username, password);
		} else {
			monitor_listview.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		monitor_listview.stopLoadMore();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions run one ahead of nodeInfos indexes because of a leading list row, so
		// tapped position 1 is node index 0.
		position = position - 1;
		NodeInfo info = nodeInfos.get(position);
		// Leaf rows are played only if the service has not expired and the camera is alive, and
		// these checks run in that order. Group rows toggle between expanded and collapsed.
		if (!info.getbHasChild()) {
			if (info.getbExpired()) {
				Toast.makeText(getActivity(), "服务到期，请充值!",
						Toast.LENGTH_SHORT).show();
			} else if (!info.getbIsAlive()) {
				Toast.makeText(getActivity(), "摄像头不在线!", Toast.LENGTH_SHORT)
						.show();
			} else {
				gotoPlayActivity(info);
			}
		} else {
			if (info.getbExpanded()) {
				unExpandedTreeNode(position);
			} else {
				addChildNode(info.getsNodeId(), false, position);
			}
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = event.getRawY() - mLastY;
			mLastY = event.getRawY();
			// A drag of more than 50 pixels in either direction hides the search bar; for example,
			// a last Y of 200 and a new raw Y of 260 give a delta of 60.
			if (deltaY > 0.0f && deltaY > 50) {
				search_rl.setVisibility(View.GONE);
			} else if (deltaY < 0.0f && deltaY < -50) {
				search_rl.setVisibility(View.GONE);
			}
			break;
		case MotionEvent.ACTION_UP:
		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the list still scrolls and handles
		// pull-to-refresh.
		return false;
	}
	
	/**
	 * The reply can arrive off the UI thread, so all list and view changes are posted to it; an
	 * nRet of 1 means success.
	 */
	public void onLoginRet(final int nRet, final LinkedList lNodeInfos, String sError) {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				if (nRet == 1) {
					// The application's list is emptied and refilled rather than replaced, so
					// holders of that list see the new rows.
					ProjectApplication.getInstance().getNodeInfos().clear();
					ProjectApplication.getInstance().addNodeInfos(lNodeInfos);
					nodeInfos = application.getNodeInfos();
					monitorAdapter.notifyDataSetChanged();
					monitor_listview.updateState(3);
				} else {
					monitor_listview.updateState(4);
				}
				// The refresh spinner is stopped on success and on failure alike.
				monitor_listview.stopRefresh();
			}
		});
	}
	public void onGetCameraListRet(final int nRet, final LinkedList lNodeInfos, String sError) {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				if (nRet == 1) {
					// Only successful replies change the tree; failures are ignored.
					addChildCamera(lNodeInfos);
				} 
			}
		});
	}

	public void onGetAllCameraListRet(int nRet, HashMap hashMapNode,
			String sError) {
		// Merges every parent-to-children entry from the reply into the cache; nothing is redrawn
		// here.
		mMapNode.putAll(hashMapNode);
	}

	public void onCameraInfoRet(int nRet, CameraInfo cameraInfo, String sError) {
		// Any exception while handling the reply is swallowed.
		try {
			// The progress dialog is closed whatever the result.
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			if (nRet == 1) {
				// On success it builds a leaf node for sCameraid from the camera's relay IP and
				// port.
				NodeInfo nodeInfo = new NodeInfo();
				nodeInfo.setsNodeId(sCameraid);
				nodeInfo.setsMediaIP(cameraInfo.getTranspondIP());
				nodeInfo.setnMediaPort(cameraInfo.getTranspondPort());
				nodeInfo.setbHasChild(false);
			}
		} catch (Exception e) {

		}
	}

	private void addChildCamera(LinkedList<NodeInfo> lstNodes) {
		int nPos;
		if (lstNodes != null && lstNodes.size() > 0) {
			// The reply is matched to the row whose stored nCmdId equals the first returned node's
			// id. If no row matches, for example after a refresh rebuilt the list, the reply is
			// dropped.
			nPos = getNodeidPos(nodeInfos, lstNodes.get(0).getnCmdId());
			if (nPos >= 0) {
				AddSxtNode(nodeInfos.get(nPos), lstNodes);
				expandedTreeNode(nPos);
			}
		}
	}

	/**
	 * Linear scan that returns the first index with a matching nCmdId, or -1.
	 */
	private int getNodeidPos(List<NodeInfo> mListShowingTreeNodes, int nCmdId) {
		int nPos = -1;
		for (int i = 0; i < mListShowingTreeNodes.size(); i++) {
			if (nCmdId == mListShowingTreeNodes.get(i).getnCmdId()) {
				nPos = i;
				break;
			}
		}
		return nPos;
	}

	/**
	 * Turns each received node into a collapsed leaf one level below treeNode and records the
	 * parent's id.
	 */
	private void AddSxtNode(NodeInfo treeNode, LinkedList<NodeInfo> lstSxts) {
		if (lstSxts != null && lstSxts.size() > 0) {
			for (int i = 0; i < lstSxts.size(); i++) {
				NodeInfo info = lstSxts.get(i);
				info.setbHasChild(false);
				info.setbExpanded(false);
				info.setbHasChild(false);
				info.setbHasParent(true);
				info.setsParentId(treeNode.getsNodeId());
				info.setnLevel(treeNode.getnLevel() + 1);
			}
		}

		// The list is cached under the parent id even when it is null or empty; addChildNode then
		// sends a new request on the next tap.
		mMapNode.put(treeNode.getsNodeId(), lstSxts);

		// The same children are also stored in GlobalValues under the parent id.
		GlobalValues.getInstance().addChildNodes(treeNode.getsNodeId(),
				lstSxts);

	}
	/**
	 * Removes the rows that follow nPos while their level is deeper than the node's level. For
	 * example, with a level-0 node at 2, level-1 rows at 3 and 4 and a level-0 row at 5, it
	 * removes 3 and 4.
	 */
	private void unExpandedTreeNode(int nPos) {
		nodeInfos.get(nPos).setbExpanded(false);
		NodeInfo node = nodeInfos.get(nPos);
		ArrayList<NodeInfo> temp = new ArrayList<NodeInfo>();
		for (int i = nPos + 1; i < nodeInfos.size(); i++) {
			if (node.getnLevel() < nodeInfos.get(i).getnLevel()) {
				temp.add(nodeInfos.get(i));
			} else {
				break;
			}
		}

		nodeInfos.removeAll(temp);
		if (monitorAdapter != null)
			monitorAdapter.notifyDataSetChanged();
	}

	private void expandedTreeNode(int nPos) {
		NodeInfo info = nodeInfos.get(nPos);
		// An already expanded node is collapsed first, so its children are not inserted twice.
		if (info.getbExpanded()) {
			unExpandedTreeNode(nPos);
		}
		info.setbExpanded(true);
		// An offset of 1 puts the first child directly below the node.
		AddNode2TreeList(nPos, info.getsNodeId(), 1);
		if (monitorAdapter != null)
			monitorAdapter.notifyDataSetChanged();
	}
	/**
	 * 添加子节点
	 * @param nPos
	 * @param parentId
	 * @param j
	 * @return
	 */
	private int AddNode2TreeList(int nPos, String parentId, int j) {
		// j is the offset after nPos where the next row goes, and the new offset is returned. For
		// example, with nPos 2 and children A (expanded, holding A1) and B, A lands at 3, A1 at 4
		// and B at 5, and 4 is returned.
		LinkedList<NodeInfo> listTempNodes = mMapNode.get(parentId);
		if (listTempNodes != null) {
			for (int intPos = 0; intPos < listTempNodes.size(); intPos++) {
				NodeInfo treeNode = listTempNodes.get(intPos);
				nodeInfos.add(nPos + j, treeNode);
				j++;
				// Only expanded children that have children of their own bring back their
				// subtrees, so nested open groups reappear.
				if (treeNode.getbExpanded() && treeNode.getbHasChild()) {
					j = AddNode2TreeList(nPos, treeNode.getsNodeId(), j);// 递归
				}
			}
			return j;
		} else {
			return j;
		}
	}

	
	/**
	 * 添加camera
	 * @param parentId
	 * @param isParentNode
	 * @param nPos
	 */
	private void addChildNode(final String parentId, final boolean isParentNode,
			final int nPos) {
		LinkedList<NodeInfo> listNodes = mMapNode.get(parentId);
		// Cached children are shown at once. Otherwise the request id from getCameraList is stored
		// on the row so the asynchronous reply can find it.
		if (listNodes != null && listNodes.size() > 0) {
			expandedTreeNode(nPos);
		} else {
			CmdDispose.getInstance().setCmdHandleListener(mCmdHandleListener);
			nodeInfos.get(nPos).setnCmdId(CmdDispose.getInstance().getCameraList(parentId));

		}
	}

	

	private void gotoPlayActivity(NodeInfo nodeInfo) {
		Intent intent = new Intent();
		// The node is passed as an extra, so NodeInfo must be Serializable or Parcelable for
		// putExtra to accept it.
		intent.putExtra("node", nodeInfo);
		intent.setClass(getActivity(), MonitorRealTimeActivity.class);
		startActivity(intent);
	}
}
