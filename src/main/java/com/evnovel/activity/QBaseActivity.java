/*
 * Base activity that the app's screens extend, turning manager messages into screen behaviour. Two
 * handlers receive messages. m_hViewEvent turns view events into toasts, alert dialogs and notice
 * popups. m_hRecvEvent maps each received command code to an empty onRecv hook that subclasses
 * override. Screen changes go through onEventReceiver, which updates the selected tab name on the
 * shared QAppMgr, stops the service on exit and broadcasts the next SCREEN_MODE. onCreate obtains
 * the manager first, and onSetScreenMode and onEventReceiver obtain it themselves if it is still
 * null.
 */
package com.evnovel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.evnovel.manager.QAppMgr;
import com.evnovel.manager.QPTCMgr;
import com.evnovel.network.QNetworkPTC;
import com.evnovel.sound.QSoundMgr;
import com.evnovel.usercontorl.QUserAlert;
import com.evnovel.usercontorl.QUserToast;

/**
 * @class 화면을 관리하는 Base Actitity 관리 클래스
 *
 */
public class QBaseActivity extends Activity
{
	/**
	 * Log tag, used by onSoundPlay when no service is available.
	 */
	private final static String TAG = "BaseActivity";
	
	

	//-------------------------------------------------------------------------
	// 클래스 변수 정의 BEGIN
	//-------------------------------------------------------------------------
	
	public QAppMgr m_AppMgr = null;
	

	//-------------------------------------------------------------------------
	// 화면 이동 전달 변수 정의.
	//-------------------------------------------------------------------------
	public QPTCMgr.SCREEN_MODE m_ThisScreenMode = QPTCMgr.SCREEN_MODE.NONE;	// Message를 전달받은 클래스의 화면 모드

	//-------------------------------------------------------------------------
	// Message 발생 시 Class 메소드를 연결하기 위한 정의
	//-------------------------------------------------------------------------
	/*
	 * NOTIFY : 사용자의 의사 표현을 전달받은 관리자 클래스는 비지니스를 수행후 Class에 데이터를 전달하기 위한 전달자
	 * 			사용자의 동작에 따라 무한적으로 발생할 수 있음.
	 * 			사용자의 의사 표현은 화면의 버튼 클릭이나 메뉴 클릭, 자동 동작(위치 이동이나 소켓 응답 처리) 등 다양한 것들을 의미.
	 * 
	 * POST :  화면을 관리하는 관리자 클래스는 팝업메세지, 토스트 메세지, 페이지 전환 등 사용자의 의사 표현을 전달받은 클래스가 실제
	 * 			기능을 구현할 수 있도록 클래스를 연결하는 전달자
	 * 
	 */
	public Handler m_hViewEvent = new Handler() 
	{
        // Dispatches on msg.what, and each case reads msg.obj in its own form. Toasts print it
        // with toString. Alerts, notices and map alerts expect a String array of title then
        // message. Errors expect a QNetworkPTC.ERROR.
        public void handleMessage(Message msg) 
        {
        	switch(msg.what)
	        {
        	case QPTCMgr.VIEW_EVENT_TOAST:
				// Dialogs and toasts are shown on m_AppMgr.m_Activity, which may be a different
				// activity from the one that owns this handler.
				QUserToast.showToast(m_AppMgr.m_Activity, msg.obj.toString());
				break;
        	case QPTCMgr.VIEW_EVENT_ALERT:
        		{
	        		// Stays null for any arg1 other than EXIT or RIDER_INFO, and the alert is then
	        		// shown with a null OK listener.
	        		DialogInterface.OnClickListener _LestenerOK = null;
	        		
	        		// arg1 carries an ALERT_OPTION ordinal, so reordering that enum changes which
	        		// branch runs.
	        		if( msg.arg1 == QPTCMgr.ALERT_OPTION.EXIT.ordinal() )
	        		{
	        			_LestenerOK = new DialogInterface.OnClickListener()
	    				{
	    					public void onClick(DialogInterface dialog, int which)
	    					{

	    						onEventReceiver(QPTCMgr.SCREEN_MODE.APP_EXIT);
	    						
	    					}
	    				};
	        		}
	        		else if( msg.arg1 == QPTCMgr.ALERT_OPTION.RIDER_INFO.ordinal() )
	        		{
	        			_LestenerOK = new DialogInterface.OnClickListener()
	    				{
	    					public void onClick(DialogInterface dialog, int which)
	    					{
	    						// Both branches navigate to ORDER_LIST exactly when
	    						// m_bRiderInfoChk is false, whatever m_bAttend is. For example,
	    						// attend true with chk false takes the else branch and still
	    						// navigates. After the click the flag is set, so later RIDER_INFO
	    						// alerts no longer navigate.
	    						if( m_AppMgr.m_bAttend == false && m_AppMgr.m_bRiderInfoChk == false )
	    						{
		    						onEventReceiver(QPTCMgr.SCREEN_MODE.ORDER_LIST);
	    						}
	    						else
	    						{
	    							if( m_AppMgr.m_bRiderInfoChk == false )
	    							{
	    								onEventReceiver(QPTCMgr.SCREEN_MODE.ORDER_LIST);
	    							}
	    						}

	    						m_AppMgr.m_bRiderInfoChk = true;
	    					}
	    				};
	    				
	        		}

	        		// The cast requires obj to be a String array of at least two elements. Any
	        		// other type throws ClassCastException, and a shorter array throws an index
	        		// error.
	        		String sendObj[] = (String[])msg.obj;
	        		QUserAlert.showAlert(m_AppMgr.m_Activity, sendObj[0], sendObj[1],_LestenerOK );
        		}
        		break;
        	case QPTCMgr.VIEW_EVENT_ERROR:
        		{
        			DialogInterface.OnClickListener _LestenerOK = new DialogInterface.OnClickListener()
    				{
    					public void onClick(DialogInterface dialog, int which)
    					{
    						onEventReceiver(QPTCMgr.SCREEN_MODE.APP_EXIT);
    						finish();
    					}
    				};
    				
    				QNetworkPTC.ERROR err = (QNetworkPTC.ERROR) msg.obj;
    				
    				switch(err)
    				{
    				default:
    					break;
    				}
        		}
				break;
        	case QPTCMgr.VIEW_EVENT_NOTICE:
        		{
        			String NoticeMsg[] = (String[])msg.obj;
        			// A notice array whose length is not exactly 2 is ignored, with no sound and
        			// no dialog.
        			if( NoticeMsg.length == 2 )
                    {
        				// The message sound plays through the background service before the dialog
        				// is built.
        				onSoundPlay(QSoundMgr.SOUND_MSG);
                    	// Notification Screen 출력
                    	AlertDialog.Builder alert = new AlertDialog.Builder(m_AppMgr.m_Activity);
                    	alert.setTitle(NoticeMsg[0]);
                    	alert.setMessage(NoticeMsg[1]);
                    	alert.setPositiveButton(R.string.alert_ok, new DialogInterface.OnClickListener() 
                    	{
                    		public void onClick(DialogInterface dialog, int whichButton)
                    		{}
                    	});
                    	// Not cancelable, so the user must press OK, whose listener adds nothing
                    	// to the dismissal the button performs.
                    	alert.setCancelable(false);			
                    	alert.show();
                    }
        		}
        		break;
        	case QPTCMgr.VIEW_EVENT_MAP_ALERT:
        		// Only EXIT is handled here, so any other arg1 shows nothing.
        		if( msg.arg1 == QPTCMgr.ALERT_OPTION.EXIT.ordinal() )
        		{
        			// Unlike the plain EXIT alert, confirming this one also sets m_bAutoUpdate on
        			// the shared manager. The second button only dismisses the dialog.
        			DialogInterface.OnClickListener _LestenerOK = new DialogInterface.OnClickListener()
    				{
    					public void onClick(DialogInterface dialog, int which)
    					{
    						m_AppMgr.m_bAutoUpdate = true;
    						onEventReceiver(QPTCMgr.SCREEN_MODE.APP_EXIT);
    					}
    				};
    	    		
    				DialogInterface.OnClickListener _LestenerCancel = new DialogInterface.OnClickListener()
    				{
    					public void onClick(DialogInterface dialog, int which)
    					{
    						dialog.dismiss();
    					}
    				};
    				
    				String sendDownObj[] = (String[])msg.obj;
    				QUserAlert.showAlert(m_AppMgr.m_Activity, sendDownObj[0], sendDownObj[1],_LestenerOK, _LestenerCancel );
        		}
        		break;
        	default:
        		break;
	        }
        }
	};
	/*
	 * NOTIFY : 수신 메세지를 전달받은 관리자 클래스가 액티비티에게 데이터를 알려주기 위한 핸들러 처리 객체
	 */
	public Handler m_hRecvEvent = new Handler() 
	{
        // Routes each command code to one overridable hook. Unknown codes are dropped.
        public void handleMessage(Message msg) 
        {
	      switch(msg.what)
	      {
	      case QPTCMgr.CMD_SUCCESS:
	    	  onRecvSuccess(msg);
	    	  break;
	      case QPTCMgr.CMD_N_DETAIL:
	    	  onRecvNoticeDetail(msg);
	          break;
	      case QPTCMgr.CMD_ALLCNT:
	    	  onRecvDoneS(msg);
	    	  break;
	      case QPTCMgr.CMD_NOTICES:
	    	  onRecvNoticeS(msg);
	          break;
	      case QPTCMgr.CMD_OLDORDER:
	      case QPTCMgr.CMD_ORDERS_0:
	      case QPTCMgr.CMD_ORDERS_1:
	      case QPTCMgr.CMD_ORDERS_2:
	      case QPTCMgr.CMD_ORDERS_3:
	      case QPTCMgr.CMD_ORDERS_4:
	      case QPTCMgr.CMD_ORDERS_5:
	      case QPTCMgr.CMD_ORDERS_6:
	      case QPTCMgr.CMD_ORDERS_7:
	      case QPTCMgr.CMD_ORDERS_8:
	    	  onRecvOrderS(msg);
	          break;
	      case QPTCMgr.CMD_OLDPICKUP:
	      case QPTCMgr.CMD_ORDERS_DEST_0:
	      case QPTCMgr.CMD_ORDERS_DEST_1:
	      case QPTCMgr.CMD_ORDERS_DEST_2:
	      case QPTCMgr.CMD_ORDERS_DEST_3:
	      case QPTCMgr.CMD_ORDERS_DEST_4:
	      case QPTCMgr.CMD_ORDERS_DEST_5:
	      case QPTCMgr.CMD_ORDERS_DEST_6:
	      case QPTCMgr.CMD_ORDERS_DEST_7:
	      case QPTCMgr.CMD_ORDERS_DEST_8:
	    	  onRecvPickUpS(msg);
	          break;
	      case QPTCMgr.CMD_ORDER:
	    	  onRecvOrder(msg);
	    	  break;
	      case QPTCMgr.CMD_ORDERPRI:
	    	  onRecvOrderPri(msg);
	    	  break;
	      case QPTCMgr.CMD_ALIVE:
	    	  onRecvAlive(msg);
	    	  break;
	      case QPTCMgr.CMD_TEAM_CNTV1:
	    	  onRecvTeamCntV1(msg);	    	  
	          break;	    	  
	      case QPTCMgr.CMD_TEAM_CNTV2:
              onRecvTeamCntV2(msg);
              break;
	      case QPTCMgr.CMD_RIDER_POS:
	    	  onRecvRiderPos(msg);
	    	  break;
	      case QPTCMgr.CMD_ORDERDEL:
              onRecvOrderDel(msg);
              break;
	      case QPTCMgr.CMD_ORDERFAIL:
	    	  onRecvOrderFail(msg);
	    	  break;
	      case QPTCMgr.CMD_ORDERCANCEL:
	    	  onRecvOrderCancel(msg);
	          break;
	      case QPTCMgr.CMD_CONSIGN_GET:
	    	  onRecvConSignGet(msg);
	    	  break;
	      case QPTCMgr.CMD_CONSIGN_ADD:
	    	  onRecvConSignAdd(msg);
	    	  break;
	      case QPTCMgr.CMD_REPORT_LIST:
	    	  onRecvReportList(msg);
	    	  break;
	      case QPTCMgr.CMD_REPORT_LIST1:
              onRecvReportList1(msg);
              break;
	      case QPTCMgr.CMD_ROUSEN_NAME_UPDATE:
	    	  onRousenNameUpdate(msg);
	    	  break;
	      case QPTCMgr.CMD_PAY_SMART:
              onRecvPaySmart(msg);
              break;
	      default:
	          break;
	      }
        }
	};
	

	//-------------------------------------------------------------------------
	/* 생성자 || Activity 생성자 메소드*/
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// The shared manager is obtained before super.onCreate, so m_AppMgr is set for onResume,
		// onSoundPlay and onBackPressed, which read it without a null check.
		m_AppMgr = QAppMgr.getInstance(this);
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * @param _ThisScreenMode : 현재 화면에 맞는 화면 모드 정의
	 * @descriptions: 현재 화면 모드를 저장하고 관리자 클래스에 전달한다.
	 */
	public void onSetScreenMode(QPTCMgr.SCREEN_MODE _ThisScreenMode)
	{
		// Covers calls that arrive before onCreate has set the manager.
		if( m_AppMgr == null )
			m_AppMgr = QAppMgr.getInstance(this);
		
		m_ThisScreenMode = _ThisScreenMode;

		// Pushes the mode to the manager so shared code knows which screen is active.
		m_AppMgr.setScreenMode(m_ThisScreenMode);
	}
	
	/**
	 * @descriptions: OnResume 메소드 || 화면이 새로 생성되었을 때 다시 호출 받기 위하 메소드
	 */
	@Override
	protected void onResume() 
	{
		// If the manager's current activity is another one, re-obtains the manager with this
		// activity and registers this screen's saved mode again.
		if( m_AppMgr.m_Activity.equals(this) == false )
		{
			m_AppMgr = QAppMgr.getInstance(this);
			m_AppMgr.setScreenMode(m_ThisScreenMode);
		}
		
		super.onResume();
	}
	
	// nType 0~3 : 사운드 재생, 5~7 : 진동
	public void onSoundPlayOrder(int nType) 
	{
		// Value 4 and any value outside 0 to 7 do nothing. For example, nType 6 vibrates for 2000
		// ms.
		switch(nType)
		{
		case 0:
			onSoundPlay(QSoundMgr.SOUND_ORDER1);
			break;
		case 1:
			onSoundPlay(QSoundMgr.SOUND_ORDER2);
			break;
		case 2:
			onSoundPlay(QSoundMgr.SOUND_ORDER3);
			break;
		case 3:
			onSoundPlay(QSoundMgr.SOUND_ORDER4);
			break;
		case 5: // Vibration 1 Second
			Vibrator Vibratorsec0 =  (Vibrator)getSystemService(VIBRATOR_SERVICE);
			Vibratorsec0.vibrate(1000);
			break;
		case 6: // Vibration 2 Second
			Vibrator Vibratorsec1 =  (Vibrator)getSystemService(VIBRATOR_SERVICE);
			Vibratorsec1.vibrate(2000);
			break;
		case 7: // Vibration 3 Second
			Vibrator Vibratorsec2 =  (Vibrator)getSystemService(VIBRATOR_SERVICE);
			Vibratorsec2.vibrate(3000);
			break;
		}		
	}
	
	public void onSoundPlay(int sound)
	{
		
		// Sound is played by the background service. While m_AppMgr.m_Service is null, only an
		// error is logged.
		if( m_AppMgr.m_Service != null )
			m_AppMgr.m_Service.SoundPlay(sound);
		else
			Log.e(TAG, "SERVICE - NULL!!!!! ");
		
	}
	
	
	/*
	 * 로컬 Notification 발생
	 * */
	public void onNotification(String tickerText, String contentTitle, String contentText)
	{
		NotificationManager nm;
		nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

		// The empty Intent with request code 0 and no flags names no component to open.
		PendingIntent intent = PendingIntent.getActivity(this, 0, new Intent(), 0);

		Notification notification = new Notification(android.R.drawable.ic_input_add, tickerText,
				System.currentTimeMillis());

		notification.setLatestEventInfo(this, contentTitle, contentText, intent);
		// The notification is posted with id 1004, so a later one replaces it, and sound 11 is played.
		nm.notify(1004,notification);

		onSoundPlay(QSoundMgr.SOUND_AUTOORDER_FAIL);
	}
	
	/**
	 * @param _NextScreenMode 다음화면의 정의 ( QPTCMgr.SCREEN_MODE )
	 * @descriptions: 다음 화면의 이동을 위해 _NextScreenMode 값을 Broadcast 전달한다.
	 */
	
	
	public void onEventReceiver(QPTCMgr.SCREEN_MODE _NextScreenMode)
	{
		if( m_AppMgr == null )
			m_AppMgr = QAppMgr.getInstance(this);
		
		// A request for the mode that is already current is ignored, so there is no tab change and
		// no broadcast. For example, ORDER_LIST while on ORDER_LIST does nothing.
		if( _NextScreenMode != m_AppMgr.m_CurScreenMode )
		{	
			// The five list modes store a tab name for the main form on the shared manager. Other
			// modes leave it unchanged.
			switch(_NextScreenMode)
			{
			case LOADING:
				break;
			case ORDER_LIST:
				m_AppMgr.m_SeletTabName =  QMainForm.TAG_TAB_ORDER;
				break;
			case PICKUP_LIST:
				m_AppMgr.m_SeletTabName =  QMainForm.TAG_TAB_PICKUP;
				break;
			case DONE_LIST:
				m_AppMgr.m_SeletTabName =  QMainForm.TAG_TAB_DONE;
				break;
			case NOTICE_LIST:
				m_AppMgr.m_SeletTabName =  QMainForm.TAG_TAB_NOTICE;
				break;
			case MAIN_MENU:
				m_AppMgr.m_SeletTabName =  QMainForm.TAG_TAB_MENU;
				break;
			case APP_EXIT:
				// Exit stops the background service before the APP_EXIT broadcast is sent.
				Intent iExit = new Intent(this, QBaseService.class);
				stopService(iExit);
				break;
			default:
				break;
			}
			
			// QBaseReceiver reads the mode back under TAG_RECEIVER_NEXT, so the extra key here and
			// there must stay the same.
			Intent mBroadCast = new Intent("com.android.action.SQBASE_RECEIVER");
			mBroadCast.putExtra(QPTCMgr.TAG_RECEIVER_NEXT, _NextScreenMode);
			sendBroadcast(mBroadCast);
		}
		
	}
	
	/*
	 * 어플 종료를 위한 팝업창.
	 * */	
	public void AlertAppExit(){
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(R.string.app_exit_title);
		alert.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		alert.setMessage(R.string.app_exit_msg);
		alert.setPositiveButton(R.string.app_exit_ok, new android.content.DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int whichButton){				
				// The rider position command, with both arguments 0, is sent only while logged in
				// and before APP_EXIT stops the service.
				if (m_AppMgr.m_bLoginOK)
					m_AppMgr.sendCmd(QPTCMgr.CMD_RIDER_POS, 0 ,0 );
				
				onEventReceiver(QPTCMgr.SCREEN_MODE.APP_EXIT);
				
			}
		});
		// A null listener means cancel only closes the dialog.
		alert.setNegativeButton(R.string.app_exit_cancel, null);
		alert.show();	
	}
	
	@Override  
	public void onBackPressed() {
		// Checks the manager's current mode, not m_ThisScreenMode. On the five tabbed list modes
		// Back asks to exit, and on any other mode normal Back navigation runs.
		switch(m_AppMgr.m_CurScreenMode)
		{  	
			case ORDER_LIST:
			case PICKUP_LIST:
			case DONE_LIST:
			case NOTICE_LIST:
			case MAIN_MENU:
				AlertAppExit();	
				break;
			default:
				super.onBackPressed();
				break;
		}
	}
	
	
	/*
	 * NOTIFY : 핸들러 메세지를 전달받은 클래스를 사용하는 클래스가 오버라이딩하여 기능을 구현해야하는 메소드
	 */
	public void onRecvNoticeS(Message msg)
	{		
	}
	public void onRecvNoticeDetail(Message msg)
	{
	}
	/**
	 * Receives CMD_OLDORDER and all nine CMD_ORDERS codes, so an override must tell them apart by
	 * msg.what.
	 */
	public void onRecvOrderS(Message msg)
	{		
	}
	public void onRecvOrder(Message msg)
	{		
	}
	public void onRecvOrderFail(Message msg)
	{
	}
    public void onRecvOrderDel(Message msg)
    {
    }
	public void onRecvAlive(Message msg)
	{
	}
	public void onRecvRiderPos(Message msg)
	{
	}
	public void onRecvOrderCancel(Message msg)
	{
	}	
    /**
     * Shared by CMD_OLDPICKUP and all nine CMD_ORDERS_DEST codes; overrides distinguish them by
     * msg.what.
     */
    public void onRecvPickUpS(Message msg)
    {		
    }
	/**
	 * Called for CMD_ALLCNT.
	 */
	public void onRecvDoneS(Message msg)
	{		
	}
	public void onRecvSuccess(Message msg)
	{
	}
	public void onRecvOrderPri(Message msg)
	{
	}
	public void onRecvConSignGet(Message msg)
	{
	}
	public void onRecvConSignAdd(Message msg)
	{
	}
	public void onRecvReportList(Message msg)
	{
	}
    public void onRecvReportList1(Message msg)
    {
    }
	public void onRousenNameUpdate(Message msg)
	{
	}
	public void onRecvTeamCntV1(Message msg)
    {
    }

	public void onRecvTeamCntV2(Message msg)
	{
	}
	public void onRecvPaySmart(Message msg)
    {}

	@Override
	protected void onDestroy() 
	{
		// Drops both handler references, so code that posts to these fields after destruction must
		// handle null.
		if( m_hViewEvent != null )
			m_hViewEvent = null;

		if( m_hRecvEvent != null )
			m_hRecvEvent = null;

		super.onDestroy();
	}
	
	public int GetCurrentRotation() {

        WindowManager windowManager =
                (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        Display display = windowManager.getDefaultDisplay();

        // Returns one of the Surface rotation constants, 0 to 3, for 0, 90, 180 or 270 degrees on
        // the default display.
        return display.getRotation();
	}	
	
}
