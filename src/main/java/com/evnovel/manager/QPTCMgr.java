/*
 * Collects the fixed integer codes of the client-server command set, view event kinds, text tag
 * strings and two enums for screen and alert states. The class has no state or methods, and other
 * code compares received codes against these constants to choose what to do. Each code is a static
 * final int, so its value is copied into compiled callers, and changing one means rebuilding them.
 * Two codes with the same value cannot both be case labels in one switch.
 */
package com.evnovel.manager;

public class QPTCMgr {
	
	/**
	 * Two fixed int markers written as hex literals; nothing in this class gives them further
	 * meaning.
	 */
	public static final int SERVER = 0x418A6E8;
	public static final int CLIENT = 0xe0dd1c;
	
	public static final int CMD_LOGIN = 1;
	public static final int CMD_REQUEST = 2; // 오더 데이타
	/**
	 * CMD_SUCCESS has the value 4, the same as G_TOST_MESSAGE further down, so the two cannot be
	 * told apart by value alone.
	 */
	public static final int CMD_SUCCESS = 4;
	public static final int CMD_REPORT_GET = 4103;
	public static final int CMD_REPORT_LIST = 4104;
	public static final int CMD_REPORT_LIST1 = 4105;
	
	public static final int CMD_CONSIGN_GET = 4101; 
	public static final int CMD_CONSIGN_ADD = 4102; 
	
	public static final int CMD_TEAM_CNTV1 = 3006;
	public static final int CMD_TEAM_CNTV2 = 3007;
	
	//전체 주문 보기
	//SDName 출발지 구
	//SSName 출발지 동
	//DDName 도착지 구
	//DSName 도착지 동
	public static final int CMD_ORDERS = 1001;
	/**
	 * The nine variants run from 1010 through 1018 in order, so variant n is CMD_ORDERS_0 + n; for
	 * example, 1010 + 3 = 1013 = CMD_ORDERS_3.
	 */
	public static final int CMD_ORDERS_0 = 1010;
	public static final int CMD_ORDERS_1 = 1011;
	public static final int CMD_ORDERS_2 = 1012;
	public static final int CMD_ORDERS_3 = 1013;
	public static final int CMD_ORDERS_4 = 1014;
	public static final int CMD_ORDERS_5 = 1015;
	public static final int CMD_ORDERS_6 = 1016;
	public static final int CMD_ORDERS_7 = 1017;
	public static final int CMD_ORDERS_8 = 1018;
	
	
	/**
	 * The destination variants follow the same pattern from 1100, so CMD_ORDERS_DEST_0 + 8 = 1108
	 * = CMD_ORDERS_DEST_8.
	 */
	public static final int CMD_ORDERS_DEST_0 = 1100;
	public static final int CMD_ORDERS_DEST_1 = 1101;
	public static final int CMD_ORDERS_DEST_2 = 1102;
	public static final int CMD_ORDERS_DEST_3 = 1103;
	public static final int CMD_ORDERS_DEST_4 = 1104;
	public static final int CMD_ORDERS_DEST_5 = 1105;
	public static final int CMD_ORDERS_DEST_6 = 1106;
	public static final int CMD_ORDERS_DEST_7 = 1107;
	public static final int CMD_ORDERS_DEST_8 = 1108;
	
	//라이더가 다 배송한거 보기
	public static final int CMD_PICKUPS = 1002; 
	//전체 수량 보기 공통으로 쓰임
	public static final int CMD_ALLCNT = 1003; 
	public static final int CMD_NOTICES = 1004; 
	//옛날 주문 
	public static final int CMD_OLDORDER = 1005; 
	//옛날 배송한거 
	public static final int CMD_OLDPICKUP = 1006; 
	
	public static final int CMD_O_DETAIL = 5; 
	
	//사는 사람 정보
	public static final int CMD_CU_DETAIL = 13; 
	
	//파는 사람 정보
	public static final int CMD_N_DETAIL = 6; 
	
	//라이더 출근
	public static final int CMD_SIGN = 3410;	   
	
	//주문 취소
	public static final int CMD_ORDER_CANCEL = 2008;	   
	
	//리라이더
	public static final int CMD_REORDER = 4005;
	
	//리라이더 위치보기
	public static final int CMD_RIDER_POS = 3500;
	
	//리라이더 요청
	public static final int CMD_REORDER_REQ = 9;
	
	//라이더 정보
	public static final int CMD_RIDER_INFO = 3200;
	
	//라이더 주문올시 오류
	public static final int CMD_ORDERFAIL = 4003;	      	     
	//라이더 주문올시 성공
	public static final int CMD_ORDEROK = 2007;	     
	//주문받음 시작할때    
	public static final int CMD_PICKUP = 3411;	    
	public static final int CMD_LOGINOK = 4011;
	public static final int CMD_ORDERPRI = 2002;
	public static final int CMD_LOGINFAIL = 2005;
	
	public static final int CMD_RELOGIN = 14;
	
	//주문 삭제
	public static final int CMD_ORDERDEL = 4002;
	
	//주문 취소 요청
	public static final int CMD_ORDERCANCEL =  4004;
	
	
	//업무끝
	public static final int CMD_WORK_OFF =  3105;
	 
	
	//출근후 준비 끝
	public static final int CMD_ATTEND =  3104;
	
	
	//조합의 신규기사 등록시 
	public static final int CMD_NEWSIGN =  3413;
	

	public static final int CMD_ORDER = 2001;
	//주문왔을때
	public static final int CMD_NOTICE_MSG = 2003;
	//공지
	
	//카드 정보 받기
	public static final int CMD_CARD_RESULT = 11009;
	
	//스마트콜 결제 사용시
	public static final int CMD_PAY_SMART = 7777;
	
	public static final int CMD_ALIVE = 3000;
	
	public static final int CMD_ROUSEN_NAME_UPDATE = 7000;
	
	                                      
	public static final int G_TOST_MESSAGE 	 	    = 4;     //토스트 메세지
	
	
	
	/**
	 * Text tags whose values differ from their constant names; for example, TAG_DEF holds QAppMgr.
	 */
	public static final String TAG_DEF = "QAppMgr";
	public static final String TAG_RECV = "QRecv";
	public static final String TAG_RECEIVER_CUR = "QReceiverCur";
	public static final String TAG_RECEIVER_NEXT = "QReceiverNext";
	public static final String TAG_SEND = "QSend";
	
	/**
	 * View event kinds are numbered 0 to 3 and then 5; no constant here takes the value 4.
	 */
	public static final int VIEW_EVENT_TOAST = 0;
	public static final int VIEW_EVENT_ALERT = 1;
	public static final int VIEW_EVENT_ERROR = 2;
	public static final int VIEW_EVENT_NOTICE = 3;
	public static final int VIEW_EVENT_MAP_ALERT = 5;
	
	/**
	 * Screen states in a fixed order. NONE comes first, so its ordinal is 0, and inserting a new
	 * entry shifts the ordinal of every entry after it.
	 */
	public enum SCREEN_MODE 
	{
		NONE, //기본값
		LOADING,
		ORDER_LIST,
		PICKUP_LIST,
		DONE_LIST,
		NOTICE_LIST,
		MAIN_MENU,
		RIDER_REPORT,
		RIDER_REPORT_LIST,
		RIDER_REPORT_LIST1,
		ORDER_DETAIL,
		CUSTOMER_DETAIL,
		OPTION,
		CONSIGN_DETAIL,
		SIGN,
		CONFIG,
		APP_EXIT,
		ORDER_CANCEL
		
	}
	
	/**
	 * Alert choices, with NONE first at ordinal 0 as in SCREEN_MODE.
	 */
	public enum ALERT_OPTION 
	{
		NONE,
		RIDER_INFO,
		EXIT,
		MAP_DOWN_OPTION
	}
}
