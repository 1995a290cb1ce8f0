/*
 * Shows a nine-cell grid menu whose icons and titles come from two parallel static arrays, and
 * routes each tapped cell by its position to a dialog, another screen, an external app or the
 * attendance report. The adapter reads both arrays by position, so the array order and the case
 * numbers in onItemClick must stay aligned. Cell 6 is the only entry changed at runtime: onResume,
 * AttendRefrash and getView rewrite it from m_AppMgr.m_bAttend, and because the arrays are static
 * the change is seen by every instance of this screen. onWorkOff asks for confirmation before it
 * sends the attend or work-off command.
 */
package com.evnovel.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.evnovel.manager.QAppMgr;
import com.evnovel.manager.QPTCMgr;
import com.evnovel.manager.QUtilMgr;

public class QMainMenu extends QBaseActivity implements AdapterView.OnItemClickListener
{	
	/**
	 * Icon for each grid cell; index i here pairs with index i in m_MenuTitle and with case i in
	 * onItemClick, and its length (9) is the adapter's count.
	 */
	public static final int[] m_MenuIconID = {
			R.drawable.ic_info,	R.drawable.ic_report, R.drawable.ic_phone,
			R.drawable.ic_report_list, R.drawable.ic_option, R.drawable.ic_help,
			R.drawable.ic_work_off, R.drawable.ic_money, R.drawable.ic_app_exit
	};
	/**
	 * Title string for each grid cell, in the same order as m_MenuIconID; entry 6 is swapped at
	 * runtime between the work-on and work-off titles.
	 */
	public static final int[] m_MenuTitle = {
		R.string.menu_title_info, R.string.menu_title_team, R.string.menu_title_phone,
		R.string.menu_title_report_list, R.string.menu_title_option, R.string.menu_title_help,
		R.string.menu_title_work_off, R.string.menu_title_pay_smart, R.string.menu_title_app_exit
	};
    
	/**
	 * Kept as a field so onResume and AttendRefrash can make the grid redraw after cell 6 changes.
	 */
	public MenuAdapter	m_GridAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Always call the superclass so it can restore the view hierarchy
		super.onCreate(savedInstanceState);
		
		onSetScreenMode(QPTCMgr.SCREEN_MODE.MAIN_MENU);
		
		setContentView(R.layout.screen_menu);
		
		GridView	gridMenu = (GridView)findViewById(R.id.gv_menu);
		
		m_GridAdapter = new MenuAdapter();
		
		gridMenu.setAdapter(m_GridAdapter);
		gridMenu.setOnItemClickListener(this);
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// When not attending, cell 6 shows the work-on icon and title; when attending, it shows
		// work-off. notifyDataSetChanged makes the grid call getView again so the new cell 6 is
		// drawn.
		if(!m_AppMgr.m_bAttend)
		{			
			m_MenuIconID[6] = R.drawable.ic_work_on;
			m_MenuTitle[6] = R.string.menu_title_work_on;
			m_GridAdapter.notifyDataSetChanged();
		}
		else
		{			
			m_MenuIconID[6] = R.drawable.ic_work_off;
			m_MenuTitle[6] = R.string.menu_title_work_off;
			m_GridAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Does the same toggle as onResume, and is public so it can be run while this screen is
	 * already showing and the attendance state changes.
	 */
	public void AttendRefrash()
	{
		if(!m_AppMgr.m_bAttend)
		{			
			m_MenuIconID[6] = R.drawable.ic_work_on;
			m_MenuTitle[6] = R.string.menu_title_work_on;
			m_GridAdapter.notifyDataSetChanged();
		}
		else
		{			
			m_MenuIconID[6] = R.drawable.ic_work_off;
			m_MenuTitle[6] = R.string.menu_title_work_off;
			m_GridAdapter.notifyDataSetChanged();
		}
	}
	
	public void onWorkOff()
	{
		// The command is chosen from the state at the time of the tap: attending sends
		// CMD_WORK_OFF, otherwise CMD_ATTEND. The negative button has no listener, so cancelling
		// sends nothing.
		if(m_AppMgr.m_bAttend)
    	{
    		// Off Work
    		AlertDialog.Builder	alert = new AlertDialog.Builder(this);
    		
    		alert.setTitle("퇴근보고");
    		alert.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
    		alert.setMessage("퇴근보고를 하시겠습니까?");
    		alert.setPositiveButton("퇴근보고", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					m_AppMgr.sendCmd(QPTCMgr.CMD_WORK_OFF);
				}
			});
    		alert.setNegativeButton("취소", null);
    		alert.show();
    	}
    	else
    	{
    		AlertDialog.Builder	alert = new AlertDialog.Builder(this);
    		
    		alert.setTitle("출근보고");
    		alert.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
    		alert.setMessage("출근보고를 하시겠습니까?");
    		alert.setPositiveButton("출근보고", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					m_AppMgr.sendCmd(QPTCMgr.CMD_ATTEND);
				}
			});
    		alert.setNegativeButton("취소", null);
    		alert.show();
    	}
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) 
	{
		// position is the grid index, so these cases follow the order of the two static arrays.
		switch(position)
		{
			case 0: 	// 기사정보
				m_AppMgr.ViewAlert("기사정보", m_AppMgr.m_strRInfo, QPTCMgr.ALERT_OPTION.RIDER_INFO);
				break;
			case 1: 	// 기사실적 전송
				onEventReceiver(QPTCMgr.SCREEN_MODE.RIDER_REPORT);
				break;
			case 2: 	// 전화번호 확인
				m_AppMgr.ViewAlert("번호확인", QUtilMgr.formatTelNumber(m_AppMgr.m_PhoneNumber), QPTCMgr.ALERT_OPTION.NONE);
				break;
			case 3: 	// 실적내역&통계
				// One dialog offers two report views: the positive button opens the daily list
				// screen and the neutral button opens the daily statistics screen.
				AlertDialog.Builder	reportalert = new AlertDialog.Builder(QMainMenu.this);
				reportalert.setTitle("통계 선택");
				reportalert.setIcon(android.R.drawable.ic_dialog_info);
				reportalert.setMessage("일별내역 및 일별통계를 선택 해주세요!");
				reportalert.setPositiveButton("일별내역", new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						onEventReceiver(QPTCMgr.SCREEN_MODE.RIDER_REPORT_LIST);
					}
				});
				reportalert.setNeutralButton("일별통계", new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						onEventReceiver(QPTCMgr.SCREEN_MODE.RIDER_REPORT_LIST1);
					}
				});
				reportalert.setNegativeButton("닫기", null);
				reportalert.show();
				break;
			case 4: 	// 환경설정
				onEventReceiver(QPTCMgr.SCREEN_MODE.CONFIG);
				break;
			case 5:		// 헬프
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://help-center.example/help/"));
				// FLAG_ACTIVITY_NEW_TASK starts the viewer in its own task instead of on top of
				// this activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break;
			case 6: 	// 업무 종류 : 출,퇴근 기능
				onWorkOff();
				break;
			case 7:		// 간편결제
		        // Looks up the card payment app by its package name. When the package manager
		        // returns null because it is not installed, the user is offered a download from
		        // QAppMgr.CardDownloadUrl instead.
		        Intent paysmart = getPackageManager().getLaunchIntentForPackage("kr.co.nicevan.signenc");
		        if (paysmart != null){
		            startActivity(paysmart);
		        }
		        else
				{
					AlertDialog.Builder	alert = new AlertDialog.Builder(this);
					alert.setTitle("카드결제 다운로드");
					alert.setIcon(android.R.drawable.ic_dialog_info);
					alert.setMessage("카드결제 시스템이 설치되지 않았습니다!\n\n카드결제 시스템을 다운로드 받으시겠습니까?");
					alert.setPositiveButton("다운로드", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							Intent i1 = new Intent(Intent.ACTION_VIEW, Uri.parse(QAppMgr.CardDownloadUrl));
							startActivity(i1);
						}
					});
					alert.setNegativeButton("닫기", null);
					alert.show();
				}
		        break;
			case 8:		// 로그 아웃
				AlertAppExit();
				break;
		}
	}
	
	public class MenuAdapter extends BaseAdapter 
	{
		@Override
		public final int getCount()
		{
			return m_MenuIconID.length;
		}
		
		@Override
		public final Object getItem( int position )
		{
			// The item is just its position, because the cell data lives in the static arrays
			// indexed by that position.
			return position;
		}
		
		@Override
		public final long getItemId( int position )
		{
			return position;
		}
		
		@Override
		public View getView( int position, View convertView, ViewGroup parent )
		{
			// A recycled cell view is reused when one is passed in; item_menu is inflated only for
			// a new cell.
			if(convertView == null)
				convertView = getLayoutInflater().inflate(R.layout.item_menu, null);
			
			// Only the not-attending case is written here, before the icon is looked up; the
			// work-off values are put back only by onResume and AttendRefrash.
			if(!m_AppMgr.m_bAttend)
			{
				m_MenuIconID[6] = R.drawable.ic_work_on;
				m_MenuTitle[6] = R.string.menu_title_work_on;
			}
			
			Drawable	icon = getResources().getDrawable(m_MenuIconID[position]);		
			
			TextView	textView = (TextView)convertView.findViewById(R.id.tv_menu_title);
			// The icon is set as the TextView's top compound drawable, so a single view draws the
			// icon above its title.
			textView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
			textView.setText(m_MenuTitle[position]);
			
			return convertView;
		}
	}

}
