/*
 * Builds the main tab screen. Each tab pairs a tag, a title and an activity class found at the
 * same index of three arrays, and the TabHost launches that activity as the tab's content. The
 * platform's tab indicators are restyled: the icon is hidden and the text is enlarged and padded.
 * Each indicator also gets a click listener that selects its tab by tag. The last selected tag
 * lives in m_AppMgr.m_SeletTabName: it is read before the tabs are built, restored at the end, and
 * overwritten on every tab change.
 */
package com.evnovel.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.evnovel.manager.QAppMgr;

@SuppressWarnings("deprecation")
public class  QMainForm extends TabActivity implements TabHost.OnTabChangeListener {
	//주문 Tab
	public static final String TAG_TAB_ORDER = "TAB_ORDER";
	public static final String TAG_TAB_PICKUP = "TAB_PICKUP";
	//전체
	public static final String TAG_TAB_DONE = "TAB_DONE";         
	public static final String TAG_TAB_NOTICE = "TAB_NOTICE";

	public static final String TAG_TAB_MENU = "TAB_MENU";
	
	
	/**
	 * The three arrays are matched by index, so adding a tab needs an entry in each of them.
	 */
	private final String[] TAG_TABS = {TAG_TAB_ORDER, TAG_TAB_PICKUP, TAG_TAB_DONE, TAG_TAB_NOTICE, TAG_TAB_MENU};
	private final String[] TITLE_TABS = {"출발","도착", "전체", "게시판", "메뉴"};
	@SuppressWarnings("rawtypes")
	private final Class[] CLASS_TABS = {
		QOrderList.class,
		QPickUpList.class,
		QDoneList.class,
		QNoticeList.class,
		QMainMenu.class
		};
	
	private QAppMgr m_AppMgr = null;
	private TabHost m_TabHost = null;

	public void onCreate(Bundle savedInstanceState) {
	
        // The shared manager is fetched before super.onCreate, so m_AppMgr is already set when the
        // version title and tabs are built.
        m_AppMgr = QAppMgr.getInstance();
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.app_name)+" [ver."+ String.valueOf(QAppMgr.VERSION)+"]");
        requestWindowFeature(Window.FEATURE_CONTEXT_MENU);
	 
        initTabHost();
    }
	
	

	private void initTabHost() {
        // Read before any tab is added, because the first addTab makes tab 0 current. That reports
        // to onTabChanged, which would replace the saved name with TAB_ORDER.
        String TempTabName = m_AppMgr.m_SeletTabName;

        m_TabHost = getTabHost();

        // 탭 선택 리스너 설정
        m_TabHost.setOnTabChangedListener(this);

        // 탭 구성
        for(int index = 0; index < TAG_TABS.length; index++) {
            // Each tab's content is an Intent for the activity class at the same index.
            m_TabHost.addTab(
                    // 탭 설정
                    m_TabHost.newTabSpec(TAG_TABS[index])
                            // 탭 위젯 설정
                            .setIndicator(TITLE_TABS[index], null)
                            // 내용
                            .setContent(new Intent(this, CLASS_TABS[index])));
        }
        
        //TabHost 설정
        LinearLayout ll = (LinearLayout) m_TabHost.getChildAt(0);
        // These casts rely on the default TabHost layout: a LinearLayout holding the TabWidget,
        // with each indicator a RelativeLayout that has an ImageView at child 0 and a TextView at
        // child 1. A different layout throws ClassCastException.
        TabWidget tw = (TabWidget) ll.getChildAt(0);
        final int nTwCount = tw.getChildCount();
        
        for (int i = 0; i < nTwCount; i ++) {
        	RelativeLayout rllf = (RelativeLayout) tw.getChildAt(i);
        	rllf.setPadding(0, 10, 0, 5);
        	ImageView lf = (ImageView) rllf.getChildAt(0);
        	lf.setVisibility(View.GONE);
        	TextView lft = (TextView) rllf.getChildAt(1);
        	lft.setTextSize(18.f);
        	lft.setPadding(0, 0, 0, 20);
     
        }

      //탭 위젯 개별 OnClickListener 설정
        final int nCount = getTabWidget().getChildCount();
        for (int index = 0; index < nCount; index++) {
            // Each indicator is tagged with TAG_TABS at its index, so a click selects the tab by
            // that tag. This assumes one indicator per tab.
            getTabWidget().getChildAt(index).setTag(TAG_TABS[index]);
            getTabWidget().getChildAt(index).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String ViewTag = v.getTag().toString();
                    getTabHost().setCurrentTabByTag(ViewTag);
                }
            });
        }
        
        // Restores the tab saved before the tabs were built.
        setTabChanged(TempTabName);
        
    }
	

	public void setTabChanged(String tabName) {
        m_TabHost.setCurrentTabByTag(tabName);
    }
	
	public void onTabChanged(String tabName) {
		// Records every change, so reopening this screen returns to the same tab.
		m_AppMgr.m_SeletTabName = tabName;
    }
}
