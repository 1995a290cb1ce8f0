/*
 * Keeps one shared QAppMgr that owns the network link, the shared data store and the timers, and
 * turns each binary message from the dispatch server into data updates and screen events.
 * onReceive reads the client id and command from the first 8 bytes of the received buffer and
 * routes the command to a Recv handler. That handler pulls the rest of its message from the
 * network manager with readData, fills lists or detail objects in m_Data, and then tells the
 * current activity through m_hRecvEvent, m_hViewEvent or onEventReceiver. Outgoing requests go
 * through the sendCmd overloads, which put getHead's header in front of a body packed with
 * QUtilMgr. Connecting, logging in and reconnecting form a cycle: doConnect sends the login,
 * RecvLoginOK starts the alive timer, and a failed connect or send leads through ViewError to
 * doReConnect, while a second timer repeats a priority sound while the priority flag set by
 * RecvOrder stays on.
 */
package com.evnovel.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evnovel.activity.QBaseActivity;
import com.evnovel.activity.QBaseService;
import com.evnovel.activity.QLoading;
import com.evnovel.activity.QMainForm;
import com.evnovel.activity.QOrderList;
import com.evnovel.activity.R;
import com.evnovel.network.QNetworkMgr;
import com.evnovel.network.QNetworkPTC;
import com.evnovel.shared.QSharedMgr;
import com.evnovel.sound.QSoundMgr;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

public class QAppMgr {
	static final int PORT = 8547;
	/**
	 * Host used by doConnect only when the system property dispatch.server is not set.
	 */
	static final String ServerIP = "203.0.113.20";
	static final int MAX_RECONNECTED_COUNT = 4;
	
	/**
	 * Alive period and first delay in milliseconds: RecvLoginOK schedules TimerSendAlive after
	 * 7000 ms, then again every 7000 ms.
	 */
	static final int TM_ALIVECHECK = 7000;
	static final int TM_GPSCHECK = 10000;
	/**
	 * Priority sound period in milliseconds, used as both the first delay and the repeat interval
	 * of TimerPlayPri.
	 */
	static final int TM_PRISOUND = 5000;
	
	/**
	 * Compared with the version field of the login answer; any difference sets m_bAutoUpdate and
	 * shows an EXIT alert instead of completing the login.
	 */
	public static final int VERSION = 17;
	
	public static final String DownloadUrl = "http://downloads.example/Bluefoot.apk";
	public static final String ShopNaviDownloadUrl = "http://app.example/SQuick_ShopNavi.apk";
	public static final String CardDownloadUrl = "http://203.0.113.10/paysmart/apk/ps.apk";
	public static final String HelpUrl = "http://app.example/help/";
	
	public boolean m_bShopNavi = false;
	public boolean m_bShopNaviUsed = true;
	
	public static final String YegiTel = "1600-0000";
	/**
	 * Record count of the latest list message; RecvOrderS, RecvOrderCounts, both team count
	 * handlers and both report list handlers overwrite it with their header count.
	 */
	public static int OrderCnt = 0;
	
	/**
	 * The one shared instance; only getInstance(QBaseActivity) creates it, so the other two
	 * getInstance overloads return null until an activity has asked for it.
	 */
	public static QAppMgr g_AppMgr = null;
	public QBaseActivity m_Activity = null;
	public QBaseService m_Service = null;
	
	public QNetworkMgr m_NetMgr = null;
	public QObjMgr m_Data = null; 
	public QSharedMgr m_SharedMgr = null;
	public QLoading m_Loading = null;
	
	/**
	 * RunChasu from the latest order list header; RecvOrderS stores it before reading records, and
	 * RecvOrder uses 100 and 200 to choose ListOrder or ListDest for CMD_OLDORDER and
	 * CMD_OLDPICKUP records.
	 */
	public static int m_Auto_Chasu = 0;
	public static int m_maxchsu = 0;
	
	public QPTCMgr.SCREEN_MODE m_CurScreenMode = QPTCMgr.SCREEN_MODE.NONE;
	public QPTCMgr.SCREEN_MODE m_PrevScreenMode = QPTCMgr.SCREEN_MODE.NONE;
	
	/**
	 * Runs the alive task and the reconnect retry; doReConnect swaps in a new Timer, because a
	 * cancelled java.util.Timer rejects new tasks and cancelling drops the old alive task.
	 */
	Timer m_Timer = null;
	Handler mHandler;
	
	public String m_PhoneNumber = "";
	public String m_SeletTabName = QMainForm.TAG_TAB_ORDER; 
	public boolean m_bAutoUpdate = false;
	
	public boolean m_bLoginOK = false;
	public boolean m_bLoginSound = false;
	public boolean m_bRiderInfoChk = false;
	public boolean m_bAttend = false;
	public int m_OrderOnOff = 0;
	public boolean m_bRecvAlive = false;
	/**
	 * Set while the records of one order batch are read, as soon as any record has state 3;
	 * RecvOrderS clears it at the start of each batch, and RecvOrder uses it to start or stop
	 * m_PriTimer.
	 */
	public boolean m_bPriState = false;
	public boolean m_bOrderListFocus = false;
	public boolean m_bGPSstate = false;
	
	public short m_bReportType = 0;
	
	/**
	 * Counts reconnect attempts made by ViewError; RecvLoginOK sets it back to 0 when a re-login
	 * succeeds for a client that was already logged in.
	 */
	public int m_nReConnectedCnt = 0;
	/**
	 * Set by doReConnect so RecvLoginOK can tell a re-login from a first login; cleared there once
	 * the re-login succeeds.
	 */
	public boolean m_bReConnected = false;
	
	public long m_nCallGroup = 0;
	
	public String m_strRInfo = "";
	public String m_strRattend = "";
	public String m_strOrderFail = "";
	
	public int m_nPickUpID = 0;
	public boolean m_bPickUpSend = false;
	
	public int m_nSignType = 0;
	public int m_nOrderSound = 0;
	public int m_nOrderTextSize = 0;
	public int m_nOrderSort = 1;
	public int m_nRadius = 0;
	
	public boolean m_bRousenStart = false;
	public boolean m_bOrderDistance = true;
	public boolean m_bOrderPriSound = true;
	public boolean m_bDisplayRotate = false;
	
	
	public String m_sPhoneNumber = "";
	
	/**
	 * Report column widths, loaded with a default of 150 and saved under KEY_REPORT_COLUMN1_i and
	 * KEY_REPORT_COLUMN2_i by getSharedData and setSharedData.
	 */
	public int m_ArReportColumnSize1[] = new int[QObjMgr.REPORT_DATA_COUNT];	
	public int m_ArReportColumnSize2[] = new int[QObjMgr.REPORT_DATA_COUNT2];
	
	public QNetworkMgr qMgr = null;
	public QOrderList m_orderlist = null;
	boolean m_bTimerStart = false;

	/**
	 * Creates and initialises the instance on the first call only; every call also makes the given
	 * activity the target of later events, so the most recent caller receives all view and receive
	 * messages.
	 */
	public static QAppMgr getInstance(QBaseActivity _Activity) {
		if(g_AppMgr == null) {
			g_AppMgr = new QAppMgr();
			g_AppMgr.initApp(_Activity);
		}
		g_AppMgr.setActivity(_Activity);
		return g_AppMgr;
	}
	
	/**
	 * Never creates the instance: before any activity call it returns null and the service is not
	 * stored.
	 */
	public static QAppMgr getInstance(QBaseService _BaseService) {
		if(g_AppMgr != null)
			g_AppMgr.setService(_BaseService);
		return g_AppMgr;
	}

	public static QAppMgr getInstance() {

		return g_AppMgr;
	}

	/**
	 * Each member is built only when it is still null, so a second call keeps the existing
	 * objects. The network manager and mHandler are bound to this activity's m_hViewEvent;
	 * getInstance runs this only when it creates the instance, so activities that call getInstance
	 * later do not change that binding.
	 */
	public void initApp(QBaseActivity _Activity) {
		
		if(m_Data == null)
			m_Data = new QObjMgr();
		if(m_SharedMgr == null)
			m_SharedMgr = new QSharedMgr();
		
		if(m_Timer == null)
			m_Timer = new Timer();

		if(m_NetMgr == null)
			m_NetMgr = new QNetworkMgr(this);
		
		m_NetMgr.SetHandler(_Activity.m_hViewEvent);
		mHandler = _Activity.m_hViewEvent;
	}

	public void setActivity(QBaseActivity _Activity) {
		m_Activity = _Activity;
	}
	
	private void setService(QBaseService _Service) {
		m_Service = _Service;
	}
	
	/**
	 * Only a real change is recorded: calling it again with the current mode leaves
	 * m_PrevScreenMode untouched, so it keeps the last different mode.
	 */
	public void setScreenMode(QPTCMgr.SCREEN_MODE _ScreenMode) {
		if(m_CurScreenMode != _ScreenMode) {
			m_PrevScreenMode = m_CurScreenMode;
			m_CurScreenMode = _ScreenMode;
			Log("setScreenMode", "PrevScreen : " + m_PrevScreenMode + ", CurScreen : " + m_CurScreenMode);			
		}
	}
	
	/**
	 * A cancelled Timer discards its scheduled tasks, so this stops the alive pings, any pending
	 * reconnect retry and the repeating priority sound.
	 */
	public void destroyTimer() {
		
		if(m_Timer != null) {
			m_Timer.cancel();
			m_Timer = null;
		}
		if(m_PriTimer != null) {
			m_PriTimer.cancel();
			m_PriTimer = null;
		}
	}

	/**
	 * Stops the timers, disconnects and releases the managers; g_AppMgr still refers to this
	 * instance afterwards, and getInstance does not run initApp on it again.
	 */
	public void destroyApp() {
		destroyTimer();

		if(m_NetMgr != null) {
			m_NetMgr.disConnect();
			m_NetMgr = null;
		}
		if(m_Data != null) {
			m_Data = null;
		}
		if(m_SharedMgr != null) {
			m_SharedMgr = null;
		}
	}

	/**
	 * The context is set first because the key names come from resources and m_SharedMgr reads
	 * through that context. Missing keys fall back to order sound 0, text size 24, sort 1 and
	 * column width 150.
	 */
	public void getSharedData(Context context) {
		m_SharedMgr.setContext(context);
		
		String Key;
		
		Key = context.getString(R.string.key_order_sound);
		m_nOrderSound = m_SharedMgr.getInt(Key, 0);
		
		Key = context.getResources().getString(R.string.key_order_text_size);
		m_nOrderTextSize = m_SharedMgr.getInt(Key, 24);
		
		Key = context.getResources().getString(R.string.key_order_sort);
		m_nOrderSort = m_SharedMgr.getInt(Key, 1);
		
		for (int i = 0; i < QObjMgr.REPORT_DATA_COUNT; i++) {
			Key = "KEY_REPORT_COLUMN1_" + String.valueOf(i);
			m_ArReportColumnSize1[i] = m_SharedMgr.getInt(Key, 150);
			Key = "KEY_REPORT_COLUMN2_" + String.valueOf(i);
			m_ArReportColumnSize2[i] = m_SharedMgr.getInt(Key, 150);
		}
		
		// GPS availability is checked only for sort mode 1; with any other sort m_bGPSstate keeps
		// whatever value it had.
		if(m_nOrderSort == 1)
		{
			m_bGPSstate = isAvailableGps(context);
		}
	}

	/**
	 * Writes the keys getSharedData reads plus the phone number from m_sPhoneNumber, and uses
	 * commit(), which writes synchronously, so the values are stored when this returns.
	 */
	public void setSharedData(Context context) {
		m_SharedMgr.setContext(context);
		SharedPreferences.Editor editor = m_SharedMgr.getEditor();
		String Key;
		
		Key = context.getString(R.string.key_order_sound);
		editor.putInt(Key, m_nOrderSound);
		
		Key = context.getString(R.string.key_order_text_size);
		editor.putInt(Key, m_nOrderTextSize);
		
		Key = context.getString(R.string.key_order_sort);
		editor.putInt(Key, m_nOrderSort);
		
		Key = context.getString(R.string.key_phone_number);
		editor.putString(Key, m_sPhoneNumber);
		
		for (int i = 0; i < QObjMgr.REPORT_DATA_COUNT; i++) {
			Key = "KEY_REPORT_COLUMN1_" + String.valueOf(i);
			editor.putInt(Key, m_ArReportColumnSize1[i]);
			Key = "KEY_REPORT_COLUMN2_" + String.valueOf(i);
			editor.putInt(Key, m_ArReportColumnSize2[i]);
		}
		
		editor.commit();
	}
	
	/**
	 * When the link is already up it only logs. Otherwise it connects to the dispatch.server
	 * property, or ServerIP when that is unset, on PORT; success sends the login at once and
	 * failure schedules a retry through SlowEventStart.
	 */
	public void doConnect() {
 		if(m_NetMgr.isConnected()) {
			Log("doConnect", "ReConnect Success!!!");
		} else {
			if(m_NetMgr.connect(System.getProperty("dispatch.server", ServerIP), PORT)) {
				Log("doConnect", "Connect Success!!!");
				
				if(m_bReConnected) {
					sendLogin();
				} else {
					sendLogin();
				}
			} else {
				// retry later through ViewError
				SlowEventStart();
			}
		}
	}

	private TimerTask second;
	/**
	 * Built with the no-argument Handler constructor, so it posts to the looper of the thread that
	 * constructs QAppMgr; Update uses it to run ViewError there instead of on the Timer thread.
	 */
	final private Handler handler = new Handler();
	
	/**
	 * Schedules a one-shot task 3000 ms later on m_Timer; its run goes through Update and updater
	 * to ViewError, which counts the attempt and calls doReConnect, so a refused connection is
	 * tried again about every three seconds. m_Timer must be non-null here.
	 */
	public void SlowEventStart()
	{
		second = new TimerTask() {
			@Override
			public void run() {
				Update();				
			}
		};

		m_Timer.schedule(second, 3000);
	}
	
	 /**
	  * Called from the Timer thread; it only posts updater and returns.
	  */
	 protected void Update()
	 {
		handler.post(updater);
	 }
	
	 final private Runnable updater = new Runnable(){
		public void run() {
			QAppMgr.this.ViewError(m_NetMgr.getLastError());
		}
	};
	
	/**
	 * Marks the reconnect, clears the connected flag and replaces the timer before connecting, so
	 * the alive task of the previous login cannot keep pinging through a link that is being
	 * rebuilt. The priority sound timer is left as it is.
	 */
	public void doReConnect() {
		m_bReConnected = true;
		m_NetMgr.m_bConnected = false;
		if(m_Timer != null) {
			m_Timer.cancel();
			m_Timer = null;
		}
		
		m_Timer = new Timer();
		
		doConnect();
	}
	
	/**
	 * Reads only the client id at offset 0 and the command at offset 4 of _buf; each handler then
	 * reads its body from m_NetMgr in wire order, so a handler that read too few or too many bytes
	 * would leave the next message misaligned. Messages whose id is not QPTCMgr.SERVER are dropped
	 * without any handler running.
	 */
	public void onReceive(byte[] _buf) {
		
		int CID = QUtilMgr.intFromByte(_buf, 0);
		int CMD = QUtilMgr.intFromByte(_buf, 4);
	
		Log("onReceive", "CID : " + CID + ", CMD : " + CMD, QPTCMgr.TAG_RECV);
		
		if(CID == QPTCMgr.SERVER) {
			switch(CMD) {
			case QPTCMgr.CMD_SUCCESS:
				RecvOrderSuccess(CMD);
				break;
			case QPTCMgr.CMD_O_DETAIL:
				RecvOrderDetail(CMD);
				break;
			case QPTCMgr.CMD_N_DETAIL:
				RecvNoticeDetail(CMD);
				break;
			case QPTCMgr.CMD_CU_DETAIL:
				RecvCustomerDetail(CMD);
				break;
			case QPTCMgr.CMD_ALLCNT:
				RecvOrderCounts(CMD);
				break;
			case QPTCMgr.CMD_NOTICES:
				RecvNoticeS(CMD);
				break;
			// All of these are order list messages; RecvOrderS decides from the command which list
			// to clear and which list receives the records.
			case QPTCMgr.CMD_OLDORDER:
			case QPTCMgr.CMD_OLDPICKUP:
			case QPTCMgr.CMD_ORDERS_0:
			case QPTCMgr.CMD_ORDERS_1:
			case QPTCMgr.CMD_ORDERS_2:
			case QPTCMgr.CMD_ORDERS_3:
			case QPTCMgr.CMD_ORDERS_4:
			case QPTCMgr.CMD_ORDERS_5:
			case QPTCMgr.CMD_ORDERS_6:
			case QPTCMgr.CMD_ORDERS_7:
			case QPTCMgr.CMD_ORDERS_8:
			case QPTCMgr.CMD_ORDERS_DEST_0:
			case QPTCMgr.CMD_ORDERS_DEST_1:
			case QPTCMgr.CMD_ORDERS_DEST_2:
			case QPTCMgr.CMD_ORDERS_DEST_3:
			case QPTCMgr.CMD_ORDERS_DEST_4:
			case QPTCMgr.CMD_ORDERS_DEST_5:
			case QPTCMgr.CMD_ORDERS_DEST_6:
			case QPTCMgr.CMD_ORDERS_DEST_7:
			case QPTCMgr.CMD_ORDERS_DEST_8:
				RecvOrderS(CMD);
				break;
			// A single pushed order, read with _bMulti false so it is appended to ListOrder and
			// reported to the activity on its own.
			case QPTCMgr.CMD_ORDER:
			case QPTCMgr.CMD_ORDERPRI:
				RecvOrder(false, CMD);
				break;
			case QPTCMgr.CMD_NOTICE_MSG:
				RecvNoticeMsg(CMD);
				break;
			case QPTCMgr.CMD_LOGINFAIL:
				RecvLoginFail(CMD);
				break;
			case QPTCMgr.CMD_ORDEROK:
				RecvOrderOK(CMD);
				break;
			case QPTCMgr.CMD_ALIVE:
				RecvAlive(CMD);
				break;
			case QPTCMgr.CMD_TEAM_CNTV1:
				RecvTeamCountV1(CMD);
				break;
			case QPTCMgr.CMD_TEAM_CNTV2:
				RecvTeamCountV2(CMD);
				break;
			case QPTCMgr.CMD_ATTEND:
				RecvAttend(CMD);
				break;
			case QPTCMgr.CMD_WORK_OFF:
				RecvWorkOff(CMD);
				break;
			case QPTCMgr.CMD_RIDER_INFO:
				RecvRiderInfo(CMD);
				break;
			case QPTCMgr.CMD_SIGN:
				RecvSign(CMD);
				break;
			case QPTCMgr.CMD_ORDERDEL:
				RecvOrderDel(CMD);
				break;
			case QPTCMgr.CMD_ORDERFAIL:
				RecvOrderFail(CMD);
				break;
			case QPTCMgr.CMD_LOGINOK:
				RecvLoginOK(CMD);
				break;
			case QPTCMgr.CMD_CONSIGN_GET:
				RecvConSignGet(CMD);
				break;
			case QPTCMgr.CMD_CONSIGN_ADD:
				RecvConSignAdd(CMD);
				break;
			case QPTCMgr.CMD_REPORT_LIST:
				RecvReportListS(CMD);
				break;
			case QPTCMgr.CMD_REPORT_LIST1:
				RecvReportListSStS(CMD);
				break;
			default:
				// Only logs the command; no body is read for it.
				RecvError(CMD);
				break;
			}		
			
		}
	}
	
	public void RecvError(int _CMD) {
		Log.e("ERROR", "CMD : " + _CMD);
	}
	
	/**
	 * The alive answer has no body; only the receive handler is told.
	 */
	public void RecvAlive(int _CMD) {
		Log("RecvAlive", "--------------- Alive ---------------");
		SendRecvEvent(_CMD);
	}
	
	/**
	 * Body: a flag byte, a reserved byte and a 2-byte text length, then the text. A nonzero flag
	 * means attending, and the screen moves to the order list after the alert has been queued.
	 */
	public void RecvAttend(int _CMD) {
		if(!m_bAttend)
		{
			byte[] buf = m_NetMgr.readData(4);
			int[] offset = {0};
			
			m_bAttend = buf[offset[0]++] > 0 ? true : false;
			// reserved byte
			offset[0]++;
			
			short nDataLen = QUtilMgr.shortFromByte(buf, offset[0], offset);
			
			byte[] bufData = m_NetMgr.readData(nDataLen);
			m_strRattend = QUtilMgr.byteFromString(bufData);
			
			ViewAlert("출근상태", m_strRattend, QPTCMgr.ALERT_OPTION.RIDER_INFO);
			
			
			if(m_bAttend) {
				onEventReceiver(QPTCMgr.SCREEN_MODE.ORDER_LIST);
			}
			
			Log("RecvAttend", "--------------- Attend ---------------");
		} else {
			// already attending: the answer's text is still read, so the next message starts at its own head
			byte[] buf = m_NetMgr.readData(4);
			m_NetMgr.readData(QUtilMgr.shortFromByte(buf, 2));
		}
	}
	
	/**
	 * Same layout as the attend answer. The flag picks the alert option, 0 giving RIDER_INFO and
	 * nonzero EXIT; m_bAttend is not changed here.
	 */
	public void RecvWorkOff(int _CMD) {
		
		byte[] buf = m_NetMgr.readData(4);
		int[] offset = {0};
		
		boolean bAttend = buf[offset[0]++] > 0 ? true : false;
		// reserved byte
		offset[0]++;
		
		short nDataLen = QUtilMgr.shortFromByte(buf, offset[0], offset);
		
		byte[] bufData = m_NetMgr.readData(nDataLen);
		m_strRattend = QUtilMgr.byteFromString(bufData);
		
		if(!bAttend) {
			ViewAlert("출근상태", m_strRattend, QPTCMgr.ALERT_OPTION.RIDER_INFO);
		} else {
			ViewAlert("출근상태", m_strRattend, QPTCMgr.ALERT_OPTION.EXIT);				
		}
		
		Log("RecvAttend", "--------------- Attend Out ---------------");		
	}
	
	/**
	 * Body: order id and state, 4 bytes each. A toast follows every success; state 5 then shows
	 * the order list and state 6 the pickup list, the same codes RecvSign sends with CMD_SUCCESS.
	 */
	public void RecvOrderSuccess(int _CMD) {
		
		byte[] buf = m_NetMgr.readData(8);
		int[] offset = {0};
		
		
		int OrderID = QUtilMgr.intFromByte(buf, offset[0], offset);
		int DataState = QUtilMgr.intFromByte(buf, offset[0], offset);
		
		String Msg = m_Activity.getString(R.string.msg_order_success);
		ViewToast(Msg);
		
		if( DataState == 5 ) {
			onEventReceiver(QPTCMgr.SCREEN_MODE.ORDER_LIST);
		}
		else if( DataState == 6 ) {
			onEventReceiver(QPTCMgr.SCREEN_MODE.PICKUP_LIST);
		}
	}

	/**
	 * The 24-byte head is two shorts (4 bytes), X and Y as ints (8) and six string lengths as
	 * shorts (12); the six strings follow in that order and fill DataCDeatil from customer through
	 * position.
	 */
	public void RecvCustomerDetail(int _CMD) {
		
		int nDataLenCount = 6;
		
		byte[] buf = m_NetMgr.readData(24);
		int[] offset = {0};

		
		int Index = QUtilMgr.shortFromByte(buf, offset[0], offset);
		int Control = QUtilMgr.shortFromByte(buf, offset[0], offset);
		int nPosX = QUtilMgr.intFromByte(buf, offset[0], offset);
		int nPosY = QUtilMgr.intFromByte(buf, offset[0], offset);
		
		short nDataLen[] = new short[nDataLenCount];
		
		for(int i = 0; i < nDataLenCount; i++) {
			nDataLen[i] = QUtilMgr.shortFromByte(buf, offset[0], offset);
		}
		
		byte[] bufData = null;
		String strData[] = new String[nDataLenCount];
		
		for(int i = 0; i < nDataLenCount; i++) {
			bufData = m_NetMgr.readData(nDataLen[i]);
			strData[i] = QUtilMgr.byteFromString(bufData);
		}
		
		
		int DataIndex = 0;

		m_Data.DataCDeatil.m_Customer = strData[DataIndex++];
		m_Data.DataCDeatil.m_Quarter = strData[DataIndex++];
		m_Data.DataCDeatil.m_Charge = strData[DataIndex++];
		m_Data.DataCDeatil.m_Tel1 = strData[DataIndex++];
		m_Data.DataCDeatil.m_Tel2 = strData[DataIndex++];
		m_Data.DataCDeatil.m_Position = strData[DataIndex++];
		m_Data.DataCDeatil.m_nX = nPosX;
		m_Data.DataCDeatil.m_nY = nPosY;
		
		onEventReceiver(QPTCMgr.SCREEN_MODE.CUSTOMER_DETAIL);
		
	}
	
	/**
	 * The 76-byte head is four shorts (8 bytes), six ints (24), two shorts (4) and twenty string
	 * lengths (40): 8 + 24 + 4 + 40 = 76. cPayType and cBlock are read only to move the cursor
	 * past them. The twenty strings follow, and the assignments below must keep the server's field
	 * order.
	 */
	public void RecvOrderDetail(int _CMD) {
		
		int nDataLenCount = 20;
		
		byte[] buf = m_NetMgr.readData(76);
		int[] offset = {0};

		// offset[0] is the cursor: each QUtilMgr read starts there and moves it past the field, so
		// the reads must follow the wire order exactly.
		short cState = QUtilMgr.shortFromByte(buf, offset[0], offset);
		short cPayType = QUtilMgr.shortFromByte(buf, offset[0], offset);
		short cBlock = QUtilMgr.shortFromByte(buf, offset[0], offset);
		short nInternet = QUtilMgr.shortFromByte(buf, offset[0], offset);
		int nOrderID = QUtilMgr.intFromByte(buf, offset[0], offset);
		int nOPayTypeA = QUtilMgr.intFromByte(buf, offset[0], offset);
		int nOPayTypeB = QUtilMgr.intFromByte(buf, offset[0], offset);
		int nCost = QUtilMgr.intFromByte(buf, offset[0], offset);
		int nSDate = QUtilMgr.intFromByte(buf, offset[0], offset);
		int nDDate = QUtilMgr.intFromByte(buf, offset[0], offset);
		short nSChasu = QUtilMgr.shortFromByte(buf, offset[0], offset);
		short nDChasu = QUtilMgr.shortFromByte(buf, offset[0], offset);
		
		short nDataLen[] = new short[nDataLenCount];
		
		for(int i = 0; i < nDataLenCount; i++) {
			nDataLen[i] = QUtilMgr.shortFromByte(buf, offset[0], offset);
		}
		
		byte[] bufData = null;
		String strData[] = new String[nDataLenCount];
		
		for(int i = 0; i < nDataLenCount; i++) {
			bufData = m_NetMgr.readData(nDataLen[i]);
			strData[i] = QUtilMgr.byteFromString(bufData);
		}
		
		
		int DataIndex = 0;

		m_Data.DataODeatil.m_OrderID = nOrderID;
		m_Data.DataODeatil.m_State = cState;
		m_Data.DataODeatil.m_OPayTypeA = nOPayTypeA;
		m_Data.DataODeatil.m_OPayTypeB = nOPayTypeB;
		m_Data.DataODeatil.m_Cost = nCost;
		m_Data.DataODeatil.m_SDate = nSDate;
		m_Data.DataODeatil.m_DDate = nDDate;
		m_Data.DataODeatil.m_SChasu = nSChasu;
		m_Data.DataODeatil.m_DChasu = nDChasu;
		m_Data.DataODeatil.m_Internet = nInternet;

		m_Data.DataODeatil.m_OCoName = strData[DataIndex++];
		m_Data.DataODeatil.m_ODCName = strData[DataIndex++];
		m_Data.DataODeatil.m_ODCDName = strData[DataIndex++];
		m_Data.DataODeatil.m_ODCTel = strData[DataIndex++];
		m_Data.DataODeatil.m_ODSCName = strData[DataIndex++];
		m_Data.DataODeatil.m_ODSDName = strData[DataIndex++];
		m_Data.DataODeatil.m_ODSCTel = strData[DataIndex++];
		m_Data.DataODeatil.m_ODDCName = strData[DataIndex++];
		m_Data.DataODeatil.m_ODDDName = strData[DataIndex++];
		m_Data.DataODeatil.m_ODDCTel = strData[DataIndex++];
		m_Data.DataODeatil.m_ODSDDName = strData[DataIndex++];
		m_Data.DataODeatil.m_ODDDDName = strData[DataIndex++];
		m_Data.DataODeatil.m_ODOMemo = strData[DataIndex++];
		m_Data.DataODeatil.m_ODStime = strData[DataIndex++];
		m_Data.DataODeatil.m_ODDTime = strData[DataIndex++];
		m_Data.DataODeatil.m_ODODelay = strData[DataIndex++];
		m_Data.DataODeatil.m_ODDate2 = strData[DataIndex++];
		m_Data.DataODeatil.m_ODDate3 = strData[DataIndex++];
		m_Data.DataODeatil.m_ODDate4 = strData[DataIndex++];
		m_Data.DataODeatil.m_OdCallNum = strData[DataIndex++];
		
		onEventReceiver(QPTCMgr.SCREEN_MODE.ORDER_DETAIL);
	}
	
	/**
	 * Removes the first order in ListOrder with the given id while holding the list's lock. State
	 * 4 also stops the priority sound. The receive handler is told, with the id as arg1, only when
	 * an order was actually removed.
	 */
	public void RecvOrderDel(int _CMD) {
		
		byte[] buf = m_NetMgr.readData(8);
		int[] offset = {0};
		
		int OrderID = QUtilMgr.intFromByte(buf, offset[0], offset);
		int DataState = QUtilMgr.intFromByte(buf, offset[0], offset);
		
		boolean bDelOrder = false;
		
		synchronized(m_Data.ListOrder) {
			
		
			int nCount = m_Data.ListOrder.size();
			for(int i = 0; i < nCount; i++) {
				QObjMgr.ObjOrder Order = m_Data.ListOrder.elementAt(i);
				if(Order.m_OrderID == OrderID) {
					
					if(DataState == 4) {
						if(m_PriTimer != null) {
							m_PriTimer.cancel();
							m_PriTimer = null;
							bSoundRun = false;
						}
					}
					
					bDelOrder = true;
					// Leaving the loop right after removal matters: the elements after i shift
					// down by one and nCount no longer matches the list size.
					m_Data.ListOrder.removeElementAt(i);

					break;
				}
			}
		}
		
		if(bDelOrder) {
			SendRecvEvent(_CMD, OrderID);
		}
	}
	
	/**
	 * Body: order id and a 4-byte text length, then the text, which is kept in m_strOrderFail and
	 * shown as an alert; the id is not used.
	 */
	public void RecvOrderFail(int _CMD) {
		
		byte[] buf = m_NetMgr.readData(8);
		int[] offset = {0};
		
		int OrderID = QUtilMgr.intFromByte(buf, offset[0], offset);
		int nDataLen = QUtilMgr.intFromByte(buf, offset[0], offset);
		
		byte[] bufData = m_NetMgr.readData(nDataLen);
		
		m_strOrderFail = QUtilMgr.byteFromString(bufData);
		ViewAlert("오더 실패", m_strOrderFail, QPTCMgr.ALERT_OPTION.RIDER_INFO);
	}
	
	
	/**
	 * The 20-byte head is eight single bytes followed by three ints. The text after it is skipped,
	 * sized by the sum of the four length bytes masked to 0..255, for example 3 + 10 + 12 + 0 = 25
	 * bytes; the int length from the head is replaced by that sum.
	 */
	public void RecvOrderOK(int _CMD) {
		
		byte[] buf = m_NetMgr.readData(20);
		int[] offset = new int[1];
		offset[0] = 0;

		char ControlCode = (char)buf[offset[0]++];
		char StateCode = (char)buf[offset[0]++];
		char cStateLen = (char)(buf[offset[0]++] & 0xFF);
		char cSLen = (char)(buf[offset[0]++] & 0xFF);
		char cDLen = (char)(buf[offset[0]++] & 0xFF);
		char cMLen = (char)(buf[offset[0]++] & 0xFF);
		char cSCLen = (char)buf[offset[0]++];
		char cCLen = (char)buf[offset[0]++];
		
		int nOrderID = QUtilMgr.intFromByte(buf, offset[0], offset);
		int nDataLen = QUtilMgr.intFromByte(buf, offset[0], offset);
		int CMD2 = QUtilMgr.intFromByte(buf, offset[0], offset);
		
		nDataLen = cStateLen + cSLen + cDLen + cMLen;
		m_NetMgr.readData(nDataLen);
		
		// The acceptance answer then asks the server for this order's detail, which arrives as
		// CMD_O_DETAIL and fills DataODeatil.
		sendCmd(QPTCMgr.CMD_O_DETAIL, nOrderID, 0);
		
	}
	
	/**
	 * Body: a 4-byte text length and the text, kept in m_strRInfo and shown as an alert.
	 */
	public void RecvRiderInfo(int _CMD) {
		byte[] buf = m_NetMgr.readData(4);
		int[] offset = {0};
		
		int nDataLen = QUtilMgr.intFromByte(buf, offset[0], offset);
		
		byte[] bufData = m_NetMgr.readData(nDataLen);
		m_strRInfo = QUtilMgr.byteFromString(bufData);
		
		ViewAlert("기사정보", m_strRInfo, QPTCMgr.ALERT_OPTION.RIDER_INFO);
	}
	
	/**
	 * Head: a reserved byte, a title length byte masked to 0..255, a 2-byte body length and a
	 * 4-byte reserved field; the title is read before the body, and the alert uses EXIT.
	 */
	public void RecvLoginFail(int _CMD) {
		
		byte[] buf = m_NetMgr.readData(8);
		int[] offset = {0};
		
		char reserved = (char)buf[offset[0]++];
		char cTitleLen = (char)(buf[offset[0]++] & 0xFF);
		short nBodyLen = QUtilMgr.shortFromByte(buf, offset[0], offset);
		long nReserved = QUtilMgr.intFromByte(buf, offset[0], offset);
		
		byte[] bufTitle = m_NetMgr.readData(cTitleLen);
		byte[] bufBody = m_NetMgr.readData(nBodyLen);
		
		String Title = QUtilMgr.byteFromString(bufTitle);
		String Body = QUtilMgr.byteFromString(bufBody);
		
		ViewAlert(Title, Body, QPTCMgr.ALERT_OPTION.EXIT);		
	}
	
	/**
	 * Body: notice id and a 4-byte text length, then the text. The title is fixed here, and
	 * DataNotice holds the same three values that ViewNotice sends.
	 */
	public void RecvNoticeMsg(int _CMD) {
		byte[] buf = m_NetMgr.readData(8);
		int[] offset = {0};
		
		int nDataID = QUtilMgr.intFromByte(buf, offset[0], offset);
		int nDataLen = QUtilMgr.intFromByte(buf, offset[0], offset);
		
		byte[] bufBody = m_NetMgr.readData(nDataLen);
		String Title = "메세지";
		String Body = QUtilMgr.byteFromString(bufBody);
		
		m_Data.DataNotice.m_ID = nDataID;
		m_Data.DataNotice.m_Title = Title;
		m_Data.DataNotice.m_Body = Body;
		
		ViewNotice(Title, Body, nDataID);
	}
	
	/**
	 * Clears ListNotice before reading, so the list holds only this message's notices. The head's
	 * total size is not used; RecvNotice reads one record per count, so nDataCnt must match the
	 * records actually sent.
	 */
	public void RecvNoticeS(int _CMD) {

		m_Data.ListNotice.removeAllElements();
		byte[] buf = m_NetMgr.readData(8);
		int[] offset = {0};
		
		int Code = QUtilMgr.shortFromByte(buf, offset[0], offset);
		short nDataCnt = QUtilMgr.shortFromByte(buf, offset[0], offset);
		int nDataLen = QUtilMgr.intFromByte(buf, offset[0], offset);
		
		for(int i = 0; i < nDataCnt; i++) {
			RecvNotice();
		}
		
		SendRecvEvent(_CMD);
	}
	
	/**
	 * One record: notice id and title length, 4 bytes each, then the title text; no body is sent
	 * in the list.
	 */
	public void RecvNotice() {
		byte[] buf = m_NetMgr.readData(8);
		int[] offset = {0};
		
		int NoticeID = QUtilMgr.intFromByte(buf, offset[0], offset);
		int NoticeLen = QUtilMgr.intFromByte(buf, offset[0], offset);
	
		byte[] bufData = m_NetMgr.readData(NoticeLen);
		String Title = QUtilMgr.byteFromString(bufData);
		
		QObjMgr.ObjNotice Notice = new QObjMgr.ObjNotice();
		Notice.m_ID = NoticeID;
		Notice.m_Title = Title;
		m_Data.ListNotice.add(Notice);

	}

	/**
	 * Same head layout as the login failure, with the notice id in the last four bytes; title and
	 * body fill DataNotice before the receive handler is told.
	 */
	public void RecvNoticeDetail(int _CMD) {
		
		byte[] buf = m_NetMgr.readData(8);
		int[] offset = {0};
		
		char reserved = (char)buf[offset[0]++];
		char cTitleLen = (char)(buf[offset[0]++] & 0xFF);
		short nBodyLen = QUtilMgr.shortFromByte(buf, offset[0], offset);
		int nDataID = QUtilMgr.intFromByte(buf, offset[0], offset);
		
		byte[] bufTitle = m_NetMgr.readData(cTitleLen);
		byte[] bufBody = m_NetMgr.readData(nBodyLen);
		
		String Title = QUtilMgr.byteFromString(bufTitle);
		String Body = QUtilMgr.byteFromString(bufBody);
		
		m_Data.DataNotice.m_ID = nDataID;
		m_Data.DataNotice.m_Title = Title;
		m_Data.DataNotice.m_Body = Body;
		
		SendRecvEvent(_CMD);
		
	}
	
	/**
	 * Resets the priority flag and OrderCnt, then clears only the lists this command fills:
	 * CMD_OLDORDER clears both because its records may go to either, and CMD_OLDPICKUP only the
	 * pickup list. Any command not listed returns before the head is read.
	 */
	public void RecvOrderS(int _CMD) 
	{
		m_bPriState = false;
		OrderCnt = 0;
		
		switch(_CMD) {
			case QPTCMgr.CMD_ALLCNT:
				m_Data.ListDone.removeAllElements();
				break;
			case QPTCMgr.CMD_OLDORDER:
				m_Data.ListOrder.removeAllElements();
				m_Data.ListDest.removeAllElements();
				break;
			case QPTCMgr.CMD_OLDPICKUP:
				m_Data.ListDest.removeAllElements();
				break;
			case QPTCMgr.CMD_ORDERS_0:
			case QPTCMgr.CMD_ORDERS_1:
			case QPTCMgr.CMD_ORDERS_2:
			case QPTCMgr.CMD_ORDERS_3:
			case QPTCMgr.CMD_ORDERS_4:
			case QPTCMgr.CMD_ORDERS_5:
			case QPTCMgr.CMD_ORDERS_6:
			case QPTCMgr.CMD_ORDERS_7:
			case QPTCMgr.CMD_ORDERS_8:
				m_Data.ListOrder.removeAllElements();
				break;
			case QPTCMgr.CMD_ORDERS_DEST_0:
			case QPTCMgr.CMD_ORDERS_DEST_1:
			case QPTCMgr.CMD_ORDERS_DEST_2:
			case QPTCMgr.CMD_ORDERS_DEST_3:
			case QPTCMgr.CMD_ORDERS_DEST_4:
			case QPTCMgr.CMD_ORDERS_DEST_5:
			case QPTCMgr.CMD_ORDERS_DEST_6:
			case QPTCMgr.CMD_ORDERS_DEST_7:
			case QPTCMgr.CMD_ORDERS_DEST_8:
				m_Data.ListDest.removeAllElements();
				break;
			default:
				return;
		}
		
		// Head: list mode and record count as shorts, total size and RunChasu as ints, 12 bytes.
		// RunChasu is stored before the loop because RecvOrder reads m_Auto_Chasu to place
		// CMD_OLDORDER and CMD_OLDPICKUP records.
		byte[] buf = m_NetMgr.readData(12);
		int[] offset = {0};
		
		short cListMode = QUtilMgr.shortFromByte(buf, offset[0], offset);
		short nDataCnt = QUtilMgr.shortFromByte(buf, offset[0], offset);
		int nListTotalSize = QUtilMgr.intFromByte(buf, offset[0], offset);
		int RunChasu = QUtilMgr.intFromByte(buf, offset[0], offset);
		
		m_Auto_Chasu = RunChasu;
		OrderCnt = nDataCnt;
		for(int i = 0; i < nDataCnt; i++) {
			RecvOrder(true, _CMD);
		}
		// 100: order list, 200: pickup list
		if((m_Auto_Chasu == 100) && (nDataCnt != 0))
		{
			onEventReceiver(QPTCMgr.SCREEN_MODE.ORDER_LIST);
		}
		else if((m_Auto_Chasu == 200) && (nDataCnt != 0))
		{
			onEventReceiver(QPTCMgr.SCREEN_MODE.PICKUP_LIST);
		}
		SendRecvEvent(_CMD);
		
	}
	
	/**
	 * Head of 28 bytes: six ints (24) and four name length bytes (4), each masked to 0..255; the
	 * four names follow in the same order. The third int is read and dropped.
	 */
	public void RecvOrder(boolean _bMulti, int _CMD) {
		
		byte[] buf = m_NetMgr.readData(28);
		
		if(buf != null) {
			int[] offset = {0};
			
			int nOrderID = QUtilMgr.intFromByte(buf, offset[0], offset);
			int cState = QUtilMgr.intFromByte(buf, offset[0], offset);
			QUtilMgr.intFromByte(buf, offset[0], offset);
			int Cost = QUtilMgr.intFromByte(buf, offset[0], offset);
			int AutoChasu = QUtilMgr.intFromByte(buf, offset[0], offset);
			int OCloseing = QUtilMgr.intFromByte(buf, offset[0], offset);
			
			char SDName = (char)(buf[offset[0]++] & 0xFF);
			char SSName = (char)(buf[offset[0]++] & 0xFF);
			char DDName = (char)(buf[offset[0]++] & 0xFF);
			char DSName = (char)(buf[offset[0]++] & 0xFF);
			
			byte[] bufsSDName = m_NetMgr.readData(SDName);
			byte[] bufsSSName = m_NetMgr.readData(SSName);
			byte[] bufsDDName = m_NetMgr.readData(DDName);
			byte[] bufsDSName = m_NetMgr.readData(DSName);
			
			
			String sSDName = QUtilMgr.byteFromString(bufsSDName);
			String sSSName = QUtilMgr.byteFromString(bufsSSName);
			String sDDName = QUtilMgr.byteFromString(bufsDDName);
			String sDSName = QUtilMgr.byteFromString(bufsDSName);
			
			QObjMgr.ObjOrder DataOrder = new QObjMgr.ObjOrder();
			DataOrder.m_OrderID = nOrderID;
			DataOrder.m_State = cState;
			DataOrder.m_SDName = sSDName;
			DataOrder.m_SSName = sSSName;
			DataOrder.m_DDName = sDDName;
			DataOrder.m_DSName = sDSName;
			DataOrder.m_Cost = Cost;
			DataOrder.m_autochasu = AutoChasu;
			DataOrder.m_Closeing = OCloseing;
			
			

			// Within a batch the flag only goes from false to true: for states [3, 1] the first
			// record sets it and starts the timer, and the second keeps it, so the sound
			// continues. A batch without state 3 cancels the timer on its first record.
			if(m_bPriState == false) {
				m_bPriState = (cState == 3) ? true : false;
			}
			
			if(m_bPriState) {
				if(m_PriTimer == null) 
					m_PriTimer = new Timer();
				
				// bSoundRun keeps a second repeating task from being scheduled on the same timer
				// while one is running.
				if(!bSoundRun) {
					bSoundRun = true;
					m_PriTimer.schedule(new TimerPlayPri(), TM_PRISOUND, TM_PRISOUND);
				}
			} else {
				if(m_PriTimer != null) {
					m_PriTimer.cancel();
					m_PriTimer = null;
					bSoundRun = false;
				}
			}
			
			if( (_CMD != QPTCMgr.CMD_ORDERS) || DataOrder.m_bGic ) {
				DataOrder.m_SortID = 0;
			}
			
			if(_bMulti) {
				
				// With m_Auto_Chasu other than 100 and 200, CMD_OLDORDER records are read but
				// stored in neither list; CMD_OLDPICKUP stores only with 200.
				switch(_CMD) {
				case QPTCMgr.CMD_OLDORDER:
					if(m_Auto_Chasu == 100)
					{
						m_Data.ListOrder.add(DataOrder);
					}
					if(m_Auto_Chasu == 200)
					{
						m_Data.ListDest.add(DataOrder);
					}
					break;
				case QPTCMgr.CMD_OLDPICKUP:
					if(m_Auto_Chasu == 200)
					{
						m_Data.ListDest.add(DataOrder);
					}
					break;
				case QPTCMgr.CMD_ORDERS_0:
				case QPTCMgr.CMD_ORDERS_1:
				case QPTCMgr.CMD_ORDERS_2:
				case QPTCMgr.CMD_ORDERS_3:
				case QPTCMgr.CMD_ORDERS_4:
				case QPTCMgr.CMD_ORDERS_5:
				case QPTCMgr.CMD_ORDERS_6:
				case QPTCMgr.CMD_ORDERS_7:
				case QPTCMgr.CMD_ORDERS_8:
					m_Data.ListOrder.add(DataOrder);
					break;
				case QPTCMgr.CMD_ORDERS_DEST_0:
				case QPTCMgr.CMD_ORDERS_DEST_1:
				case QPTCMgr.CMD_ORDERS_DEST_2:
				case QPTCMgr.CMD_ORDERS_DEST_3:
				case QPTCMgr.CMD_ORDERS_DEST_4:
				case QPTCMgr.CMD_ORDERS_DEST_5:
				case QPTCMgr.CMD_ORDERS_DEST_6:
				case QPTCMgr.CMD_ORDERS_DEST_7:
				case QPTCMgr.CMD_ORDERS_DEST_8:
					m_Data.ListDest.add(DataOrder);
					break;
				}
			} else {
				// A single order is appended and passed to the receive handler as obj, with arg1
				// set to 1.
				m_Data.ListOrder.add(DataOrder);
				SendRecvEvent(_CMD, 1, DataOrder);
			}
		}  
	}
	
	/**
	 * Same 12-byte list head; ListDone is cleared only after the head is read, then refilled with
	 * one entry per record.
	 */
	public void RecvOrderCounts(int _CMD) {
		
		byte[] buf = m_NetMgr.readData(12);
		int[] offset = {0};
		
		short nListMode = QUtilMgr.shortFromByte(buf, offset[0], offset);
		short nDataCnt = QUtilMgr.shortFromByte(buf, offset[0], offset);
		int nListTotalSize = QUtilMgr.intFromByte(buf, offset[0], offset);
		int RunChasu = QUtilMgr.intFromByte(buf, offset[0], offset);
		
		m_Data.ListDone.removeAllElements();
		
		OrderCnt = nDataCnt;
		for(int i = 0; i < nDataCnt; i++) {
			RecvOrderCount(_CMD);
		}
		
		SendRecvEvent(_CMD);
	}
	
	/**
	 * One record of 12 bytes: three ints, for the round and the start and destination counts.
	 */
	public void RecvOrderCount(int _CMD) {
		byte[] buf = m_NetMgr.readData(12);
		
		if(buf != null) {
			int[] offset = {0};
			
			int nChasu = QUtilMgr.intFromByte(buf, offset[0], offset);
			int nScnt = QUtilMgr.intFromByte(buf, offset[0], offset);
			int nDcnt = QUtilMgr.intFromByte(buf, offset[0], offset);
			
			QObjMgr.ObjOrderCnt DataOrder = new QObjMgr.ObjOrderCnt();
			DataOrder.m_Chasu = nChasu;
			DataOrder.m_SCnt = nScnt;
			DataOrder.m_DCnt = nDcnt;

			m_Data.ListDone.add(DataOrder);
		}
	}
	
	/**
	 * Same 12-byte list head as the order lists; ListTeamCnt is rebuilt from the records that
	 * follow.
	 */
	public void RecvTeamCountV1(int _CMD) {
		
		m_Data.ListTeamCnt.removeAllElements();
		
		byte[] buf = m_NetMgr.readData(12);
		int[] offset = {0};
		
		short nListMode = QUtilMgr.shortFromByte(buf, offset[0], offset);
		short nDataCnt = QUtilMgr.shortFromByte(buf, offset[0], offset);
		int nListTotalSize = QUtilMgr.intFromByte(buf, offset[0], offset);
		int RunChasu = QUtilMgr.intFromByte(buf, offset[0], offset);
		
		OrderCnt = nDataCnt;
		for(int i = 0; i < nDataCnt; i++) {
			RecvTeamCountsV1(_CMD);
		}
		
		SendRecvEvent(_CMD);
	}
	
	/**
	 * One record of 8 bytes: a mark length byte masked to 0..255, one unused byte, a short start
	 * count and an int destination count; the mark text follows.
	 */
	public void RecvTeamCountsV1(int _CMD) {
		
		byte[] buf = m_NetMgr.readData(8);
		
		if(buf != null) {
			int[] offset = {0};
			
			char DMark = (char)(buf[offset[0]++] & 0xFF);
			char DMark2 = (char)buf[offset[0]++];
			short nStartCnt = QUtilMgr.shortFromByte(buf, offset[0], offset);
			int nDestCnt = QUtilMgr.intFromByte(buf, offset[0], offset);

			byte[] bufsSDMark = m_NetMgr.readData(DMark);
			String sSDMark = QUtilMgr.byteFromString(bufsSDMark);
			
			QObjMgr.ObjTeamCnt DataTeamCnt = new QObjMgr.ObjTeamCnt();
			DataTeamCnt.m_TDMark = sSDMark;
			DataTeamCnt.m_TSCnt = nStartCnt;
			DataTeamCnt.m_TDCnt = nDestCnt;

			m_Data.ListTeamCnt.add(DataTeamCnt);
		}
	}
	
	public void RecvTeamCountV2(int _CMD) {
		
		m_Data.ListTeamCnt.removeAllElements();
		
		byte[] buf = m_NetMgr.readData(12);
		int[] offset = {0};
		
		short nListMode = QUtilMgr.shortFromByte(buf, offset[0], offset);
		short nDataCnt = QUtilMgr.shortFromByte(buf, offset[0], offset);
		int nListTotalSize = QUtilMgr.intFromByte(buf, offset[0], offset);
		int RunChasu = QUtilMgr.intFromByte(buf, offset[0], offset);
		
		OrderCnt = nDataCnt;
		for(int i = 0; i < nDataCnt; i++) {
			RecvTeamCountsV2(_CMD);
		}
		
		SendRecvEvent(_CMD);
	}
	
	/**
	 * One record of 24 bytes: two ints (8), the mark length byte, an unused byte and a short start
	 * count (4), then three ints (12) for local, destination and all counts; the mark text
	 * follows.
	 */
	public void RecvTeamCountsV2(int _CMD) {
		
		byte[] buf = m_NetMgr.readData(24);
		
		if(buf != null) {
			int[] offset = {0};
			
			int UserID = QUtilMgr.intFromByte(buf, offset[0], offset);
			int Call_g = QUtilMgr.intFromByte(buf, offset[0], offset);
			
			char DMark = (char)(buf[offset[0]++] & 0xFF);
			char DMark2 = (char)buf[offset[0]++];
			short nStartCnt = QUtilMgr.shortFromByte(buf, offset[0], offset);
			int LocalCnt = QUtilMgr.intFromByte(buf, offset[0], offset);
			int nDestCnt = QUtilMgr.intFromByte(buf, offset[0], offset);
			int AllCnt = QUtilMgr.intFromByte(buf, offset[0], offset);
			

			byte[] bufsSDMark = m_NetMgr.readData(DMark);
			String sSDMark = QUtilMgr.byteFromString(bufsSDMark);
			
			QObjMgr.ObjTeamCnt DataTeamCnt = new QObjMgr.ObjTeamCnt();
			DataTeamCnt.m_TDMark = sSDMark;
			DataTeamCnt.m_TSCnt = nStartCnt;
			DataTeamCnt.m_LocalCnt = LocalCnt;
			DataTeamCnt.m_TDCnt = nDestCnt;
			DataTeamCnt.m_AllCnt = AllCnt;
			
			m_Data.ListTeamCnt.add(DataTeamCnt);
		}
	}
	
	/**
	 * The 20-byte body is an int, a short version, an attend flag byte, a reserved byte and three
	 * ints for call group, order on/off and the maximum round. A version other than VERSION sets
	 * m_bAutoUpdate, shows an EXIT alert and returns without marking the link connected or
	 * starting the alive timer.
	 */
	public void RecvLoginOK(int _CMD) {
		
		byte[] buf = m_NetMgr.readData(20);
		int[] offset = new int[1];
		offset[0] = 0;

		long bReserved = QUtilMgr.intFromByte(buf, offset[0], offset);
		short nVersion = QUtilMgr.shortFromByte(buf, offset[0], offset);
		boolean bAtendChk = buf[offset[0]++] > 0 ? true : false;
		char reserved = (char)buf[offset[0]++];
		
		long nCallGroup = QUtilMgr.intFromByte(buf, offset[0], offset);
		int bOrderOnOff = QUtilMgr.intFromByte(buf, offset[0], offset);
		int maxchasu = QUtilMgr.intFromByte(buf, offset[0], offset);
		
		m_OrderOnOff = bOrderOnOff;
		
		m_bAttend = bAtendChk;
		if(nVersion != VERSION) {
			m_bAutoUpdate = true;
			ViewAlert("업데이트 안내", "최신버전이 있습니다.\n\n자동 다운로드 후 설치해주세요!", QPTCMgr.ALERT_OPTION.EXIT);		
		} else {		
			m_NetMgr.m_bConnected = true;
			// After doReConnect, a client that was already logged in only clears the reconnect
			// state; if the reconnect came before any login succeeded, it is handled like a first
			// login.
			if(m_bReConnected) {
				if(m_bLoginOK) {
					m_nReConnectedCnt = 0;
					m_bReConnected = false;
				}
				else
				{
					m_bAttend = bAtendChk;
					m_bLoginOK = true;
					m_nCallGroup = nCallGroup;
					m_maxchsu = maxchasu;
					sendCmd(QPTCMgr.CMD_RIDER_INFO);
				}
			} else {
				m_bAttend = bAtendChk;
				m_bLoginOK = true;
				m_nCallGroup = nCallGroup;
				m_maxchsu = maxchasu;
				sendCmd(QPTCMgr.CMD_RIDER_INFO);
			}
			
			// One alive task per login: doReConnect builds a new m_Timer, so the task from the
			// previous login is gone and only this one pings every 7000 ms.
			if(m_Timer != null) {
				m_Timer.schedule(new TimerSendAlive(), TM_ALIVECHECK, TM_ALIVECHECK);			
			}
		}
	}

	/**
	 * Head: four ints (16 bytes), then eight fixed-width text fields of 40, 40, 40, 40, 20, 24, 24
	 * and 256 bytes, 484 in all. The widths must stay in step with sendConSign, which writes the
	 * same layout.
	 */
	public void RecvConSignGet(int _CMD) {
		
		byte[] buf = m_NetMgr.readData(16);
		int[] offset = {0};
		
		
		int nOrderID = QUtilMgr.intFromByte(buf, offset[0], offset);
		int nMode = QUtilMgr.intFromByte(buf, offset[0], offset);
		int nAcceptType = QUtilMgr.intFromByte(buf, offset[0], offset);
		int nAcceptUser = QUtilMgr.intFromByte(buf, offset[0], offset);
		
		byte[] bufConSignNum = m_NetMgr.readData(40);
		byte[] bufStartPos = m_NetMgr.readData(40);
		byte[] bufEndPos = m_NetMgr.readData(40);
		byte[] bufConSignCom = m_NetMgr.readData(40);
		byte[] bufCarNum = m_NetMgr.readData(20);
		byte[] bufStartDate = m_NetMgr.readData(24);
		byte[] bufEndDate = m_NetMgr.readData(24);
		byte[] bufETCMemo = m_NetMgr.readData(256);
		
		m_Data.DataConSign.m_nOrderID = nOrderID;
		m_Data.DataConSign.m_nMode =nMode;
		m_Data.DataConSign.m_nAcceptType =nAcceptType;
		m_Data.DataConSign.m_nAcceptUser = nAcceptUser;

		m_Data.DataConSign.m_ConSignNum = QUtilMgr.byteFromString(bufConSignNum);
		m_Data.DataConSign.m_StartPos = QUtilMgr.byteFromString(bufStartPos);
		m_Data.DataConSign.m_EndPos = QUtilMgr.byteFromString(bufEndPos);
		m_Data.DataConSign.m_ConSignCom = QUtilMgr.byteFromString(bufConSignCom);
		m_Data.DataConSign.m_CarNum = QUtilMgr.byteFromString(bufCarNum);
		m_Data.DataConSign.m_StartDate = QUtilMgr.byteFromString(bufStartDate);
		m_Data.DataConSign.m_EndDate = QUtilMgr.byteFromString(bufEndDate);
		m_Data.DataConSign.m_ETCMemo = QUtilMgr.byteFromString(bufETCMemo);
		
		onEventReceiver(QPTCMgr.SCREEN_MODE.CONSIGN_DETAIL);
	}

	/**
	 * Body: order id and a result value, 4 bytes each; the result goes to the receive handler as
	 * arg1.
	 */
	public void RecvConSignAdd(int _CMD) {
		
		byte[] buf = m_NetMgr.readData(8);
		int[] offset = {0};
		
		
		int nOrderID = QUtilMgr.intFromByte(buf, offset[0], offset);
		int nRetValue = QUtilMgr.intFromByte(buf, offset[0], offset);
		SendRecvEvent(_CMD, nRetValue);
	}

	/**
	 * Uses the order id of the last detail loaded into DataODeatil, so that detail must be the
	 * order being signed. Type 0 confirms with state 5 and shows the order list, type 1 with state
	 * 6 and the pickup list; any other type does nothing.
	 */
	public void RecvSign(int _CMD) 
	{
		byte[] buf = m_NetMgr.readData(4);
		int[] offset = {0};
		
		int nType = QUtilMgr.intFromByte(buf, offset[0], offset);
		int nOrderID = m_Data.DataODeatil.m_OrderID;		
		if(nType == 0)
		{
			sendCmd(QPTCMgr.CMD_SUCCESS, nOrderID, 5);
			onEventReceiver(QPTCMgr.SCREEN_MODE.ORDER_LIST);
		}
		else if(nType == 1)
		{
			sendCmd(QPTCMgr.CMD_SUCCESS, nOrderID, 6);
			onEventReceiver(QPTCMgr.SCREEN_MODE.PICKUP_LIST);
			
		}
	}

	/**
	 * Same 12-byte head, whose first short is kept in m_bReportType; ListReportSt is rebuilt from
	 * 12-byte records of three ints.
	 */
	public void RecvReportListS(int _CMD) {
		byte[] buf = m_NetMgr.readData(12);
		int[] offset = {0};
		
		m_bReportType = QUtilMgr.shortFromByte(buf, offset[0], offset);
		short nDataCnt = QUtilMgr.shortFromByte(buf, offset[0], offset);
		int nListTotalSize = QUtilMgr.intFromByte(buf, offset[0], offset);
		int RunChasu = QUtilMgr.intFromByte(buf, offset[0], offset);
		
		
		m_Data.ListReportSt.removeAllElements();
		OrderCnt = nDataCnt;
		
		for(int i = 0; i < nDataCnt; i++) {
			RecvReportList(_CMD);
		}
		
		SendRecvEvent(_CMD);
	}

	public void RecvReportList(int _CMD) {
		byte[] buf = m_NetMgr.readData(12);
		
		if(buf != null) {
			int[] offset = {0};
			
			int nChasu = QUtilMgr.intFromByte(buf, offset[0], offset);
			int nScnt = QUtilMgr.intFromByte(buf, offset[0], offset);
			int nDcnt = QUtilMgr.intFromByte(buf, offset[0], offset);
			
			QObjMgr.ObjReportSt DataOrder = new QObjMgr.ObjReportSt();
			DataOrder.m_Chasu = nChasu;
			DataOrder.m_SCnt = nScnt;
			DataOrder.m_DCnt = nDcnt;

			m_Data.ListReportSt.add(DataOrder);
		}
	}
	
	/**
	 * Same head as RecvReportListS, but each 24-byte record overwrites the single DataReportSt, so
	 * after n records only the last remains; ListReportSt is cleared and not refilled here.
	 */
	public void RecvReportListSStS(int _CMD) {
		byte[] buf = m_NetMgr.readData(12);
		int[] offset = {0};
		
		m_bReportType = QUtilMgr.shortFromByte(buf, offset[0], offset);
		short nDataCnt = QUtilMgr.shortFromByte(buf, offset[0], offset);
		int nListTotalSize = QUtilMgr.intFromByte(buf, offset[0], offset);
		int RunChasu = QUtilMgr.intFromByte(buf, offset[0], offset);

		
		m_Data.ListReportSt.removeAllElements();
		OrderCnt = nDataCnt;

		for(int i = 0; i < nDataCnt; i++) {
			RecvReportListSt(_CMD);
		}
		
		SendRecvEvent(_CMD);
	}

	public void RecvReportListSt(int _CMD) {
		
		// 24 bytes: six shorts (12) for the counts and the blank field, then three ints (12) for
		// the costs.
		byte[] buf = m_NetMgr.readData(24);
		
		if(buf != null) {
			int[] offset = {0};
			
			short TCnt;
			short TCashCnt;
			short TCreditCnt;
			short SCnt1;
			short DCnt2;
			short Blank;
			
			int SCost;
			int Dcost;
			int TCost;
			
			TCnt = QUtilMgr.shortFromByte(buf, offset[0], offset);
			TCashCnt = QUtilMgr.shortFromByte(buf, offset[0], offset);
			TCreditCnt = QUtilMgr.shortFromByte(buf, offset[0], offset);
			
			SCnt1 = QUtilMgr.shortFromByte(buf, offset[0], offset);
			DCnt2 = QUtilMgr.shortFromByte(buf, offset[0], offset);
			Blank = QUtilMgr.shortFromByte(buf, offset[0], offset);
			
			SCost = QUtilMgr.intFromByte(buf, offset[0], offset);
			Dcost = QUtilMgr.intFromByte(buf, offset[0], offset);
			TCost = QUtilMgr.intFromByte(buf, offset[0], offset);
			
			m_Data.DataReportSt.TCnt = TCnt;
			m_Data.DataReportSt.TCashCnt = TCashCnt;
			m_Data.DataReportSt.TCreditCnt = TCreditCnt;
			m_Data.DataReportSt.SCnt1 = SCnt1;
			m_Data.DataReportSt.DCnt2 = DCnt2;
			m_Data.DataReportSt.Blank = Blank;
			m_Data.DataReportSt.Dcost = Dcost;
			m_Data.DataReportSt.SCost = SCost;
			m_Data.DataReportSt.TCost = TCost;
			
		}
	}

	/**
	 * Reads all REPORT_DATA_COUNT lengths first, 4 bytes each, then each column's text in column
	 * order, and appends one row to ListReportList.
	 */
	public void RecvReportList() {
		byte[] buf = m_NetMgr.readData(QObjMgr.REPORT_DATA_COUNT * 4);

		QObjMgr.ObjReportList obj = new QObjMgr.ObjReportList();
		int[] offset = {0};
		for(int i = 0; i < QObjMgr.REPORT_DATA_COUNT; i++) {	
			int nDataLen = QUtilMgr.intFromByte(buf, offset[0], offset);
			byte[] bufData = m_NetMgr.readData(nDataLen);
			obj.m_Data[i] = QUtilMgr.byteFromString(bufData);
		}

		m_Data.ListReportList.add(obj);
	}
	
	/**
	 * Sends the phone number as a fixed 32-byte euc-kr field: a shorter number leaves the rest of
	 * the new array as zero bytes, and a longer one is cut at 32 bytes.
	 */
	public void sendLogin() {
		try {
			byte[] buff = new byte[32];

			byte[] bufPdaNum = m_PhoneNumber.getBytes("euc-kr");
			int nPdaNumLen = Math.min(bufPdaNum.length, 32);
			System.arraycopy(bufPdaNum, 0, buff, 0, nPdaNumLen);
			sendCmd(QPTCMgr.CMD_LOGIN, buff, buff.length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same 32-byte phone number field as sendLogin, sent with CMD_RELOGIN.
	 */
	public void sendReLogin() {
		try {
			byte[] buff = new byte[32];

			byte[] bufPdaNum = m_PhoneNumber.getBytes("euc-kr");
			int nPdaNumLen = Math.min(bufPdaNum.length, 32);
			System.arraycopy(bufPdaNum, 0, buff, 0, nPdaNumLen);
			sendCmd(QPTCMgr.CMD_RELOGIN, buff, buff.length);
			Log.e("tag", "reLogin");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public void sendAlive() {
		sendCmd(QPTCMgr.CMD_ALIVE);
	}

	/**
	 * Runs on m_Timer's thread, so sendAlive and any send failure handling start there.
	 */
	class TimerSendAlive extends TimerTask {
		public void run() {
			QAppMgr.this.sendAlive();
		}	
	}
	
	/**
	 * Runs on m_PriTimer's thread every TM_PRISOUND milliseconds while priority sound is on.
	 */
	class TimerPlayPri extends TimerTask {
		public void run() {
			QAppMgr.this.PlayPriSound();
		}	
	}
	
	boolean bSoundRun = false;
	Timer m_PriTimer = null;
	
	public MediaPlayer background;
	/**
	 * Looks for pri.wav under the external download folder; when found, a freshly prepared
	 * MediaPlayer plays it once per tick. When it is not found, or loading fails with an
	 * IOException, the activity is asked to play QSoundMgr.SOUND_DONE instead; the other two
	 * exceptions are only printed.
	 */
	public void PlayPriSound() {
	
		String path = Environment.getExternalStorageDirectory() + "/download";
		
		if (fileScan(path)) {
			try {
				PreWavSoundPlay();
				background.start();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				m_Activity.onSoundPlay(QSoundMgr.SOUND_DONE);
			}
		} else
		{
			m_Activity.onSoundPlay(QSoundMgr.SOUND_DONE);
		}
	}
	
	/**
	 * 500 bytes = four ints (16) + 4 × 40 + 20 + 2 × 24 + 256. Each string is cut to its field
	 * width, and a shorter one leaves the rest of its field zero. Every text field of DataConSign
	 * must be non-null for getBytes.
	 */
	public void sendConSign() {
		try {
			byte[] bufConSignNum = m_Data.DataConSign.m_ConSignNum.getBytes("euc-kr");
			byte[] bufStartPos = m_Data.DataConSign.m_StartPos.getBytes("euc-kr");
			byte[] bufEndPos = m_Data.DataConSign.m_EndPos.getBytes("euc-kr");
			byte[] bufConSignCom = m_Data.DataConSign.m_ConSignCom.getBytes("euc-kr");
			byte[] bufCarNum = m_Data.DataConSign.m_CarNum.getBytes("euc-kr");
			byte[] bufStartDate = m_Data.DataConSign.m_StartDate.getBytes("euc-kr");
			byte[] bufEndDate = m_Data.DataConSign.m_EndDate.getBytes("euc-kr");
			byte[] bufETCMemo = m_Data.DataConSign.m_ETCMemo.getBytes("euc-kr");
			
			byte[] buff = new byte[500];
			int offset = 0;
			
			offset = QUtilMgr.setByteWithInt(buff, offset, m_Data.DataConSign.m_nOrderID);
			offset = QUtilMgr.setByteWithInt(buff, offset, m_Data.DataConSign.m_nMode);
			offset = QUtilMgr.setByteWithInt(buff, offset, m_Data.DataConSign.m_nAcceptType);
			offset = QUtilMgr.setByteWithInt(buff, offset, m_Data.DataConSign.m_nAcceptUser);
			
			System.arraycopy(bufConSignNum, 0, buff, offset, Math.min(bufConSignNum.length, 40));
			offset += 40;
			System.arraycopy(bufStartPos, 0, buff, offset, Math.min(bufStartPos.length, 40));
			offset += 40;
			System.arraycopy(bufEndPos, 0, buff, offset, Math.min(bufEndPos.length, 40));
			offset += 40;
			System.arraycopy(bufConSignCom, 0, buff, offset, Math.min(bufConSignCom.length, 40));
			offset += 40;
			System.arraycopy(bufCarNum, 0, buff, offset, Math.min(bufCarNum.length, 20));
			offset += 20;
			System.arraycopy(bufStartDate, 0, buff, offset, Math.min(bufStartDate.length, 24));
			offset += 24;
			System.arraycopy(bufEndDate, 0, buff, offset, Math.min(bufEndDate.length, 24));
			offset += 24;
			System.arraycopy(bufETCMemo, 0, buff, offset, Math.min(bufETCMemo.length, 256));
			offset += 256;
			
			sendCmd(QPTCMgr.CMD_CONSIGN_ADD, buff, buff.length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}	
	}

	/**
	 * Body: order id (4), type (2), signature length (2) and the signature bytes, which is why the
	 * array is 8 bytes longer than pSign.
	 */
	public void sendSign(int nOrderID, short nType, byte[] pSign) {
		byte[] buff = new byte[8 + pSign.length];
		int offset = 0;
		
		offset = QUtilMgr.setByteWithInt(buff, offset, nOrderID);
		offset = QUtilMgr.setByteWithShort(buff, offset, nType);
		offset = QUtilMgr.setByteWithShort(buff, offset, (short)pSign.length);
		System.arraycopy(pSign, 0, buff, offset, pSign.length);
		
		sendCmd(QPTCMgr.CMD_NEWSIGN, buff, buff.length);
	}

	/**
	 * Body of 12 bytes: start date, end date and search type, one int each.
	 */
	public void sendReportSearch(int nDateF, int nDateT, int nSerarchType) {
		byte[] buff = new byte[12];
		int offset = 0;
		
		offset = QUtilMgr.setByteWithInt(buff, offset, nDateF);
		offset = QUtilMgr.setByteWithInt(buff, offset, nDateT);
		offset = QUtilMgr.setByteWithInt(buff, offset, nSerarchType);
		sendCmd(QPTCMgr.CMD_REPORT_GET, buff, buff.length);
	}
	
	public boolean sendCmd(int cmd) {
		return sendCmd(cmd, null, 0);
	}
	
	/**
	 * Each int becomes 4 bytes through setByteWithInt, so the one-, two- and three-value overloads
	 * send bodies of 4, 8 and 12 bytes.
	 */
	public boolean sendCmd(int cmd, int data1) {
		byte[] buff = new byte[4];
		int offset = 0;
		
		offset = QUtilMgr.setByteWithInt(buff, offset, data1);
		return sendCmd(cmd, buff, buff.length);
	}
	
	public boolean sendCmd(int cmd, int data1, int data2) {
		byte[] buff = new byte[8];
		int offset = 0;
		
		offset = QUtilMgr.setByteWithInt(buff, offset, data1);
		offset = QUtilMgr.setByteWithInt(buff, offset, data2);
		
		return sendCmd(cmd, buff, buff.length);
	}
	
	public boolean sendCmd(int cmd, int data1, int data2, int data3) {
		byte[] buff = new byte[12];
		int offset = 0;
		
		offset = QUtilMgr.setByteWithInt(buff, offset, data1);
		offset = QUtilMgr.setByteWithInt(buff, offset, data2);
		offset = QUtilMgr.setByteWithInt(buff, offset, data3);
		
		return sendCmd(cmd, buff, buff.length);
	}
	
	/**
	 * Joins the header and the first len bytes of body into one array so each message goes out in
	 * a single sendData call. A failed send disconnects and goes through ViewError, which starts a
	 * reconnect; the false result is still returned.
	 */
	public boolean sendCmd(int cmd, byte[] body, int len) {
		
		Log("SendCmd", "CID : " + QPTCMgr.CLIENT + ", CMD : " + cmd + ", Len : " + len, QPTCMgr.TAG_SEND);
		
		byte[] bufHead = getHead(cmd);
		boolean rev;
		if(body == null) {			
			rev = m_NetMgr.sendData(bufHead);
		} else {
			byte[] bufSend = new byte[bufHead.length + len];
			System.arraycopy(bufHead, 0, bufSend, 0, bufHead.length);
			System.arraycopy(body, 0, bufSend, bufHead.length, len);
			rev = m_NetMgr.sendData(bufSend);
		}
		
		if( rev == false ) {
			m_NetMgr.disConnect();
			ViewError(QNetworkPTC.ERROR.SEND_SOCKETERROR);
		}
		
		return rev;
	}
	
	// 8-byte header: client id, command
	public byte[] getHead(int cmd) {
		byte[] buf = new byte[QNetworkPTC.SEND_HEAD_SIZE];
		int offset = 0;
		
		offset = QUtilMgr.setByteWithInt(buf, offset, QPTCMgr.CLIENT);
		offset = QUtilMgr.setByteWithInt(buf, offset, cmd);
		return buf;
	}
	
	/**
	 * Counts the attempt and reconnects; errorCode does not change what happens.
	 */
	public void ViewError(QNetworkPTC.ERROR errorCode) {
		if(m_nReConnectedCnt <= m_nReConnectedCnt) {
			m_nReConnectedCnt++;
			doReConnect();
		}
	}
	
	/**
	 * The notice reaches the activity's view handler with obj set to {title, msg} and arg1 to the
	 * notice id.
	 */
	public void ViewNotice(String title, String msg, int itemId) {
		if(m_Activity != null && m_Activity.m_hViewEvent != null) {
			String[] sendObj = {title, msg};	
			Message Msg = m_Activity.m_hViewEvent.obtainMessage();
			Msg.what = QPTCMgr.VIEW_EVENT_NOTICE;
			Msg.obj = sendObj;
			Msg.arg1 = itemId;
			m_Activity.m_hViewEvent.sendMessage(Msg);
		}
	}

	public void ViewToast(String msg) {
		if(m_Activity != null && m_Activity.m_hViewEvent != null) {
			Message Msg = m_Activity.m_hViewEvent.obtainMessage();
			Msg.what = QPTCMgr.VIEW_EVENT_TOAST;
			Msg.obj = msg;
			m_Activity.m_hViewEvent.sendMessage(Msg);
		}
	}
	
	/**
	 * obj carries {title, msg} and arg1 the option's ordinal. MAP_DOWN_OPTION is sent as a map
	 * alert event with the option rewritten to EXIT, so the receiver sees EXIT's ordinal.
	 */
	public void ViewAlert(String title, String msg, QPTCMgr.ALERT_OPTION option) {
		if(m_Activity != null && m_Activity.m_hViewEvent != null) {
			String[] sendObj = {title, msg};	
			Message Msg = m_Activity.m_hViewEvent.obtainMessage();
			if( option.ordinal() == QPTCMgr.ALERT_OPTION.MAP_DOWN_OPTION.ordinal() ) {
				Msg.what = QPTCMgr.VIEW_EVENT_MAP_ALERT;
				option = QPTCMgr.ALERT_OPTION.EXIT;
			}else{
				Msg.what = QPTCMgr.VIEW_EVENT_ALERT;
			}
			Msg.arg1 = option.ordinal();
			Msg.obj = sendObj;
			m_Activity.m_hViewEvent.sendMessage(Msg);
		}
	}
	
	/**
	 * Calls the activity directly rather than through a handler, on whatever thread calls this.
	 */
	public void ViewNotification(String tickerText, String contentTitle, String contentText){
		if( m_Activity != null ) {
			m_Activity.onNotification(tickerText, contentTitle, contentText);
		}
	}
	
	/**
	 * Calls the activity directly, so a handler running on the network side triggers the screen
	 * change on that same thread.
	 */
	public void onEventReceiver(QPTCMgr.SCREEN_MODE _NextScreenMode) {
		if( m_Activity != null ) {
			m_Activity.onEventReceiver(_NextScreenMode);
		}
	}

	/**
	 * what carries the protocol command, so the activity's receive handler switches on the same
	 * CMD values as onReceive; the message is dropped without error when no activity or handler is
	 * set.
	 */
	public void SendRecvEvent(int _CMD) {
		if(m_Activity != null && m_Activity.m_hRecvEvent != null) {
			m_Activity.m_hRecvEvent.sendEmptyMessage(_CMD);
		}
	}
	
	public void SendRecvEvent(int _CMD, int arg1) {
		if(m_Activity != null && m_Activity.m_hRecvEvent != null) {
			Message Msg = m_Activity.m_hRecvEvent.obtainMessage();
			Msg.what = _CMD;
			Msg.arg1 = arg1;
			m_Activity.m_hRecvEvent.sendMessage(Msg);
		}
	}

	public void SendRecvEvent(int _CMD, int arg1, int arg2) {
		if(m_Activity != null && m_Activity.m_hRecvEvent != null) {
			Message Msg = m_Activity.m_hRecvEvent.obtainMessage();
			Msg.what = _CMD;
			Msg.arg1 = arg1;
			Msg.arg2 = arg2;
			m_Activity.m_hRecvEvent.sendMessage(Msg);
		}
	}
	
	public void SendRecvEvent(int _CMD, int arg1, Object obj) {
		if(m_Activity != null && m_Activity.m_hRecvEvent != null) {
			Message Msg = m_Activity.m_hRecvEvent.obtainMessage();
			Msg.arg1 = arg1;
			Msg.what = _CMD;
			Msg.obj = obj;
			m_Activity.m_hRecvEvent.sendMessage(Msg);
		}
	}
	
	
	/**
	 * Info level under the default tag; the three-argument form logs at debug level under a
	 * caller-given tag such as send or receive.
	 */
	public void Log(String _Fun, String _LogMsg) {
		android.util.Log.i(QPTCMgr.TAG_DEF, _Fun + " :: " + _LogMsg);
	}
	
	public void Log(String _Fun, String _LogMsg, String _TAG) {
		android.util.Log.d(_TAG, _Fun + " :: " + _LogMsg);
	}
	
	/**
	 * Asks LocationManager whether the GPS provider is enabled; other providers are not
	 * considered.
	 */
	public static boolean isAvailableGps(Context context) {
		LocationManager myLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return myLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Releases the previous player before making a new one, so repeated ticks hold at most one
	 * MediaPlayer. prepare is synchronous, and looping is off because the timer itself repeats the
	 * sound.
	 */
	public void PreWavSoundPlay() throws IllegalArgumentException,
			IllegalStateException, IOException {

		if(background != null)
			background.release();
		background = new MediaPlayer();
		background.setDataSource(GetFile());
		background.prepare();
		background.setLooping(false);

		background.setVolume(2.0f, 2.0f);
	}

	public String GetFile() {
		return Environment.getExternalStorageDirectory()
				+ "/download/pri.wav";
	}

	/**
	 * Returns false when the folder cannot be listed, as listFiles then gives null. A regular file
	 * listed directly in filepath whose path ends in pri.wav makes it return true; subfolders are
	 * walked, but their result does not decide the return value.
	 */
	public boolean fileScan(String filepath) {
		File[] fileList;
		fileList = new File(filepath).listFiles();
		if (fileList == null) {
			return false;
		}

		for (int i = 0; i < fileList.length; i++) {
			String path = fileList[i].getAbsolutePath();

			if (fileList[i].isDirectory()) {
				fileScan(path);
			} else {
				try {
					if (path.endsWith("pri.wav")) {
						return true;
					}
					
				} catch (NullPointerException e) {
				}
			}
		}
		return false;
	}
}
