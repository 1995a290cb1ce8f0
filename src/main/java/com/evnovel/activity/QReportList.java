/*
 * Shows one day's report as a table with three columns: a round value, a departure count and an
 * arrival count. initColumn builds the header from m_ArColumn1, and a date button with a picker
 * chooses the day. The search button sends CMD_REPORT_GET through the shared QAppMgr, and
 * onRecvReportList later refills the adapter from m_AppMgr.m_Data.ListReportSt. Tapping a count
 * cell saves the day under "ReportDate" in the "SetReport" preferences and calls cmdreport, which
 * sends a per-row order command and switches screens. When the activity is shown again, onResume
 * reads that saved day back and repeats the query, but not after the close button has set
 * bSearchDateClear.
 */
package com.evnovel.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.evnovel.manager.QAppMgr;
import com.evnovel.manager.QObjMgr;
import com.evnovel.manager.QPTCMgr;
import com.evnovel.usercontorl.QUserToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Serves as the click listener for its own buttons and as the ViewFactory that makeView
 * implements. Its static fields keep their values across instances of the activity.
 */
public class QReportList extends QBaseActivity implements View.OnClickListener, ViewSwitcher.ViewFactory

{
	/**
	 * These ids are passed to showDialog; onCreateDialog builds a dialog only for DATE_DIALOG_ID
	 * and DLG_PROGRESS and returns null for any other id.
	 */
	static final int DLG_PROGRESS = 2;
	static final int DLG_COLUMN_SIZE = 3;
	static final int DATE_DIALOG_ID = 1;
	
    	static final int         MIN_COLUMN_SIZE = 100;
    	static final int         MAX_COLUMN_SIZE = 300;
    	static final int         PLUS_COLUMN_SIZE = 5;
    
    static int ChasuWidth = 0;
    static int SCntWidth = 0;
    static int DCntWidth = 0;
    
	static boolean selectView = true;

    /**
     * initColumn reads indexes 0 to QObjMgr.REPORT_DATA_COUNT - 1 of this array, so it needs at
     * least that many labels.
     */
    static final String[]    m_ArColumn1 = {"차수","출발건","도착건"};
    static final int[]       m_ArReportColumnSize1 = {0,0,0};
    	
    /**
     * cmdreport records the last order command and date it sent here; being static, they outlive
     * this activity instance.
     */
    static int  SelectReportChasu = 0;
    static int SelectReportDate = 0;
    
    /**
     * Set true by the close button and reset to false by a count-cell tap; onResume reloads the
     * saved day only while it is false.
     */
    static boolean bSearchDateClear = false; 
    
	/**
	 * Screen width divided by the column count, used both for header cells and for each row's
	 * cells so the columns line up; for example, 1080 px over 3 columns gives 360 px per cell.
	 */
	public static int DiviWidth = 0;

	ListView         m_ListView;
	ListItemAdapter  m_ListAdapter;
	Button m_BtnClose;
	Button m_BtnColumnPlus;
	Button m_BtnColumnMinus;
	TextSwitcher     m_SwitcherSize;
	Button m_BtnDateF; // 날짜선택
	Button m_BtnSearch1; // 검색
	
	TextView  m_TvColumnTitle;
	TextView  m_TvSelectColumn;
	LinearLayout m_Llayout;

	String m_ColumnTitle = "";
	int m_nTempColumnSize = 0;
	TextView textView = null;
	/**
	 * Chooses which date set the picker reads and writes: true for the From fields (mYearF and the
	 * rest), false for the T fields.
	 */
	private boolean m_bDate = true;
	
	private static boolean m_bSearchType = true;
	private static boolean m_bUpdateColumn = false;
	
	/**
	 * Months are zero-based as in Calendar, so every place that turns them into text or a yyyyMMdd
	 * number adds 1.
	 */
	private int mYearF, mYearT, mYearNow;
	private int mMonthF, mMonthT,mMonthNow;
	private int mDayF, mDayT,mDayNow;
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // m_AppMgr has to be set before initList, because the adapter is built with it.
        m_AppMgr = QAppMgr.getInstance(this);
        
        onSetScreenMode(QPTCMgr.SCREEN_MODE.RIDER_REPORT_LIST);
        
        setContentView(R.layout.screen_report_list);
        
        initColumn();
        
		initList();
        initControl();
    }

	@Override
	protected void onPause() 
	{
		super.onPause();
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		
            // The saved value is the yyyyMMdd string written by a count-cell tap; characters 0-4
            // give the year, 4-6 the month and 6-8 the day.
            SharedPreferences pref = getSharedPreferences("SetReport", MODE_PRIVATE);
             
           String getdate = pref.getString("ReportDate", "");
           
           if(!getdate.equals("") && bSearchDateClear == false){
        	
   		   	mYearF = Integer.parseInt(getdate.substring(0, 4));
   		 	mMonthF = Integer.parseInt(getdate.substring(4, 6));
   		 	// The stored month digits are 1-based, so "03" becomes 2 to match the zero-based
   		 	// picker fields.
   		 	mMonthF--;
   		 	mDayF = Integer.parseInt(getdate.substring(6, 8));
   		 	updateDateDisplay(true);
		         
		    // Sends the report request straight from the saved number, so the list refills through
		    // onRecvReportList without pressing search.
		    m_AppMgr.sendCmd(QPTCMgr.CMD_REPORT_GET, Integer.parseInt(getdate), 0, 1);
		    
		    if(bSearchDateClear ==true){
		    
           		SharedPreferences.Editor editor = pref.edit();
   		    
   		    	editor.remove("SetReport");
   		    	editor.clear();
				editor.commit();
           	}
           }
	}

    /**
     * For each column this adds a gray header cell DiviWidth wide, followed by a 1 px spacer. The
     * search click calls removeAllViews before calling this again; without that, the header cells
     * would be added twice.
     */
    private void initColumn()
    {
    	DisplayMetrics displayMetrics = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    	
        int deviceWidth = displayMetrics.widthPixels;
        int deviceHeight= displayMetrics.heightPixels;
    	
    	DiviWidth = deviceWidth / QObjMgr.REPORT_DATA_COUNT;
    	
    	m_Llayout =  (LinearLayout)findViewById(R.id.ll_report_list);

    			for (int i = 0; i < QObjMgr.REPORT_DATA_COUNT; ++i)
    			{
    				textView = new TextView(this);
    				textView.setId(i);
    				textView.setTag("Column");
    				textView.setText(m_ArColumn1[i]);
    				textView.setPadding(0, 5, 0, 5);
    				textView.setGravity(Gravity.CENTER);
    				textView.setTextSize(20);
    				textView.setTextColor(Color.WHITE);
    				textView.setBackgroundColor(Color.GRAY);
    				textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);  
    				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams
					(DiviWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
    				
    				m_Llayout.addView(textView, p);

    				// 1px separator between header columns
    				TextView textSpace = new TextView(this);
    				textSpace.setTag("Space");
    				textSpace.setBackgroundColor(Color.WHITE);

    				LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams
					(1, LinearLayout.LayoutParams.WRAP_CONTENT);
    				m_Llayout.addView(textSpace, p2);
    			}
    }
    
    /**
     * The adapter is bound once here; ListItemAdd and DrawList only clear and refill it.
     */
    private void initList()
    {	
        m_ListView = (ListView) findViewById(R.id.lv_items_report_list);
        m_ListAdapter = new ListItemAdapter(this, m_AppMgr);
        m_ListView.setAdapter(m_ListAdapter);
        m_ListView.setTextFilterEnabled(true);
    }
    
    
    /**
     * All three date sets start at today's date, and the search button starts enabled so the first
     * query needs no pick.
     */
    private void initControl()
    {  
    	m_BtnClose = (Button) findViewById(R.id.btn_report_list_close);
        m_BtnClose.setOnClickListener(this);
  
        m_BtnDateF= (Button) findViewById(R.id.btn_report_list_date_f);
        m_BtnDateF.setOnClickListener(this);
        
        m_BtnSearch1= (Button) findViewById(R.id.btn_report_list_search1);
        m_BtnSearch1.setEnabled(true);
        m_BtnSearch1.setOnClickListener(this);
        
         final Calendar c = Calendar.getInstance();
         
	     mYearNow=mYearT=mYearF = c.get(Calendar.YEAR);
	     mMonthNow=mMonthT=mMonthF = c.get(Calendar.MONTH);
	     mDayNow=mDayT=mDayF = c.get(Calendar.DAY_OF_MONTH);
        
        updateDateDisplay(true);
        updateDateDisplay(false);
    }

    /**
     * Always writes the From date onto m_BtnDateF, whatever bType is; for example, mMonthF 2 and
     * mDayF 7 give "-03-07" after the year.
     */
    private void updateDateDisplay(boolean bType)
    {
         m_BtnDateF.setText(
                 new StringBuilder()
                         .append(mYearF).append("-")
                         .append(pad(mMonthF + 1)).append("-")
                         .append(pad(mDayF)).append(""));
    }
    
    /**
     * Stores the picked day in the From or T fields depending on m_bDate, then re-enables search,
     * which the last search click disabled.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener =
        new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, 
                                  int monthOfYear, int dayOfMonth) 
            {
            	if ( m_bDate )
            	{
	                mYearF = year;
	                mMonthF = monthOfYear;
	                mDayF = dayOfMonth;
            	}
            	else
            	{
            		mYearT = year;
	                mMonthT = monthOfYear;
	                mDayT = dayOfMonth;
            	}
                
                updateDateDisplay(m_bDate);
                
                m_BtnSearch1.setEnabled(true);
                
            }
        };

    /**
     * Under the managed-dialog API this runs once per id, and later showDialog calls reuse the
     * same dialog object.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        switch (id) 
        {
        case DATE_DIALOG_ID:
            return new DatePickerDialog(this, mDateSetListener, mYearF, mMonthF, mDayF);
        case DLG_PROGRESS:
		      ProgressDialog mDlg = new ProgressDialog(this);
		      mDlg.setMessage("데이타 로딩중...");
		      mDlg.setIndeterminate(true);
		      mDlg.setCancelable(true);
		      return mDlg;
          
        }
        
        return null;
    }

    /**
     * Resets the reused picker to the stored date each time it opens; otherwise it would still
     * show whatever was last picked.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) 
    {
        switch (id) 
        {
        case DATE_DIALOG_ID:
        	if ( this.m_bDate )
        		((DatePickerDialog) dialog).updateDate(mYearF, mMonthF, mDayF);
        	else
        		((DatePickerDialog) dialog).updateDate(mYearT, mMonthT, mDayT);
        	break;
        }
    }
    
    
    /**
     * data1 is the tapped row's adapter position, data2 a yyyyMMdd date, and data3 is 1 for the
     * departure cell or 2 for the arrival cell. Positions 0 to 6 map to commands 1 to 7, and any
     * other position maps to the 8th. After a toast, it pauses the calling thread for one second
     * and then switches to the order or pickup screen. Any data3 other than 1 or 2 does nothing.
     */
    public void cmdreport(final int data1,final int data2, short data3) throws InterruptedException
    {
    	if(data3==1){
    	m_AppMgr.m_Auto_Chasu = 100;
		 
		if(data1==0){
			m_AppMgr.sendCmd(QPTCMgr.CMD_ORDERS_1,data2);
			 SelectReportChasu = QPTCMgr.CMD_ORDERS_1;
			 SelectReportDate = data2;
		}
		else if(data1==1){
			m_AppMgr.sendCmd(QPTCMgr.CMD_ORDERS_2,data2);
			 SelectReportChasu = QPTCMgr.CMD_ORDERS_2;
			 SelectReportDate = data2;
		}
		
		else if(data1==2){
			m_AppMgr.sendCmd(QPTCMgr.CMD_ORDERS_3,data2);
			 SelectReportChasu = QPTCMgr.CMD_ORDERS_3;
			 SelectReportDate = data2;
		}
		else if(data1==3){
			m_AppMgr.sendCmd(QPTCMgr.CMD_ORDERS_4,data2);
			 SelectReportChasu = QPTCMgr.CMD_ORDERS_4;
			 SelectReportDate = data2;
		}
		else if(data1==4){
			m_AppMgr.sendCmd(QPTCMgr.CMD_ORDERS_5,data2);
			 SelectReportChasu = QPTCMgr.CMD_ORDERS_5;
			 SelectReportDate = data2;
		}
		else if(data1==5){
			m_AppMgr.sendCmd(QPTCMgr.CMD_ORDERS_6,data2);
			 SelectReportChasu = QPTCMgr.CMD_ORDERS_6;
			 SelectReportDate = data2;
		}
		else if(data1==6){
			m_AppMgr.sendCmd(QPTCMgr.CMD_ORDERS_7,data2);
			 SelectReportChasu = QPTCMgr.CMD_ORDERS_7;
			 SelectReportDate = data2;
		}
		else{
			m_AppMgr.sendCmd(QPTCMgr.CMD_ORDERS_8,data2);
			 SelectReportChasu = QPTCMgr.CMD_ORDERS_8;
			 SelectReportDate = data2;
		}
		
		 QUserToast.showToast(this, "잠시후 해당 차수로 이동합니다!");
		
		Thread.sleep(1000);
		onEventReceiver(QPTCMgr.SCREEN_MODE.ORDER_LIST);
    	}
    	else if(data3==2){
    	m_AppMgr.m_Auto_Chasu = 100;
		 
		if(data1==0){
			m_AppMgr.sendCmd(QPTCMgr.CMD_ORDERS_DEST_1,data2);
			 SelectReportChasu = QPTCMgr.CMD_ORDERS_DEST_1;
			 SelectReportDate = data2;
		}
		else if(data1==1){
			m_AppMgr.sendCmd(QPTCMgr.CMD_ORDERS_DEST_2,data2);
			 SelectReportChasu = QPTCMgr.CMD_ORDERS_DEST_2;
			 SelectReportDate = data2;
		}
		
		else if(data1==2){
			m_AppMgr.sendCmd(QPTCMgr.CMD_ORDERS_DEST_3,data2);
			 SelectReportChasu = QPTCMgr.CMD_ORDERS_DEST_3;
			 SelectReportDate = data2;
		}
		else if(data1==3){
			m_AppMgr.sendCmd(QPTCMgr.CMD_ORDERS_DEST_4,data2);
			 SelectReportChasu = QPTCMgr.CMD_ORDERS_DEST_4;
			 SelectReportDate = data2;
		}
		else if(data1==4){
			m_AppMgr.sendCmd(QPTCMgr.CMD_ORDERS_DEST_5,data2);
			 SelectReportChasu = QPTCMgr.CMD_ORDERS_DEST_5;
			 SelectReportDate = data2;
		}
		else if(data1==5){
			m_AppMgr.sendCmd(QPTCMgr.CMD_ORDERS_DEST_6,data2);
			 SelectReportChasu = QPTCMgr.CMD_ORDERS_DEST_6;
			 SelectReportDate = data2;
		}
		else if(data1==6){
			m_AppMgr.sendCmd(QPTCMgr.CMD_ORDERS_DEST_7,data2);
			 SelectReportChasu = QPTCMgr.CMD_ORDERS_DEST_7;
			 SelectReportDate = data2;
		}
		else{
			m_AppMgr.sendCmd(QPTCMgr.CMD_ORDERS_DEST_8,data2);
			 SelectReportChasu = QPTCMgr.CMD_ORDERS_DEST_8;
			 SelectReportDate = data2;
		}
		
		 QUserToast.showToast(this, "잠시후 해당 차수로 이동합니다!");
		
		Thread.sleep(1000);
		onEventReceiver(QPTCMgr.SCREEN_MODE.PICKUP_LIST);
    	}
    	
    }
    
	private void setTextView(TextView tv, int nIndex)
	{
    	tv.setPadding(5, 7, 0, 7);
    	tv.setTextSize(20);
    	tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }
    
    /**
     * Gives tv 1 px width and full parent height with a gray background, so it can act as a column
     * separator.
     */
    private void setSpaceTextView(TextView tv)
	{
		tv.setBackgroundColor(Color.GRAY);

		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams
		(1, LinearLayout.LayoutParams.MATCH_PARENT);
		
    	tv.setLayoutParams(p);
    }
    
    @Override
	public void onClick(View v)
    {
		switch ( v.getId() )
		{
		case R.id.btn_report_list_date_f:
			m_bDate = true;
			showDialog(DATE_DIALOG_ID);
			
			break;
			
		// Rebuilds the header so its widths follow the current screen width, then queries the From
		// day. Search stays disabled until a new date is picked.
		case R.id.btn_report_list_search1:
        	m_bUpdateColumn = true;
            m_bSearchType = true;
            selectView = true;
            m_Llayout.removeAllViews();
            initColumn();
            ReportListSearch(0);
            m_BtnSearch1.setEnabled(false);
            
			break;
			
		case R.id.btn_report_list_close:
			onEventReceiver(QPTCMgr.SCREEN_MODE.MAIN_MENU);
			// Stops onResume from reloading the last tapped day the next time this screen is
			// shown.
			bSearchDateClear = true;
			break;
			
		}
	}
    
    private void ReportListSearch(int nSerarchType)
    {
    	// Packs the From date as year*10000 + month*100 + day; for example, month index 2 and day
    	// 7 add 307 to year*10000.
    	int nDateF = mYearF * 10000 + (mMonthF + 1) * 100 + mDayF;
    	m_AppMgr.sendCmd(QPTCMgr.CMD_REPORT_GET, nDateF, 0, 1);
    	
    }
    
  
    /**
     * Parses both yyyyMMdd numbers and divides the millisecond gap by 86400000, the number of ms
     * in a day. The result is positive when beginDay is later and is truncated toward zero.
     */
    private long getDiffByDay(long beginDay, long endDay)
    {
    	SimpleDateFormat formatter  = new SimpleDateFormat("yyyyMMdd");
    	Date DateF = null;
    	Date DateT = null;
    	try
    	{
    		DateF = formatter.parse(String.valueOf(beginDay));
    		DateT = formatter.parse(String.valueOf(endDay));
    	}
    	catch (ParseException e)
    	{
    		e.printStackTrace();
    	}
    	
    	return (DateF.getTime() - DateT.getTime())/86400000;
    }
    
    /**
     * Left-pads values under 10 to two digits: 5 gives "05", while 12 stays "12".
     */
    private static String pad(int c)
    {
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }
    
    @Override
    public void onRecvReportList(Message msg)
    {
    	ListItemAdd();
    }
    
    
    /**
     * Inserting each entry at index 0 reverses the order, so the last ListReportSt entry becomes
     * row 0. Because cells pass the row position to cmdreport, with three entries the last one's
     * cells send the first order command.
     */
    public void ListItemAdd()
    {
        m_ListAdapter.clear();

        int nTotalCnt = m_AppMgr.m_Data.ListReportSt.size();
        for ( int index = 0; index < nTotalCnt; index++ )
        {
        	QObjMgr.ObjReportSt Order = m_AppMgr.m_Data.ListReportSt.get(index);
            m_ListAdapter.insert(Order, 0);
        }
        m_ListAdapter.notifyDataSetChanged();
    }
    
    
    /**
     * Appends entries in their stored order, pausing the calling thread 10 ms after each one.
     */
    public void DrawList()
    {
        m_ListAdapter.clear();
        
        int nTotalCnt = m_AppMgr.m_Data.ListReportList.size();
        QObjMgr.ObjReportSt obj;
        for ( int index = 0; index < nTotalCnt; index++ )
        {
        	obj = m_AppMgr.m_Data.ListReportSt.get(index);
            m_ListAdapter.add(obj);
            threadSleep(10);
        }

        m_ListAdapter.notifyDataSetChanged();
    }
    
    @Override
    public View makeView()
    {
    	TextView t = new TextView(this);
        t.setGravity(Gravity.CENTER);
        t.setTextSize(36);
        t.setTextColor(Color.WHITE);
        
        return t;
    }
    
    /**
     * Holds the two clickable count cells while their listeners are attached; only ViewItem is
     * stored as the row's tag.
     */
    static class ClickView extends Object
	{
    	TextView RScnt;
    	TextView RDcnt;
	}
    
    /**
     * Swallows any exception from the sleep, including an interrupt, so callers just carry on.
     */
    private void threadSleep(int _iTime)
    {
    	try {
    		Thread.sleep(_iTime);
    	} catch (Exception e) {
    	}
    }
    
    /**
     * Row holder kept as the row view's tag; getView fills only tv_text1 to tv_text3.
     */
    private static class ViewItem
	{
    	private TextView tv_text1;
    	private TextView tv_text2;
    	private TextView tv_text3;
    	private TextView tv_text4;
    	private TextView tv_text5;
    	private TextView tv_text6;
    	private TextView tv_text7;
    	
	}

    /**
     * Passes resource 0 to ArrayAdapter because getView inflates item_order_cnt itself.
     */
    private class ListItemAdapter extends ArrayAdapter<QObjMgr.ObjReportSt>
    {
        private LayoutInflater mLayoutInflater;
        private final QAppMgr   mAppMgr;
        
        ListItemAdapter(Context context, QAppMgr appMgr)
        {
            super(context, 0);
            mAppMgr            = appMgr;
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
        	ViewItem vItem;
        	
            // Listeners are attached only when a row is first inflated. They read v.getTag() at
            // click time instead of capturing position, so they use whatever position was set when
            // the row was last bound.
            if (convertView == null)
            {
                convertView       	= mLayoutInflater.inflate(R.layout.item_order_cnt, parent, false);
                
                ClickView holder = new ClickView();
                holder.RScnt       	= (TextView)convertView.findViewById (R.id.tv_item_ordercnt_scnt);
                holder.RScnt.setOnClickListener( new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						
						int i = mYearNow*10000 + (mMonthNow + 1) * 100 + mDayNow;
						// Saves the From date as a yyyyMMdd string with commit, so the write is
						// finished before cmdreport switches screens, and onResume can reload this
						// day on return.
						int nDateF = mYearF*10000 + (mMonthF + 1) * 100 + mDayF;
					 
						SharedPreferences pref = getSharedPreferences("SetReport", MODE_PRIVATE);
					    SharedPreferences.Editor edit = pref.edit();
					    edit.putString("ReportDate",Integer.toString(nDateF));
					    edit.commit();
						
						short viewtype=1;
						 try {
						cmdreport((Integer)v.getTag(),nDateF,viewtype);
						 } catch (InterruptedException e) {
					  
						e.printStackTrace();
						}

						// Re-arms the reload in onResume after the close button turned it off.
						bSearchDateClear=false;
						}
				});
                holder.RDcnt       	= (TextView)convertView.findViewById (R.id.tv_item_ordercnt_dcnt);
                holder.RDcnt.setOnClickListener( new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						
						int i = mYearNow*10000 + (mMonthNow + 1) * 100 + mDayNow;
						// Mirrors the departure handler, differing only in view type 2, which
						// makes cmdreport use the arrival commands and the pickup screen.
						int nDateF = mYearF*10000 + (mMonthF + 1) * 100 + mDayF;
					 
						SharedPreferences pref = getSharedPreferences("SetReport", MODE_PRIVATE);
					    SharedPreferences.Editor edit = pref.edit();
					    edit.putString("ReportDate",Integer.toString(nDateF));
					    edit.commit();
						
						short viewtype=2;
						int nPosition = position;
						 try {
						cmdreport((Integer)v.getTag(),nDateF,viewtype);
						 } catch (InterruptedException e) {
					  
						e.printStackTrace();
						}

						bSearchDateClear=false;
						}
				});
                
                vItem				= new ViewItem();
                vItem.tv_text1 = (TextView)convertView.findViewById (R.id.tv_item_ordercnt_chasu);
                vItem.tv_text2 	= (TextView)convertView.findViewById (R.id.tv_item_ordercnt_scnt);
                vItem.tv_text3 	= (TextView)convertView.findViewById (R.id.tv_item_ordercnt_dcnt);
                
                // Same width as the header cells, so the values sit under their titles.
                vItem.tv_text1.setWidth(DiviWidth);
                vItem.tv_text2.setWidth(DiviWidth);
                vItem.tv_text3.setWidth(DiviWidth);
                
                convertView.setTag(vItem);
            }
            else
            {
            	vItem = (ViewItem)convertView.getTag();
            }
            
            int nColorRes;
            // Alternates two background selectors by row parity; even positions get gray1.
            if (position % 2 == 0)
            {
            	nColorRes = R.drawable.selector_item_gray1;
            }
            else
            {
            	nColorRes = R.drawable.selector_item_gray2;
            }
            
            convertView.setBackgroundResource(nColorRes);
         
           // Shows the entry's three numbers, while the tags set just below carry the position,
           // not m_Chasu, to cmdreport.
           final QObjMgr.ObjReportSt item = getItem(position);
           vItem.tv_text1.setText(Integer.toString(item.m_Chasu));
           vItem.tv_text2.setText(Integer.toString(item.m_SCnt));
            vItem.tv_text3.setText(Integer.toString(item.m_DCnt));
            // a recycled row's count cells tap through to the position they show
            vItem.tv_text2.setTag(position);
            vItem.tv_text3.setTag(position);
            return convertView;
        }
    }

}
