/*
 * Shows a paged list of the user's favourite parking stops, loaded from the "GetUserFavoriteStop"
 * interface. The page counter, the hasNext flag and mylist are shared by the pull-to-refresh
 * listeners and the request callback. A header pull resets to page 1 and clears the adapter, while
 * a footer pull loads the next page only when the last reply said hasNext is "1". Each successful
 * reply appends its items to mylist and sets a fresh adapter on the list, and onCreate requests
 * the first page.
 */
package com.alvatix.dpstopetp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.alvatix.dpstop.util.PullToRefreshView;
import com.alvatix.dpstop.util.PullToRefreshView.OnFooterRefreshListener;
import com.alvatix.dpstop.util.PullToRefreshView.OnHeaderRefreshListener;
import com.alvatix.util.http.HttpUtils;
import com.alvatix.util.http.ICallBackHttp;
import com.alvatix.util.tools.Logs;
import com.alvatix.utill.Preferences;
import com.fentavo.dpstop.adapter.ShouCangAdapter;
import com.fentavo.dpstop.bean.BangZhuInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShouCangActivity extends Activity implements OnClickListener {

	private ImageView shoucang_back;
	private ListView slistview;
	private ShouCangAdapter sAdapter;
	 private PullToRefreshView mPullToRefreshView;
	 /**
	  * The page number sent with each request starts at 1, and only the footer listener raises it.
	  */
	 private int page = 1;
	 /**
	  * Holds the items from all loaded pages, and every adapter in this class is built from this
	  * same list.
	  */
	 private ArrayList<BangZhuInfo> mylist = new ArrayList<BangZhuInfo>();
	 /**
	  * Set by each successful reply and null until the first one, so a footer pull before then
	  * sends no request.
	  */
	 private String hasNext;
	String stopid;
	String stopname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tcc_shouchang);
		shoucang_back=(ImageView) findViewById(R.id.shoucang_back);
		shoucang_back.setOnClickListener(this);
		
		slistview=(ListView) findViewById(R.id.list_shoucang);
		// This first adapter is never attached to the list view, so the list stays empty until the
		// callback calls setAdapter.
		sAdapter=new ShouCangAdapter(getApplicationContext(), mylist, slistview);
		
		mPullToRefreshView = (PullToRefreshView) this.findViewById(R.id.main_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // The work is delayed by 1000 ms on the view. The refresh indicator is closed
                // first, and then page is reset before the request so the reply is loaded as page
                // 1.
                mPullToRefreshView.postDelayed(new Runnable() {

                    public void run() {
                        mPullToRefreshView.onHeaderRefreshComplete();
                        page = 1;
                        sAdapter.clear();
                        GetUserFavoriteStop(); //获取停车场
                    }
                }, 1000);
            }
        });
        
        
        mPullToRefreshView.setOnFooterRefreshListener(new OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                mPullToRefreshView.postDelayed(new Runnable() {

                    public void run() {
                        mPullToRefreshView.onFooterRefreshComplete();
                        // For example, after page 1 replies with hasNext "1", one footer pull
                        // sends page=2. If the reply had any other value, page stays the same and
                        // no request goes out.
                        if ("1".equals(hasNext)) {
                            page++;
                            GetUserFavoriteStop(); //获取停车场
                        }
                    }
                }, 1000);
            }
        });
		
        
        GetUserFavoriteStop(); //获取停车场 
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shoucang_back: //返回按钮
			finish();
			break;
		

		default:
			break;
		}
	}
	
	
	
	
	 /**
     * 获取用户停车场收藏列表  GetUserFavoriteStop
     */
	private void GetUserFavoriteStop() {
      String method="GetUserFavoriteStop";
      StringBuffer params=new StringBuffer();
      params.append("&").append("userid="+Preferences.getInstance(getApplicationContext()).getUserid());
      params.append("&").append("page="+page);
      String param=params.toString();
      System.out.println(">>>>>>获取停车场传入参数为："+param);
      HttpUtils.accessInterface(method, param, getApplicationContext(),
				new ICallBackHttp() {
					@Override
					public void run(Object obj) {
						System.out.println(">>>>>获取停车场返回参数为："+obj.toString());
						try {
							JSONObject j=new JSONObject(obj.toString());
							String status=j.getString("status");
							if ("0".equals(status)) {
								 // getString and getJSONArray throw if "hasNext" or "result" is
								 // missing. That falls into the catch and shows the
								 // network-failure toast even though the status was 0.
								 hasNext = j.getString("hasNext"); //1还有下一页
								 JSONArray j2=j.getJSONArray("result");
								 for (int i = 0; i < j2.length(); i++) {
									   JSONObject j3=j2.getJSONObject(i);
									   mylist.add(new BangZhuInfo(j3.getString("stopid"), j3.getString("stopname")));
								  }
								  // Each reply replaces the adapter with a new one over the grown
								  // mylist, so a later header pull calls clear on this latest
								  // adapter.
								  sAdapter=new ShouCangAdapter(getApplicationContext(), mylist, slistview);
								  slistview.setAdapter(sAdapter); //设置适配器	
							}
							if ("-1".equals(status)) {
								Toast.makeText(getApplicationContext(), "用户ID不存在", Toast.LENGTH_SHORT).show();
							}
							if ("-10".equals(status)) {
								Toast.makeText(getApplicationContext(), "必填信息不能为空", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Logs.p(e);
							Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
						}
					}
		});
	}
	
	
}
