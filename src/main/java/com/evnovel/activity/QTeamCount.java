/*
 * Lists team count rows for a date, chasu and dest that the user picks through dialogs. Picking a
 * chasu sends CMD_TEAM_CNTV2 through m_AppMgr with the chasu, the date packed as a yyyyMMdd int
 * and Select_Dest. The reply arrives in onRecvTeamCntV2, which copies the header column widths
 * into static fields and rebuilds the adapter from m_AppMgr.m_Data.ListTeamCnt, sorted by
 * m_TDMark. Picking a dest stores it and the date in static fields, then re-inflates the layout
 * and reruns init so the date survives the reset. The static selection and width fields are shared
 * by every instance of the activity and outlive it.
 */
package com.evnovel.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.evnovel.manager.QAppMgr;
import com.evnovel.manager.QObjMgr;
import com.evnovel.manager.QPTCMgr;

import java.text.Collator;
import java.util.Calendar;
import java.util.Comparator;

/**
 * Dialogs are keyed by the DLG_ constants through the framework's showDialog, onCreateDialog and
 * onPrepareDialog cycle, in which each dialog is built once and reused afterwards.
 */
public class QTeamCount extends QBaseActivity implements View.OnClickListener{
	static final int DLG_ORDER_REQ = 1;		
	static final int DLG_CHASU_CHOICE = 2;	
	static final int DLG_DEST_CHOICE = 3;	
	static final int DLG_SELECT_DATE = 4;	
	
	/**
	 * Widths are read from the header TextViews in getTeamJJangWidth and stay zero until the first
	 * V2 reply; they reach row cells only when a row view is first inflated.
	 */
	static int DepaWidth = 0; //부서이름 너비
	static int StartWidth = 0;//출발건수 너비
	static int LocWidth = 0;//지역건수 너비
	static int DestWidth = 0;//배달건수 너비
	static int TotalWidth = 0;//총건수 너비
	/**
	 * Dest value sent with every CMD_TEAM_CNTV2. It starts at 1, is replaced by the chosen entry
	 * of arr_team_area_value, and being static it carries into later instances.
	 */
	static int Select_Dest = 1;
	
	/**
	 * Last chasu sent; 0 until one is picked.
	 */
	static int Select_Dest_Chasu = 0;
	/**
	 * Date kept by the dest dialog as an eight-digit yyyyMMdd string so init can restore it after
	 * the layout is rebuilt; empty until then.
	 */
	static String SelectDate = "";
	
	/**
	 * Selected date. The month is 1-based here (1 to 12), unlike Calendar and DatePicker, so every
	 * exchange with them adds or subtracts 1.
	 */
	private int mDayF;
	private int mMonthF;
	private int mYearF;
	
	ListItemAdapter m_ListAdapter;
	
	Button m_BtnChasu_Team;
	Button m_BtnDest;
	Button m_btnDate;
	Button 	m_BtnClose;
	
	TextView m_TvType;
	View m_TvDistance;
	TextView m_TvDMemo;
	TextView m_TvSMemo;
			
	
	private boolean m_bDate = true;
	QObjMgr.ObjTeamCnt m_ObjTeam = null;
	
	boolean m_bTimerStart = false;
	boolean m_bRousenStart = false;
	
	/**
	 * The screen mode and layout must be set before init, because init looks its views up by id.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onSetScreenMode(QPTCMgr.SCREEN_MODE.RIDER_REPORT);				
		setContentView(R.layout.screen_team_listv2);
		init();
	}	
	
	/**
	 * True only until the first init call of this instance, so a new activity starts on today's
	 * date even when the static SelectDate still holds an older one.
	 */
	boolean m_binit = true;
	
	/**
	 * Runs from onCreate and again after each dest choice re-inflates the layout. It rebinds every
	 * button, resets the chasu label to its default and creates a new empty adapter, so the list
	 * stays empty until the next reply.
	 */
	private void init() { 
		
		ListView listItmes = (ListView) findViewById(R.id.lv_items_team_cnt_listv2); //리스트뷰 //가나다  테이블 
		
		m_BtnChasu_Team = (Button)findViewById(R.id.btn_team_cnt_chasuv2);
		m_BtnChasu_Team.setOnClickListener(this);
		m_BtnChasu_Team.setText("차수 선택");
		
		m_BtnDest = (Button)findViewById(R.id.btn_team_cnt_destv2);
		m_BtnDest.setOnClickListener(this);
		m_BtnDest.setText("집결지");						
		
		m_btnDate = (Button)findViewById(R.id.btn_team_cnt_datefv2);
		m_btnDate.setOnClickListener(this);		
		
		m_BtnClose = (Button)findViewById(R.id.btn_team_cnt_closev2);
		m_BtnClose.setOnClickListener(this);
		m_BtnClose.setText("닫기");		
		
		// The first call takes today's date; later calls parse SelectDate, which the dest dialog
		// sets just before calling init.
		if( (m_binit == true) ||
			(SelectDate == "") ){			
			// get the current date
			final Calendar c = Calendar.getInstance();
			mYearF = c.get(Calendar.YEAR);
			// Calendar.MONTH is 0-based, so +1 stores it as 1 to 12.
			mMonthF = c.get(Calendar.MONTH)+1;
			mDayF = c.get(Calendar.DAY_OF_MONTH);		
			
			m_binit = false;
		} else {			
			// restore the date kept as yyyyMMdd
			mYearF = Integer.parseInt(SelectDate.substring(0, 4));
			// SelectDate must hold eight digits: characters 4 to 6 give the month and 6 to 8 the
			// day, both already 1-based as stored.
			mMonthF = Integer.parseInt(SelectDate.substring(4, 6));
			mDayF = Integer.parseInt(SelectDate.substring(6, 8));			
		}					
		
		//display the date
		updateDateDisplay(true);		
			
		// The adapter reads m_nOrderTextSize from m_AppMgr on every getView, so a change there
		// shows on the next redraw.
		m_ListAdapter = new ListItemAdapter(this, m_AppMgr);		
		listItmes.setAdapter(m_ListAdapter);
		listItmes.setTextFilterEnabled(true);	
	}
	
	/**
	 * Copies the widths of the five header TextViews into the static width fields so row cells
	 * line up with the header. getWidth returns 0 for a view not yet laid out, so the values only
	 * hold once the screen has been drawn.
	 */
	public void getTeamJJangWidth() {
		TextView tv1 = (TextView)findViewById(R.id.tv_team_deptnamev2);
		TextView tv2 = (TextView)findViewById(R.id.tv_team_tscntv2);
		TextView tv3 = (TextView)findViewById(R.id.tv_team_sfcntv2);
		TextView tv4 = (TextView)findViewById(R.id.tv_team_tdcntv2);
		TextView tv5 = (TextView)findViewById(R.id.tv_team_tsubcntv2);
		
		DepaWidth = tv1.getWidth();
		StartWidth = tv2.getWidth();
		LocWidth = tv3.getWidth();
		DestWidth = tv4.getWidth();
		TotalWidth = tv5.getWidth();
	}
	
	// updates the date we display on the date button
	private void updateDateDisplay(boolean bType) {
		// Shows the date as year-MM-dd; for example, month 3 and day 5 become "-03-05" after the
		// year.
		m_btnDate.setText(new StringBuilder()										
							.append(mYearF).append("-")
						    .append(pad(mMonthF)).append("-")
						    .append(pad(mDayF)).append(""));
	}    

	/**
	 * Left-pads a 0 to 99 value to two digits: 7 gives "07" and 12 gives "12".
	 */
	private static String pad(int c) {
	    return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
	}		
	
    /**
     * Runs before every showing, including reuse of a cached dialog, so the picker always opens on
     * the stored date. mMonthF-1 converts back to the 0-based month the picker expects.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {    	
        switch (id) {
            case DLG_SELECT_DATE:            	
        		((DatePickerDialog) dialog).updateDate(mYearF, mMonthF-1, mDayF);
                break;            
        }
    }            
	
    public void onWindowFocusChanged(boolean hasWindowFocus)
    {
    	super.onWindowFocusChanged(hasWindowFocus);
    }
    
    //다이알로그 날짜 형태로 보여주는 부분
	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener mDateSetListener =
		new DatePickerDialog.OnDateSetListener() {
		// Only stores the picked date and relabels the button. No request is sent, so the list
		// changes only when a chasu is next picked, and that request uses this date.
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYearF = year;
			mMonthF = monthOfYear + 1;
			mDayF = dayOfMonth;
			updateDateDisplay(m_bDate);
		}};
	
    //Create Popup
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;        
        // Resource id of the label array shown in the chasu dialog.
        int fixitem = 0;
        
        switch(id) {
        	case DLG_SELECT_DATE:        		
        		dialog = new DatePickerDialog(this, mDateSetListener, mYearF, mMonthF, mDayF);        		        		
        		break;
        		
        	case DLG_CHASU_CHOICE:
            	int[] items = null;
            	// m_maxchsu selects one of eight value and label array pairs, arr_order_chasu1 to
            	// arr_order_chasu8, for values 1 to 8.
            	if(m_AppMgr.m_maxchsu == 1) {
            		items = getResources().getIntArray(R.array.arr_order_chasu1_value);
            		fixitem = R.array.arr_order_chasu1_text;
            	}
            	else if(m_AppMgr.m_maxchsu == 2) {
            		items = getResources().getIntArray(R.array.arr_order_chasu2_value);
            		fixitem = R.array.arr_order_chasu2_text;
            	}
            	else if(m_AppMgr.m_maxchsu == 3) {
            		items = getResources().getIntArray(R.array.arr_order_chasu3_value);
            		fixitem = R.array.arr_order_chasu3_text;
            	}
            	else if(m_AppMgr.m_maxchsu == 4) {
            		items = getResources().getIntArray(R.array.arr_order_chasu4_value);
            		fixitem = R.array.arr_order_chasu4_text;
            	}
            	else if(m_AppMgr.m_maxchsu == 5) {
            		items = getResources().getIntArray(R.array.arr_order_chasu5_value);
            		fixitem = R.array.arr_order_chasu5_text;
            	}
            	else if(m_AppMgr.m_maxchsu == 6) {
            		items = getResources().getIntArray(R.array.arr_order_chasu6_value);
            		fixitem = R.array.arr_order_chasu6_text;
            	}
            	else if(m_AppMgr.m_maxchsu == 7) {
            		items = getResources().getIntArray(R.array.arr_order_chasu7_value);
            		fixitem = R.array.arr_order_chasu7_text;
            	}
            	else if(m_AppMgr.m_maxchsu == 8) {
            		items = getResources().getIntArray(R.array.arr_order_chasu8_value);
            		fixitem = R.array.arr_order_chasu8_text;
            	}
        		
            	// Preselects the entry whose value equals m_Auto_Chasu, or else the first. This
            	// runs only when the dialog is first created, because the framework reuses it
            	// afterwards.
            	int nChoiceItemIdx = 0;
	        	for(int i=0; i<items.length; i++) {
	        		if(items[i] == m_AppMgr.m_Auto_Chasu) {
	        			nChoiceItemIdx = i;
	        			break;
	        		}
	        	}
	        		        	    	    	
	        	
	        	dialog = new AlertDialog.Builder(this)
	    	    .setTitle("차수 선택")
	    	    .setSingleChoiceItems(fixitem, nChoiceItemIdx, new DialogInterface.OnClickListener() {
                	public void onClick(DialogInterface dialog, int whichButton) {                        	
                		// Packs the date as yyyyMMdd in an int: year*10000 + month*100 + day, so
                		// month 3 and day 5 add 300 + 5 = 305 to the year part.
                		int nDateT = (mYearF*10000) + (mMonthF*100) + mDayF;
                		
                		// The chosen value is looked up by position in arr_order_chasu8_value,
                		// whichever array the dialog showed. Values 1 to 7 map to their own
                		// labels, and any other value is treated as 8.
                		int [] items = QTeamCount.this.getResources().getIntArray(R.array.arr_order_chasu8_value);
        	    		                		
    	                // Each branch relabels the button, stores the chasu statically and sends
    	                // the request whose reply lands in onRecvTeamCntV2.
    	                if(items[whichButton] == 1){
    	                	m_BtnChasu_Team.setText("1차수");
    	                	Select_Dest_Chasu = 1;
    	                	m_AppMgr.sendCmd(QPTCMgr.CMD_TEAM_CNTV2, Select_Dest_Chasu, nDateT, Select_Dest);
    	    	        }
    	    	        else if(items[whichButton] == 2){
    	    	        	m_BtnChasu_Team.setText("2차수");
    	    	        	Select_Dest_Chasu = 2;
    	    	        	m_AppMgr.sendCmd(QPTCMgr.CMD_TEAM_CNTV2, Select_Dest_Chasu, nDateT, Select_Dest);
    	    	        }
    	    	        else if(items[whichButton] == 3){
    	    	        	m_BtnChasu_Team.setText("3차수");
    	    	        	Select_Dest_Chasu = 3;
    	    	        	m_AppMgr.sendCmd(QPTCMgr.CMD_TEAM_CNTV2, Select_Dest_Chasu, nDateT, Select_Dest);
    	    	        }
    	    	        else if(items[whichButton] == 4){
    	    	        	m_BtnChasu_Team.setText("4차수");
    	    	        	Select_Dest_Chasu = 4;
    	    	        	m_AppMgr.sendCmd(QPTCMgr.CMD_TEAM_CNTV2, Select_Dest_Chasu, nDateT, Select_Dest);
    	    	        }   
    	    	        else if(items[whichButton] == 5){
    	    	        	m_BtnChasu_Team.setText("5차수");
    	    	        	Select_Dest_Chasu = 5;
    	    	        	m_AppMgr.sendCmd(QPTCMgr.CMD_TEAM_CNTV2, Select_Dest_Chasu, nDateT, Select_Dest);
    	    	        }         
    	    	        else if(items[whichButton] == 6){
    	    	        	m_BtnChasu_Team.setText("6차수");
    	    	        	Select_Dest_Chasu = 6;
    	    	        	m_AppMgr.sendCmd(QPTCMgr.CMD_TEAM_CNTV2, Select_Dest_Chasu, nDateT, Select_Dest);
    	    	        }
    	    	        else if(items[whichButton] == 7){
    	    	        	m_BtnChasu_Team.setText("7차수");
    	    	        	Select_Dest_Chasu = 7;
    	    	        	m_AppMgr.sendCmd(QPTCMgr.CMD_TEAM_CNTV2, Select_Dest_Chasu, nDateT, Select_Dest);
    	    	        }       
    	    	        else{
    	    	        	m_BtnChasu_Team.setText("8차수");
    	    	        	Select_Dest_Chasu = 8;
    	    	        	m_AppMgr.sendCmd(QPTCMgr.CMD_TEAM_CNTV2, Select_Dest_Chasu, nDateT, Select_Dest);
    	    	        }                        	
    	                    
    	                // A single tap both selects and sends, then closes the dialog.
    	                dialog.cancel();                
                    }
	    	    }).setNegativeButton("닫기", new DialogInterface.OnClickListener() {
	    	        public void onClick(DialogInterface dialog, int whichButton) {                        	
	    	            dialog.cancel();
	    	        }
	    	    }).create();        	        		    			    			    			    			   				    	    	
        		
	    	    
	       	    break;

     	case DLG_DEST_CHOICE:
        	int detfix = R.array.arr_team_area_text;
        	
        	int[] dest_items = getResources().getIntArray(R.array.arr_team_area_value);
        	
        	for(int i=0; i<dest_items.length; i++) {
        		if(dest_items[i] == 1) {
        			break;
        		}
        	}       	
        	
        	// The dialog always opens with the first entry marked, whatever Select_Dest holds.
        	int DestChoiceItemIdx = 0;
        	
        	dialog = new AlertDialog.Builder(this)
    	    .setTitle("집결지 선택")
    	    .setSingleChoiceItems(detfix, DestChoiceItemIdx, new DialogInterface.OnClickListener() {
                	public void onClick(DialogInterface dialog, int whichButton) {                        	
    	                String[] titles = getResources().getStringArray(R.array.arr_team_area_text);

    	                // The title and value arrays are indexed in parallel by whichButton, so
    	                // they must keep the same order and length.
    	                Select_Dest = getResources().getIntArray(R.array.arr_team_area_value)[whichButton];
    	                // The current date is saved before init runs; otherwise init would reparse
    	                // an empty or older SelectDate.
    	                SelectDate = Integer.toString(mYearF*10000 + mMonthF*100 + mDayF);
    	    			// Re-inflating replaces every view, so init must rebind them all. The dest
    	    			// label is set only after init, because init resets it to the default
    	    			// text.
    	    			setContentView(R.layout.screen_team_listv2);
    					init();
    					m_BtnDest.setText(titles[whichButton]);
    	                    
    	                dialog.cancel();                
                    }
    	    }).setNegativeButton("닫기", new DialogInterface.OnClickListener() {
    	        public void onClick(DialogInterface dialog, int whichButton) {                        	
    	            dialog.cancel();
    	        }
    	    }).create();        	        		    			    			    			    			   				    	    	
            		
     	    
        	    break;
        		
        	default:
        		dialog = null;
        		break;
        }
        
        return dialog;
	}  
	
    @Override
    protected void onResume() {
        super.onResume();
    }
	
	@Override
	protected void onPause() {			
		
		if(m_AppMgr.m_bPriState == true) {
				
			if(m_bTimerStart == true) {
								
				
			}
			
		}		
		
		// Clears the manager's m_bOrderListFocus flag each time this screen leaves the foreground.
		m_AppMgr.m_bOrderListFocus = false;
		super.onPause();					
	}
	
	/**
	 * V1 replies rebuild the list without remeasuring the header widths.
	 */
	@Override
	public void onRecvTeamCntV1(Message msg) {	
		ListItemAdd();
	}
	
	/**
	 * Measures the header first, so rows inflated during the rebuild use the current widths; rows
	 * already inflated keep their old ones.
	 */
	@Override
	public void onRecvTeamCntV2(Message msg) {
		getTeamJJangWidth();
		ListItemAdd();
	}
	
	/**
	 * Rebuilds the adapter from the shared ListTeamCnt. It reads under that list's own lock, which
	 * excludes only code that synchronizes on the same object. The adapter holds the same object
	 * references that the list holds.
	 */
	public void ListItemAdd() {
		m_ListAdapter.clear();		
		
		
		synchronized (m_AppMgr.m_Data.ListTeamCnt) {		
			int nTotalCnt = m_AppMgr.m_Data.ListTeamCnt.size();			
			
			for (int index = 0; index < nTotalCnt; index++) {				
				QObjMgr.ObjTeamCnt Order = m_AppMgr.m_Data.ListTeamCnt.get(index);					
				
				// Each row is inserted at position 0, which reverses the list order; the sort
				// below then sets the final order.
				InsertListItem(Order, true);
			}						
		}

		
		// Rows are ordered by m_TDMark using the default-locale Collator, so Korean names sort in
		// 가나다 order.
		m_ListAdapter.sort(SortGaNaDa);
		
		m_ListAdapter.notifyDataSetChanged();	
	}
	
	public void InsertListItem(QObjMgr.ObjTeamCnt Order, boolean _bMulti) {
			
		m_ListAdapter.insert(Order, 0);
	}	
	
	/**
	 * The Collator is created once when the class loads and is shared by every sort.
	 */
	private static final Comparator<QObjMgr.ObjTeamCnt> SortGaNaDa = new Comparator<QObjMgr.ObjTeamCnt>() {
		private final Collator collator = Collator.getInstance();
		
		public int compare(QObjMgr.ObjTeamCnt Order1, QObjMgr.ObjTeamCnt Order2) {
			return collator.compare(Order1.m_TDMark, Order2.m_TDMark);				
		}
	};
	
	//버튼클릭 처리
	public void onClick(View v) {
    	// Handles both the v1 and v2 button ids with the same actions. Date and dest open their
    	// dialogs, chasu opens the chasu dialog, and close acts like the back key.
    	switch(v.getId()) {
    		case R.id.btn_team_cnt_datefv2:
    			showDialog(DLG_SELECT_DATE);
    		break;	    

    		case R.id.btn_team_cnt_destv2:
    			showDialog(DLG_DEST_CHOICE);
    		break;
    						
    		case R.id.btn_team_cnt_datefv1:
    			showDialog(DLG_SELECT_DATE);
    		break;	    

    		case R.id.btn_team_cnt_destv1:
    			showDialog(DLG_DEST_CHOICE);
    		break;
    		    		
    		case R.id.btn_team_cnt_chasuv1:
    			showDialog(DLG_CHASU_CHOICE);
    		break;
    		
    		case R.id.btn_team_cnt_closev1:
    			onBackPressed();				
    		break;
    		
    		case R.id.btn_team_cnt_chasuv2:
    			showDialog(DLG_CHASU_CHOICE);
    		break;
    		
    		case R.id.btn_team_cnt_closev2:
    			onBackPressed();				
    		break; 		 		
    		
    		default:
    			break;
    	}
    }
	
	// 리스트 항목의 뷰 보관용 ViewItem
	private static class ViewItem {
		/**
		 * Holder stored as the row view's tag, so a recycled row reuses its five TextViews without
		 * another findViewById.
		 */
		private TextView tv_text1;
		private TextView tv_text2;
		private TextView tv_text3;
		private TextView tv_text4;
		private TextView tv_text5;
	}		

	/**
	 * No layout resource id is passed to super, so every row view comes from getView.
	 */
	private class ListItemAdapter extends ArrayAdapter<QObjMgr.ObjTeamCnt> {
		private final QAppMgr mAppMgr;
		private final LayoutInflater mLayoutInflater;

		ListItemAdapter(Context context, QAppMgr appMgr) {
			super(context, 0);

			mAppMgr = appMgr;
			mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewItem vItem;
						
			// Only new rows are inflated and sized from the static widths; a recycled row keeps
			// the widths it already had.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.item_teamv2,	parent, false);

				vItem = new ViewItem();

				vItem.tv_text1 = (TextView) convertView.findViewById(R.id.tv_item_team_defv2);
				vItem.tv_text2 = (TextView) convertView.findViewById(R.id.tv_item_team_startcntv2);
				vItem.tv_text3 = (TextView) convertView.findViewById(R.id.tv_item_team_localcntv2);
				vItem.tv_text4 = (TextView) convertView.findViewById(R.id.tv_item_team_destcntv2);
				vItem.tv_text5 = (TextView) convertView.findViewById(R.id.tv_item_team_allcntv2);
				
				vItem.tv_text1.setWidth(DepaWidth);
				vItem.tv_text2.setWidth(StartWidth);
				vItem.tv_text3.setWidth(LocWidth);
				vItem.tv_text4.setWidth(DestWidth);
				vItem.tv_text5.setWidth(TotalWidth);
				
				convertView.setTag(vItem);
			} else {
				vItem = (ViewItem) convertView.getTag();
			}
			
			//TextView 색 섞어쓰기
			int nColorRes;
			// Even positions get gray1 and odd ones gray2, so the stripes follow screen order
			// after sorting, not the data.
			if ((position % 2) == 0) {
				nColorRes = R.drawable.selector_item_gray1;				
			} else {
				nColorRes = R.drawable.selector_item_gray2;
			}					

			convertView.setBackgroundResource(nColorRes);
			
			// Color and text size are set on every call, recycled rows included, so nothing from a
			// row's previous use carries over.
			int nColor = Color.BLACK;
			vItem.tv_text1.setTextColor(nColor);
			vItem.tv_text2.setTextColor(nColor);
			vItem.tv_text3.setTextColor(nColor);
			vItem.tv_text4.setTextColor(nColor);
			vItem.tv_text5.setTextColor(nColor);				
			
			QObjMgr.ObjTeamCnt item = getItem(position);	
			
			vItem.tv_text1.setTextSize(mAppMgr.m_nOrderTextSize);
			vItem.tv_text2.setTextSize(mAppMgr.m_nOrderTextSize);
			vItem.tv_text3.setTextSize(mAppMgr.m_nOrderTextSize);
			vItem.tv_text4.setTextSize(mAppMgr.m_nOrderTextSize);
			vItem.tv_text5.setTextSize(mAppMgr.m_nOrderTextSize);									
			
			// The columns show m_TDMark, then m_TSCnt, m_LocalCnt, m_TDCnt and m_AllCnt as decimal
			// strings, in the order of the five header cells measured in getTeamJJangWidth.
			vItem.tv_text1.setText(item.m_TDMark);
			vItem.tv_text2.setText(Integer.toString(item.m_TSCnt));
			vItem.tv_text3.setText(Integer.toString(item.m_LocalCnt));
			vItem.tv_text4.setText(Integer.toString(item.m_TDCnt));
			vItem.tv_text5.setText(Integer.toString(item.m_AllCnt));
			
			return convertView;
		}
	}		
}
