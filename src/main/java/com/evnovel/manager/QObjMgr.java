/*
 * Holds the client's data model as plain nested classes with public fields and no behaviour beyond
 * constructors, which set numbers to zero and single strings to empty strings. A QObjMgr instance
 * keeps one working object for most of these types, plus a set of Vector lists, and its
 * constructor creates all of them, so none is null until a caller replaces it. Callers read and
 * write the fields directly. Nothing here checks or copies them, and nothing locks them beyond the
 * per-call locking Vector does itself.
 */
package com.evnovel.manager;

import java.util.Vector;

public class QObjMgr {

	/**
	 * A fixed-size row of text cells. Its length is read from REPORT_DATA_COUNT when each row is
	 * built, and its elements start as null, unlike the empty strings used by the other classes.
	 */
	public static class ObjReportList
	{
		public String[] m_Data;
		public ObjReportList()
		{
			m_Data = new String[QObjMgr.REPORT_DATA_COUNT]; 
		}
	}
	
	/**
	 * Every text field starts as an empty string, so a freshly built object can be compared or
	 * measured with length() without a null check; the four int fields start at zero.
	 */
	public static class ObjConSign
	{
		public int m_nOrderID;
		public int m_nMode;
		public int m_nAcceptType;
		public int m_nAcceptUser;
		
		public String m_ConSignNum;
		public String m_StartPos;
		public String m_EndPos;
		public String m_ConSignCom;
		public String m_CarNum;
		public String m_StartDate;
		public String m_EndDate;
		public String m_ETCMemo;
		
		public ObjConSign()
		{
			m_nOrderID = 0;
			m_nMode = 0;
			m_nAcceptType = 0;
			m_nAcceptUser = 0;
			
			m_ConSignNum = "";
			m_StartPos = "";
			m_EndPos = "";
			m_ConSignCom = "";
			m_CarNum = "";
			m_StartDate = "";
			m_EndDate = "";
			m_ETCMemo = "";
		}
	}
	
	public static class ObjNotice
	{
		public int m_ID;
		public String m_Title;
		public String m_Body;
		
		public ObjNotice()
		{
			m_ID = 0;
			m_Title = "";
			m_Body = "";
		}
	}
	
	/**
	 * Carries only a distance value, starting at zero; QObjMgr keeps no working instance or list
	 * of this type.
	 */
	public static class Deviceitem
	{
		public int m_Distance;
		public Deviceitem()
		{
			m_Distance =0;
		}
	}	
	
	/**
	 * The counts are short fields, which hold at most 32767 and wrap past it, while the three cost
	 * totals are 64-bit long values.
	 */
	public static class ObjReportSt
	{
		public short TCnt ;
		public short TCashCnt ;
		public short TCreditCnt ;
		public short SCnt1;
		public short DCnt2;
		public short Blank;
		
		public long Dcost;
		public long SCost;
		public long TCost;
		
		/**
		 * These three ints have the same names as the fields of ObjOrderCnt but are separate
		 * storage, so filling one type does not update the other.
		 */
		public int m_Chasu;
		public int m_SCnt;
		public int m_DCnt;
		
		public ObjReportSt()
		{
			TCnt = 0;
			TCashCnt = 0;
			TCreditCnt = 0;
			SCnt1 = 0;
			DCnt2 = 0;
			Blank = 0;
			
			Dcost = 0;
			SCost = 0;
			TCost = 0;
			
			m_Chasu = 0;
			m_SCnt = 0;
			m_DCnt = 0;
		}
	}
	
	public static class ObjOrderCnt
	{
		public int m_Chasu;
		public int m_SCnt;
		public int m_DCnt;
		
		public ObjOrderCnt()
		{
			m_Chasu = 0;
			m_SCnt = 0;
			m_DCnt = 0;
		}
	}
	
	public static class ObjTeamCnt
	{
		public int m_OrderID;
		public String m_TDef;
		public int m_TSCnt;
		public int m_TCCnt;
		public int m_TDCnt;
		public int m_TACnt;
		public int m_TChasu;
		public String m_TDMark;
		public int m_DepartID;
		public int m_DCode;
		
		public int m_LocalCnt;
		public int m_AllCnt;
		
		public ObjTeamCnt()
		{
			m_OrderID = 0;
			m_TDef = "";
			m_TSCnt = 0;
			m_TCCnt = 0;
			m_TDCnt = 0;
			m_TACnt = 0;
			m_TChasu = 0;
			m_TDMark = "";
			
			m_DepartID = 0;
			m_DCode = 0;
			m_LocalCnt = 0;
			m_AllCnt = 0;
		}
	}
	
	//SDName 출발지 구
	//SSName 출발지 동
	//DDName 도착지 구
	//DSName 도착지 동
	public static class ObjOrder
	{
		public int m_OrderID;
		public int m_State;
		public String m_SDName;
		public String m_SSName;
		public String m_DDName;
		public String m_DSName;
		public int m_Cost;
		public int m_CMemo;
		public String m_BMemo;
		public String m_SType;
		public int m_OCoID;
		public int m_X;
		public int m_Y;
		/**
		 * Position is stored twice, as int m_X/m_Y and as double m_Long/m_Lat, all starting at
		 * zero; the constructor derives neither pair from the other.
		 */
		public double m_Long;
		public double m_Lat;
		
		public int m_Distance;
		/**
		 * Distance is held both as an int and as a string, and nothing here keeps the two in step.
		 */
		public String m_strDistance;
		public boolean m_bGic;
		public int m_SortID;
		public long m_PTime;
		/**
		 * The constructor does not set this field, so it starts at zero only through Java's
		 * default for int fields.
		 */
		public int m_autochasu;
		
		public int m_Closeing;
		public ObjOrder()
		{
			m_OrderID = 0;
			m_State = 0;
			m_SDName = "";
			m_SSName = "";
			m_DDName = "";
			m_DSName = "";
			m_Cost = 0;
			m_CMemo = 0;
			m_BMemo = "";
			m_SType = "";
			m_OCoID = 0;
			m_X = 0;
			m_Y = 0;
			m_Long = 0;
			m_Lat = 0;
			
			m_Distance = 0;
			m_strDistance = "";
			m_bGic = false;
			m_SortID = 0;
			m_PTime = 0;
			
			m_Closeing = 0;
		}
		
	}
	
	public static class ObjSaveGPS
	{
		public double m_Longitude;
		public double m_Latitude;
		public double m_Altitude;
		/**
		 * The Temp coordinates are a separate set from the three above, each starting at zero.
		 */
		public double m_TempLongitude;
		public double m_TempLatitude;
		public double m_TempAltitude;
		public boolean m_bGPSSend;
		public boolean m_bGPSState;
		public boolean m_bGPSView;
		public boolean m_bGPSRecvUpdate;
		public String m_ProviderName;
		
		public boolean m_bNetworkProvider;
		public boolean m_bNetworkProviderSned;
		
		public boolean m_bGPSProvider;
		public boolean m_bGPSProviderSend;
		
		public boolean m_bGPSLockStart;
		public boolean m_bGPSLockFix;
		public boolean m_bGPSLockStop;
		
		public ObjSaveGPS()
		{
			m_Longitude = 0;
			m_Latitude = 0;
			m_Altitude = 0;
			m_TempLongitude = 0;
			m_TempLatitude = 0;
			m_TempAltitude = 0;
			
			m_bGPSSend = false;
			m_bGPSState = false;
			
			// This is the only flag in the class that starts true; every other boolean here starts
			// false.
			m_bGPSView = true;
			
			m_bGPSRecvUpdate = false;
			
			m_ProviderName = "";
			
			m_bNetworkProvider = false;
			m_bNetworkProviderSned = false;
			
			m_bGPSProvider = false;
			m_bGPSProviderSend = false;
			
			m_bGPSLockStart = false;
			m_bGPSLockFix = false;
			m_bGPSLockStop = false;
		}
	}
	
	
	public static class ObjOrderDetail
	{
		public int m_OrderID;
		/**
		 * State, the chasu fields and m_Internet are short here, unlike the int m_State in
		 * ObjOrder, so a value copied from there must fit in 16 bits or it is cut when cast.
		 */
		public short m_State;
		public int m_OPayTypeA;
		public int m_OPayTypeB;
		public int m_Cost;
		public int m_SDate;
		public int m_DDate;
		public short m_SChasu;
		public short m_DChasu;
		public short m_Internet;
		public String m_OCoName;
		public String m_ODCName;
		public String m_ODCDName;
		public String m_ODCTel;
		public String m_ODSCName;
		public String m_ODSDName;
		public String m_ODSCTel;
		public String m_ODDCName;
		public String m_ODDDName;
		public String m_ODDCTel;
		public String m_ODSDDName;
		public String m_ODDDDName;
		public String m_ODOMemo;
		public String m_ODStime;
		public String m_ODDTime;
		public String m_ODODelay;
		public String m_ODDate2;
		public String m_ODDate3;
		public String m_ODDate4;
		public String m_OdCallNum;
		
		public ObjOrderDetail()
		{
			m_OrderID = 0;
			m_State = 0;
			m_OPayTypeA = 0;
			m_OPayTypeB = 0;
			m_Cost = 0;
			m_SDate = 0;
			m_DDate = 0;
			m_SChasu = 0;
			m_DChasu = 0;
			m_Internet = 0;
			m_OCoName = "";
			m_ODCName = "";
			m_ODCDName = "";
			m_ODCTel = "";
			m_ODSCName = "";
			m_ODSDName = "";
			m_ODSCTel = "";
			m_ODDCName = "";
			m_ODDDName = "";
			m_ODDCTel = "";
			m_ODSDDName = "";
			m_ODDDDName = "";
			m_ODOMemo = "";
			m_ODStime = "";
			m_ODDTime = "";
			m_ODODelay = "";
			m_ODDate2 = "";
			m_ODDate3 = "";
			m_ODDate4 = "";
			m_OdCallNum = "";
		}		
	}
	
	public static class ObjCustomerDetail
	{
		public String m_Customer;
		public String m_Quarter;
		public String m_Charge;
		public String m_Tel1;
		public String m_Tel2;
		public String m_Position;
		public int m_nX;
		public int m_nY;
		public ObjCustomerDetail()
		{
			m_Customer = "";
			m_Quarter = "";
			m_Charge = "";
			m_Tel1 = "";
			m_Tel2 = "";
			m_Position = "";
			m_nX = 0;
			m_nY = 0;
		}
	}

	/**
	 * Each list starts empty. Vector locks each single call, but a read followed by a write across
	 * two calls still needs outside synchronisation.
	 */
	public Vector<ObjOrder> 				ListOrder;
	/**
	 * ListDone holds ObjOrderCnt entries while DataDone below is an ObjOrder, so DataDone cannot
	 * be added to this list as it is.
	 */
	public Vector<ObjOrderCnt> 				ListDone;
	public Vector<ObjOrder> 				ListDest;
	public Vector<ObjNotice> 				ListNotice;
	/**
	 * Holds boxed Integer values, so adding an int autoboxes it and reading one back unboxes it.
	 */
	public Vector<Integer> 					ListRiderReport;
	public Vector<ObjReportList>			ListReportList;
	public Vector<ObjTeamCnt>				ListTeamCnt;
	public Vector<ObjReportSt>				ListReportSt;
	
	/**
	 * Single working objects, one per kind, with two separate ObjOrder instances in DataOrder and
	 * DataDone.
	 */
	public ObjNotice DataNotice;
	public ObjOrder DataOrder;
	public ObjOrder DataDone;
	public ObjOrderDetail DataODeatil;
	public ObjReportSt DataReportSt;
	public ObjCustomerDetail DataCDeatil;
	public ObjConSign DataConSign;
	public ObjSaveGPS SaveGPS;
	public ObjTeamCnt DataTeamCnt;
	
	/**
	 * Public static and not final, so it can change at run time. A new value only sizes
	 * ObjReportList rows built afterwards; existing rows keep their old length.
	 */
	public static int REPORT_DATA_COUNT = 3;
	public static int REPORT_DATA_COUNT2 = 7;
	
	/**
	 * Creates every working object first and then every list, leaving all of them empty or at
	 * their default values.
	 */
	public QObjMgr()
	{
		DataNotice = new ObjNotice();
		DataOrder = new ObjOrder();
		DataDone = new ObjOrder();
		DataODeatil = new ObjOrderDetail();
		DataReportSt = new ObjReportSt();
		DataCDeatil = new ObjCustomerDetail();
		DataConSign = new ObjConSign();
		SaveGPS = new ObjSaveGPS();
		DataTeamCnt = new ObjTeamCnt();
		
		ListOrder      = new Vector<ObjOrder>();
		ListDone       = new Vector<ObjOrderCnt>();
		ListDest       = new Vector<ObjOrder>();
		ListNotice     = new Vector<ObjNotice>();
		ListRiderReport     = new Vector<Integer>();
		ListReportList     = new Vector<ObjReportList>();
		ListTeamCnt     = new Vector<ObjTeamCnt>();
		ListReportSt     = new Vector<ObjReportSt>();
	}

}
