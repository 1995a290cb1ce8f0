/*
 * Activity for a report screen that takes a start and end date, asks the app manager for report
 * data and shows the totals it gets back. The date buttons open a shared date picker, and the
 * search handlers check the range in ReportListSearch before sending QPTCMgr.CMD_REPORT_GET and
 * showing a progress dialog. That dialog is closed in onRecvReportList1, which refills the summary
 * views. Header columns can be resized through a popup that steps a working width between 100 and
 * 300 pixels and saves it into the app manager's size array for the current mode. The static flags
 * m_bSearchType and selectView carry the chosen mode to the static list adapter, which picks its
 * row layout from them.
 */
package com.evnovel.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.evnovel.manager.QAppMgr;
import com.evnovel.manager.QObjMgr;
import com.evnovel.manager.QPTCMgr;
import com.evnovel.usercontorl.QUserToast;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class QReportList1 extends QBaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,ViewSwitcher.ViewFactory {
    /**
     * Pixel bounds and step for the column-width popup; onPrepareDialog and the +/- handlers
     * disable a button once a step reaches a bound.
     */
    static final int MIN_COLUMN_SIZE   = 100;
    static final int MAX_COLUMN_SIZE   = 300;
    static final int PLUS_COLUMN_SIZE  = 5;

    /**
     * Managed dialog ids passed to showDialog and switched on in onCreateDialog and
     * onPrepareDialog, so each must stay distinct.
     */
    static final int DLG_COLUMN_SIZE   = 3;
    static final int DLG_PROGRESS      = 2;
    static final int DATE_DIALOG_ID    = 1;

    static int ChasuWidth = 0;
    static int SCntWidth    = 0;
    static int DCntWidth    = 0;
    /**
     * Static so the static ListItemAdapter can read it; true picks the three-cell row layout,
     * false the eight-cell one.
     */
    static   boolean selectView = false;

    /**
     * Static, so the chosen mode outlives this activity instance; true selects m_ArColumn1 labels
     * and m_ArReportColumnSize1 widths, false the second set of each.
     */
    private static boolean m_bSearchType = true;
	private static boolean m_bUpdateColumn = false;
	
    /**
     * Pixel width of each header column and list cell, set in initColumnStatistics; it stays 0
     * until that method runs.
     */
    public static int DiviWidth = 0;
	/**실적현황 컬럼명**/
	static final String m_ArColumn1[] = {"차수",	"출발건",	"도착건"};
	static final String m_ArColumn2[] = {"도건",	"도현",	"도신",
								         "출건",	"출요",	"도착현건",	"도착요"};
	static final int	 m_ArReportColumnSize1[] = {0, 0, 0};
	
    Button 				 m_BtnClose;
    Button 				 m_BtnColumnMinus;
    Button 	    	 	 m_BtnColumnPlus;
    Button 				 m_BtnDateF;
    Button 				 m_BtnDateT;
    Button 				 m_BtnSearch2;

    ListView 			 m_ListView;
    ListItemAdapter 	 m_ListAdapter;

    TextSwitcher         m_SwitcherSize;

    LinearLayout         m_Llayout;

    TextView			 m_TCnt;
    TextView			 m_TCashCnt;
    TextView			 m_TCreditCnt;
    TextView 			 m_SCnt;
    TextView			 m_SCost;
    TextView 			 m_DCnt;
    TextView 			 m_DCost;
    TextView 			 m_TCost;
    
    String               m_ColumnTitle = "";
    TextView   		     m_TvColumnTitle;
    TextView			 m_TvSelectColumn;
    /**
     * Working width edited in the size popup; it is copied from the clicked column and only
     * written back when the user saves.
     */
    int 				 m_nTempColumnSize = 0;  // 컬럼크기 임시변수
    
    /**
     * From (F) and to (T) query dates plus today's date (Now), all captured in initControl; months
     * are zero-based, as Calendar.MONTH returns them.
     */
    private int 		 mYearF;
    private int 		 mYearT;
    private int 		 mYearNow;
    private int 		 mMonthF;
    private int 		 mMonthT;
    private int 		 mMonthNow;
    private int 		 mDayF;
    private int 		 mDayT;
    private int 		 mDayNow;

    QObjMgr.ObjReportSt   m_objreport;

    TextView textView = null;

    /**
     * True while the picker edits the start date, false for the end date; the date buttons set it
     * before showDialog, and onPrepareDialog and the date listener read it.
     */
    private boolean m_bDate = true;
    /**
     * Guards the body of onCreate; onRecvReportList1 clears it before calling onCreate(null), so
     * that call skips setup, and only the guarded block sets it back to true.
     */
    private boolean m_bViewReFlash = true;
    
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	 
        if (m_bViewReFlash == true)
        {
            // setContentView must precede initControl and init, since both look views up by id,
            // and m_AppMgr must be set before any data is read.
            super.onCreate(savedInstanceState);
            m_AppMgr = QAppMgr.getInstance(this);
            onSetScreenMode(QPTCMgr.SCREEN_MODE.RIDER_REPORT_LIST1);
            setContentView(R.layout.screen_report_list1);
            initControl();
            init();
            m_bViewReFlash = true;
        }
	}
	
    /**
     * @brief	차수 컬럼 통계 초기화
     */
    private void initColumnStatistics()
    {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int deviceWidth  = displayMetrics.widthPixels;
        int deviceHeight = displayMetrics.heightPixels;
 
        // Integer division: a 1080-pixel screen with 7 columns gives 154 pixels per column.
        DiviWidth = deviceWidth / QObjMgr.REPORT_DATA_COUNT2;

        m_Llayout = (LinearLayout) findViewById(R.id.ll_report_list);

        // Each header is a TextView whose id is its column index and whose tag is "Column",
        // followed by a 1-pixel spacer tagged "Space"; updateColumn uses the tags to skip spacers,
        // and saveColumnSize uses the id as an array index.
        for (int i = 0 ; i < QObjMgr.REPORT_DATA_COUNT2 ; ++i )
        {
        	//TextView
        	textView = new TextView(this);
        	textView.setId(i);
        	textView.setTag("Column");
        	textView.setText(m_ArColumn2[i]);
        	textView.setPadding(0, 5, 0, 5);
        	textView.setGravity(Gravity.CENTER);
        	textView.setTextSize(20);
        	textView.setTextColor(Color.WHITE);
        	textView.setBackgroundColor(Color.GRAY);
        	textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            textView.setOnClickListener(this);
            LayoutParams p = new LayoutParams(DiviWidth, LayoutParams.WRAP_CONTENT);
            m_Llayout.addView(textView, p);                        					

            //TextSpace
            TextView textSpace = new TextView(this);
            textSpace.setTag("Space");
            textSpace.setBackgroundColor(Color.WHITE);
            LayoutParams p2 = new LayoutParams(1, LayoutParams.WRAP_CONTENT);
            m_Llayout.addView(textSpace, p2);
        }    
            
    }
	
    private void initList()
    {
    	// The adapter starts empty; row content comes from items added to it, and row layout from
    	// the static selectView flag.
    	m_ListView    = (ListView) this.findViewById(R.id.lv_items_report_list);
    	m_ListAdapter = new ListItemAdapter(this,m_AppMgr);
    	m_ListView.setAdapter(m_ListAdapter);
        m_ListView.setTextFilterEnabled(true);
        m_ListView.setOnItemClickListener(this);
    }
    
    private void initControl()
    {
    	// Binds the close, date and second-search buttons, then seeds all three dates with today
    	// so both date buttons show today before any pick.
    	m_BtnClose = (Button) findViewById(R.id.btn_report_list_close);
    	m_BtnClose.setOnClickListener(this);

        m_BtnDateF = (Button) findViewById(R.id.btn_report_list_date_f);
        m_BtnDateF.setOnClickListener(this);

        m_BtnDateT = (Button) findViewById(R.id.btn_report_list_date_t);
        m_BtnDateT.setOnClickListener(this);

        m_BtnSearch2 = (Button) findViewById(R.id.btn_report_list_search2);
        m_BtnSearch2.setEnabled(true);
        m_BtnSearch2.setOnClickListener(this);
        
        // 현재날짜
        final Calendar c = Calendar.getInstance();
        mYearNow = mYearT = mYearF = c.get(Calendar.YEAR);
        mMonthNow = mMonthT = mMonthF = c.get(Calendar.MONTH);
        mDayNow = mDayT = mDayF = c.get(Calendar.DAY_OF_MONTH);

        updateDateDisplay(true);
        updateDateDisplay(false);
    }

    /**
     * @brief	컬럼 사이즈 변경
     */
    private void updateColumn()
    {
        // nColumnIdx counts only "Column" children, so with spacers between them children 0, 2 and
        // 4 map to indices 0, 1 and 2; every child must be a TextView with a non-null tag.
        int nCount = m_Llayout.getChildCount();
        int nColumnIdx = 0;

        for (int i = 0 ; i < nCount ; ++i )
        {
            TextView tv = (TextView)m_Llayout.getChildAt(i);
            if (tv.getTag().equals("Column"))
            {
            	LayoutParams p;
                // The mode picks both the label array and the app manager's width array, so the
                // two stay paired per mode.
                if (m_bSearchType)
                {
                	p = new LayoutParams(m_AppMgr.m_ArReportColumnSize1[nColumnIdx], LayoutParams.WRAP_CONTENT);
                	tv.setText(m_ArColumn1[nColumnIdx]);
                }
                else
                {
                    p = new LayoutParams(m_AppMgr.m_ArReportColumnSize2[nColumnIdx], LayoutParams.WRAP_CONTENT);
                	tv.setText(m_ArColumn2[nColumnIdx]);
                }

                tv.setLayoutParams(p);

                ++nColumnIdx;
            }

        }
    }    
    
    /**
     * Runs from the popup's save button; it does nothing when no column has been clicked yet.
     */
    private void saveColumnSize()
    {
        if (m_TvSelectColumn != null)
        {
            // The id is the column index given in initColumnStatistics, so it selects the matching
            // slot in the size array.
            int nColumnIndex = m_TvSelectColumn.getId();

            if (m_bSearchType)
            {
                m_AppMgr.m_ArReportColumnSize1[nColumnIndex] = m_nTempColumnSize;
            }
            else
            {
            	m_AppMgr.m_ArReportColumnSize2[nColumnIndex] = m_nTempColumnSize;
            }

            LayoutParams p = new LayoutParams(m_nTempColumnSize, LayoutParams.WRAP_CONTENT);
            m_TvSelectColumn.setLayoutParams(p);

            // Set after the width is stored; ShowColumnDialog cleared it when the popup opened.
            m_bUpdateColumn = true;
        }
    }
    
    /**
     * @brief	날짜화면 갱신
     * @param	[in] bType true : 시작일, false : 종료일
     */
    private void updateDateDisplay(boolean bType)
    {
        // Builds yyyy-MM-dd, adding 1 to the zero-based month; month index 0 and day 5 give the
        // suffix "-01-05".
        if (bType)
        {
            m_BtnDateF.setText( new StringBuilder().append(mYearF).append("-").append(pad(mMonthF + 1)).append("-").append(pad(mDayF)).append("") );
        }
        else
        {
        	m_BtnDateT.setText( new StringBuilder().append(mYearT).append("-").append(pad(mMonthT + 1)).append("-").append(pad(mDayT)).append("") );
        }

    }
    
    @Override
    protected Dialog onCreateDialog(int id) 
    {
        // Android builds each managed dialog once per id and reuses it, so state for each showing
        // is applied in onPrepareDialog.
        Dialog dialog = null;

        switch (id)
        {
        	 case DATE_DIALOG_ID:
                 // Starts on the from date; onPrepareDialog moves it to whichever date m_bDate
                 // selects before each showing.
                 dialog = new DatePickerDialog(this, mDateSetListener, mYearF, mMonthF, mDayF);
                 break;

            case DLG_COLUMN_SIZE:
                View textColumnView = LayoutInflater.from(this).inflate(R.layout.popup_column, null);

                // TextView
                m_TvColumnTitle = (TextView)textColumnView.findViewById(R.id.tv_column_title);

                // Switcher
                m_SwitcherSize = (TextSwitcher)textColumnView.findViewById(R.id.switcher_column_size);
                // The factory must be set before the first setText, since the switcher builds its
                // child views through makeView.
                m_SwitcherSize.setFactory(this);

                // Animation
                Animation in = AnimationUtils.loadAnimation(this,android.R.anim.fade_in);
                Animation out = AnimationUtils.loadAnimation(this,android.R.anim.fade_out);
                m_SwitcherSize.setInAnimation(in);
                m_SwitcherSize.setOutAnimation(out);

                // Button
                m_BtnColumnMinus = (Button)textColumnView.findViewById(R.id.btn_column_size_minus);
                m_BtnColumnMinus.setOnClickListener(this);
                m_BtnColumnPlus = (Button)textColumnView.findViewById(R.id.btn_column_size_plus);
                m_BtnColumnPlus.setOnClickListener(this);

                dialog = new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setTitle("사이즈 변경")
                        .setView(textColumnView)
                        .setPositiveButton("저 장", new DialogInterface.OnClickListener() 
                        {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                // Save before dismissing; the close button dismisses without
                                // saving, so the working width is discarded.
                                saveColumnSize();
                                dismissDialog(DLG_COLUMN_SIZE);
                            }
                        })
                        .setNegativeButton("닫 기", new DialogInterface.OnClickListener() 
                        {
                            public void onClick(DialogInterface dialog, int whichButton) 
                            {
                                dismissDialog(DLG_COLUMN_SIZE);
                            }
                        })
                        .create();
                break;

            case DLG_PROGRESS:
                ProgressDialog progressDialog;
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("데이타 로딩중...");
                progressDialog.setIndeterminate(true);
                // Cancelable, so the user can back out; otherwise onRecvReportList1 dismisses it
                // when the reply arrives.
                progressDialog.setCancelable(true);
                dialog = progressDialog;
                break;
        }

        return dialog;
    }
    
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) 
    {
    	switch (id) 
        {
	        case DATE_DIALOG_ID:
	        	// Shows the date the user is about to edit: start date when m_bDate is true, end
	        	// date otherwise.
	        	if (m_bDate)
	        		((DatePickerDialog) dialog).updateDate(mYearF, mMonthF, mDayF);
                else
                	((DatePickerDialog) dialog).updateDate(mYearT, mMonthT, mDayT);
	            break;

        	
            case DLG_COLUMN_SIZE:
                m_TvColumnTitle.setText(m_ColumnTitle);
                // Button states reflect the width at opening; a width of 100 opens with minus
                // disabled and plus enabled.
                m_BtnColumnPlus.setEnabled(m_nTempColumnSize < MAX_COLUMN_SIZE);
                m_BtnColumnMinus.setEnabled(m_nTempColumnSize > MIN_COLUMN_SIZE);
                updateColumnSizeText();
                break;
            
            case DLG_PROGRESS:
                break;
        }
    }
    
    private void updateColumnSizeText()
    {
        m_SwitcherSize.setText(String.valueOf(m_nTempColumnSize));
    }

    @Override
    public View makeView() 
    {
        // The text switcher calls this through setFactory to build its child views: large,
        // centered, white text.
        TextView t = new TextView(this);
        t.setGravity(Gravity.CENTER);
        t.setTextSize(36);
        t.setTextColor(Color.WHITE);
        return t;
    }
    
    private void init()
    {
    	
    	m_TCnt = (TextView) findViewById(R.id.tv_item_report_type1_tcnt);
		m_TCashCnt = (TextView) findViewById(R.id.tv_item_report_type1_tcashcnt);
		m_TCreditCnt = (TextView) findViewById(R.id.tv_item_report_type1_tcreditcnt);
		
		m_SCnt = (TextView) findViewById(R.id.tv_item_report_type1_scnt);
        m_SCost = (TextView) findViewById(R.id.tv_item_report_type1_scost);
        m_DCnt = (TextView) findViewById(R.id.tv_item_report_type1_dcnt);
        m_DCost = (TextView) findViewById(R.id.tv_item_report_type1_dcost);
        m_TCost = (TextView) findViewById(R.id.tv_item_report_type1_tcost);
    }
    
    /**
     * Fills the summary views from the totals in m_AppMgr.m_Data.DataReportSt: counts are shorts
     * with the suffix 건, and amounts are longs with grouping and the suffix 원.
     */
    private void initdate()
    {
        // Groups by thousands, so 1234567 is shown as "1,234,567".
        DecimalFormat moneyformat = new DecimalFormat("###,###");
        m_objreport = new QObjMgr.ObjReportSt();
      
        m_TCnt.setText(Short.toString(m_AppMgr.m_Data.DataReportSt.TCnt)+ "건");
        m_TCashCnt.setText(Short.toString(m_AppMgr.m_Data.DataReportSt.TCashCnt)+ "건");
        m_TCreditCnt.setText(Short.toString(m_AppMgr.m_Data.DataReportSt.TCreditCnt)+ "건");
        m_SCnt.setText(Short.toString(m_AppMgr.m_Data.DataReportSt.SCnt1)+ "건");
            
        String SCost = Long.toString(m_AppMgr.m_Data.DataReportSt.SCost);
        // The long goes through a string to a double before formatting; values stay exact up to
        // 2^53.
        m_SCost.setText(moneyformat.format(Double.parseDouble(SCost)) + "원");
            
            // 지연장 지연요금
        m_DCnt.setText(Short.toString(m_AppMgr.m_Data.DataReportSt.DCnt2) + "건");
            
        String DCost = Long.toString(m_AppMgr.m_Data.DataReportSt.Dcost);

        m_DCost.setText(moneyformat.format(Double.parseDouble(DCost)) + "원");

            // 총매출
        String TCost = Long.toString(m_AppMgr.m_Data.DataReportSt.TCost);
        m_TCost.setText(moneyformat.format(Double.parseDouble(TCost)) + "원");
    }

    private void setTextView(TextView tv, int nIndex)
    {
        // Applies padding, text size and marquee ellipsizing; nIndex does not affect the result.
        tv.setPadding(5, 7, 0, 7);
        tv.setTextSize(20);
        tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }

    private void setSpaceTextView(TextView tv)
    {
        // A one-pixel gray divider that stretches to the parent's height.
        tv.setBackgroundColor(Color.GRAY);
        LayoutParams p = new LayoutParams(1, LayoutParams.MATCH_PARENT);
        tv.setLayoutParams(p);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    }
    
    @Override
    public void onClick(View v) 
    {    int nTemp = 0;
    	switch(v.getId())
    	{	
    	    case R.id.btn_column_size_minus:
                // Bounds are checked on the value after the step: 105 minus 5 gives 100, which
                // reaches MIN_COLUMN_SIZE, so minus is disabled with 100 shown.
                nTemp = m_nTempColumnSize - PLUS_COLUMN_SIZE;
                if (MIN_COLUMN_SIZE >= nTemp)
                {
                    m_BtnColumnMinus.setEnabled(false);
                }
                m_BtnColumnPlus.setEnabled(true);
                m_nTempColumnSize -= PLUS_COLUMN_SIZE;
                updateColumnSizeText();
                break;

            case R.id.btn_column_size_plus:
                // Likewise, 295 plus 5 gives 300, which reaches MAX_COLUMN_SIZE and disables plus;
                // the step is applied either way.
                nTemp = m_nTempColumnSize + PLUS_COLUMN_SIZE;
                if (MAX_COLUMN_SIZE <= nTemp){
                    m_BtnColumnPlus.setEnabled(false);
                }
                m_BtnColumnMinus.setEnabled(true);
                m_nTempColumnSize += PLUS_COLUMN_SIZE;
                updateColumnSizeText();
                break;

    		case R.id.btn_report_list_date_f:
    			m_bDate =true;
    			showDialog(DATE_DIALOG_ID);
    			break;
	    		
	        case R.id.btn_report_list_search1:

	            // Switches to the first mode for both header labels and row layout, and clears the
	            // header row, which updateColumn expects to hold "Column" and "Space" views.
	            m_bUpdateColumn = true;
	            m_bSearchType = true;
	            selectView = true;
	            m_Llayout.removeAllViews();

	            ReportListSearch(0);
	            // Runs right after the request is sent, so it shows the totals already held;
	            // onRecvReportList1 fills them again when the reply arrives.
	            initdate();
	            m_BtnSearch2.setEnabled(true);

	            break;

    		case R.id.btn_report_list_close:
    			onEventReceiver(QPTCMgr.SCREEN_MODE.MAIN_MENU);
                break;

    		case R.id.btn_report_list_date_t:
    			m_bDate = false;
    			showDialog(DATE_DIALOG_ID);
	            break;

    		case R.id.btn_report_list_search2:

	            m_bUpdateColumn = true;
	            // Switches to range mode; the static flags also steer the adapter's row layout.
	            m_bSearchType = false;
	            selectView = false;

	            ReportListSearch(1);

	            // Stays disabled until a new date is picked or the first search runs, which both
	            // set it enabled again.
	            m_BtnSearch2.setEnabled(false);

	            break;
	        }    			
    }

    /**
     * @brief	컬럼 클릭시 컬럼 UI 셋팅
     * @param	[in] tv : 클릭한 컬럼개체
     */
    private void ShowColumnDialog(TextView tv)
    {
        // Records the clicked column and copies its current pixel width into the working size
        // before the popup opens.
        m_bUpdateColumn = false;

        m_TvSelectColumn = tv;

        m_ColumnTitle = "변경컬럼 : " + tv.getText().toString();
        // Header widths were set as explicit pixel values, so this is a size rather than a
        // WRAP_CONTENT marker.
        m_nTempColumnSize = tv.getLayoutParams().width;

        showDialog(DLG_COLUMN_SIZE);
    }
    
    private DatePickerDialog.OnDateSetListener mDateSetListener =
        new DatePickerDialog.OnDateSetListener() 
    	{
	    	public void onDateSet(DatePicker view, int year,
	                  int monthOfYear, int dayOfMonth)
	        {
		        // m_bDate, set by the button that opened the picker, decides whether the start or
		        // the end date changes.
		        if (m_bDate)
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
		            // Any change of date allows another range search.
		            m_BtnSearch2.setEnabled(true);
		        }
	    };
    
    /**
     * Checks the dates against today and each other, then sends the report request: type 0 asks
     * for the start date alone, any other type asks for the from–to range.
     */
    private void ReportListSearch(int nSerarchType)
    {
    	// Encodes dates as yyyyMMdd integers; year Y, month index 2 and day 7 give Y*10000 + 307.
    	int     nDateNow    = mYearNow * 10000 + (mMonthNow + 1) * 100 + mDayNow;	
        int     nDateF      = mYearF * 10000 + (mMonthF + 1) * 100 + mDayF;
        int     nDateT      = mYearT * 10000 + (mMonthT + 1) * 100 + mDayT;

        // getDiffByDay returns first minus second in days, so a negative result means the start
        // date lies after today.
        long nDiffDay = getDiffByDay(nDateNow, nDateF);
        
        if (nDiffDay < 0)
        {
            QUserToast.showToast(this, "시작일이 잘못되었습니다.\n이전 날짜를 선택해 주세요.");
        }
        else if (getDiffByDay(nDateNow, nDateT) < 0)
        {
            QUserToast.showToast(this, "종료일 잘못되었습니다.\n이전 날짜를 선택해 주세요.");
        }
        else
        {
            // Start minus end: positive means the start is after the end; a start 40 days before
            // the end gives -40.
            nDiffDay = getDiffByDay(nDateF, nDateT);
            
            // 기간 조회는 31일 이내만 허용
            if (nSerarchType != 0 && nDiffDay < -31) 
            {
                QUserToast.showToast(this, "31일 이내로 선택해 주세요.");
            }
            else if (nDiffDay > 0)
            {
                QUserToast.showToast(this, "시작일과 종료일이 잘못되었습니다.");
            }
            else
            {
                if (nSerarchType == 0)
                {
                    // Single-date requests send 0 as the end and 1 as the last argument; range
                    // requests send both dates and 2.
                    m_AppMgr.sendCmd(QPTCMgr.CMD_REPORT_GET, nDateF, 0, 1);
                }
                else 
                {
                    m_AppMgr.sendCmd(QPTCMgr.CMD_REPORT_GET, nDateF, nDateT, 2);
                }

                // The dialog stays up until onRecvReportList1 dismisses it or the user cancels it.
                showDialog(DLG_PROGRESS);
            }
        }
    }
    
    /**
     * Both arguments must be 8-digit yyyyMMdd values such as those ReportListSearch builds; the
     * result is begin minus end in whole days.
     */
    private long getDiffByDay(long beginDay, long endDay)
    {	
    	SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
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
    	
    	// Milliseconds per day is 86,400,000; integer division truncates toward zero.
    	return (DateF.getTime() - DateT.getTime()) / (24*60*60*1000);
    }

    /**
     * Zero-pads values below 10: 7 gives "07", 12 gives "12".
     */
    private static String pad(int c) 
    {
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }
    
    /**
     * Reply handler for the report request: refreshes the summary views, then closes the progress
     * dialog that ReportListSearch opened.
     */
    @Override
    public void onRecvReportList1(Message msg)
    {
    	initdate();
    	// With the flag false, this onCreate call runs none of its guarded setup.
    	m_bViewReFlash = false;
    	onCreate(null);
    	dismissDialog(DLG_PROGRESS);
    }

    /**
     * Sleeps for the given milliseconds and ignores any exception, including interruption.
     */
    private void threadSleep(int _iTime)
    {
        try
        {
            Thread.sleep(_iTime);
        }
        catch (Exception e)
        {
        }
    }
    
    /**
     * Static nested adapter, so it reads the static selectView and DiviWidth rather than activity
     * fields.
     */
    private static class ListItemAdapter extends ArrayAdapter<QObjMgr.ObjReportSt>
    {
        private final QAppMgr mAppMgr;
        private LayoutInflater mLayoutInflater;

        ListItemAdapter(Context context,QAppMgr appMgr)
        {
            super(context, 0);
            mAppMgr = appMgr;
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
         	   ViewItem  vItem;
        	   View view ;
        	   
            // A fresh row view is inflated on each call; selectView picks the three-cell or the
            // eight-cell layout, and every cell gets width DiviWidth.
            if (selectView)
            {
                view = mLayoutInflater.inflate(R.layout.item_order_cnt, parent, false);

                vItem = new ViewItem();
                vItem.tv_text1 = (TextView) view.findViewById(R.id.tv_item_ordercnt_chasu);
                vItem.tv_text2 = (TextView) view.findViewById(R.id.tv_item_ordercnt_scnt);
                vItem.tv_text3 = (TextView) view.findViewById(R.id.tv_item_ordercnt_dcnt);
                
                vItem.tv_text1.setWidth(DiviWidth);
                vItem.tv_text2.setWidth(DiviWidth);
                vItem.tv_text3.setWidth(DiviWidth);
                view.setTag(vItem);
            }
            else
            {
                	view = mLayoutInflater.inflate(R.layout.item_report_type1, parent, false);
                  
                vItem = new ViewItem();
                vItem.tv_text1 = (TextView) view.findViewById(R.id.tv_item_report_type1_tcnt);
                vItem.tv_text2 = (TextView) view.findViewById(R.id.tv_item_report_type1_tcashcnt);
                vItem.tv_text3 = (TextView) view.findViewById(R.id.tv_item_report_type1_tcreditcnt);
                                // 신규매출건 신규매출요금
                vItem.tv_text4 = (TextView) view.findViewById(R.id.tv_item_report_type1_scnt);
                vItem.tv_text5 = (TextView) view.findViewById(R.id.tv_item_report_type1_scost);

                //지연장건 지연장요금
                vItem.tv_text6 = (TextView) view.findViewById(R.id.tv_item_report_type1_dcnt);
                vItem.tv_text7 = (TextView) view.findViewById(R.id.tv_item_report_type1_dcost);

                vItem.tv_text8 = (TextView) view.findViewById(R.id.tv_item_report_type1_tcost);

                vItem.tv_text1.setWidth(DiviWidth);
                vItem.tv_text2.setWidth(DiviWidth);
                vItem.tv_text3.setWidth(DiviWidth);
                vItem.tv_text4.setWidth(DiviWidth);
                vItem.tv_text5.setWidth(DiviWidth);
                vItem.tv_text6.setWidth(DiviWidth);
                vItem.tv_text7.setWidth(DiviWidth);
                vItem.tv_text8.setWidth(DiviWidth);

                view.setTag(vItem);
            }

            int nColorRes;
            // Alternates row backgrounds by position: even rows use gray1, odd rows gray2.
            if ((position%2) == 0)
                nColorRes = R.drawable.selector_item_gray1;
            else
                nColorRes = R.drawable.selector_item_gray2;
            view.setBackgroundResource(nColorRes);

            // Binding is chosen by m_bReportType, not selectView; the eight-cell branch needs the
            // eight-cell layout, since the three-cell one sets only tv_text1 to tv_text3.
            if (mAppMgr.m_bReportType == 0)
            {
                QObjMgr.ObjReportSt item = getItem(position);

                vItem.tv_text1.setText(Integer.toString(item.m_Chasu));
                vItem.tv_text2.setText(Integer.toString(item.m_SCnt));
                vItem.tv_text3.setText(Integer.toString(item.m_DCnt));
            }
            else
            {
            	QObjMgr.ObjReportSt item = getItem(position);
             
                vItem.tv_text1.setText( Short.toString(item.TCnt) + "건");
                vItem.tv_text2.setText( Short.toString(item.TCashCnt) + "건");
                vItem.tv_text3.setText( Short.toString(item.TCreditCnt) + "건");
                vItem.tv_text4.setText( Short.toString(item.SCnt1) + "건");
                // Amounts are shown as raw longs with the suffix 원, without the grouping used in
                // initdate.
                vItem.tv_text5.setText( Long.toString(item.SCost) + "원");
                vItem.tv_text6.setText( Short.toString(item.DCnt2) + "건");
                vItem.tv_text7.setText( Long.toString(item.Dcost) + "원");
                vItem.tv_text8.setText( Long.toString(item.TCost) + "원");
            }
          
            return view;
        }
    }
    /**
     * Holds the cells of one row; the three-cell layout fills only the first three.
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
    	private TextView tv_text8;	
    }

	static class ClickView	
	{
		TextView Scnt;
    	TextView Dcnt;
  	}
    
}
