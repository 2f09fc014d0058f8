/*
 * Shows the chat tab. onCreateView inflates the layout, then initView titles the page, hides the
 * left title button and binds a pull-to-refresh, load-more list to its adapter, with this fragment
 * as the list listener. A pull refresh ends at once through onRefresh, while load-more, item
 * clicks and view clicks have empty bodies.
 */
package com.zaldenex.shenzhouyuncloudtv.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldenex.shenzhouyuncloudtv.R;
import com.zaldenex.shenzhouyuncloudtv.adapter.TabChatListAdapter;
import com.zaldenex.shenzhouyuncloudtv.view.XListView;

/**Chat Fragment类**/
public class ChatFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener{

	private View contentview;
	private XListView chat_listview;
	TabChatListAdapter chatAdapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) { 
		// With a null parent the root's own layout_ attributes are not applied. initView must run
		// after this line because it finds every view inside contentview.
		contentview = inflater.inflate(R.layout.tab_chat_layout, null);
		initView();
        return contentview;  
    }

	@Override
	protected void initView() {
		title_content_tv = (TextView)contentview.findViewById(R.id.title_content_tv);
		title_left_sign_img = (ImageView)contentview.findViewById(R.id.title_left_but);
		title_content_tv.setText("会    话");
		title_left_sign_img.setVisibility(View.GONE);
		
		chat_listview = (XListView)contentview.findViewById(R.id.chat_listview);
		chatAdapter = new TabChatListAdapter(getActivity());
		chat_listview.setAdapter(chatAdapter);
		chat_listview.setXListViewListener(this);
		chat_listview.setPullRefreshEnable(true);
		chat_listview.setPullLoadEnable(true);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}

	@Override
	public void onRefresh() {
		// Ends the refresh indicator right away, since no data is fetched before it.
		chat_listview.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		
	}

}
