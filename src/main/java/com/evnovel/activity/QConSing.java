/*
 * Edits one consignment record held in the shared m_AppMgr.m_Data.DataConSign. init copies the
 * record's text fields into the form and splits its start and end timestamps into separate year,
 * month, day, hour and minute fields. The date and time buttons open picker dialogs, and the
 * m_bDate flag set in onClick decides whether a picked value goes to the start (F) or end (T)
 * fields; each change is shown on its button label. On add, the labels and edit texts are written
 * back into DataConSign and sendConSign is called, and onRecvConSignAdd turns the reply code into
 * a toast.
 */
package com.evnovel.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.evnovel.usercontorl.QUserToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/*
 * 화물운영정보 보고...
 * 
 * */
public class QConSing extends QBaseActivity implements View.OnClickListener {

	EditText m_EditConSignNum;					// 고객의뢰번호
	EditText m_EditStartPos;					// 발판지
	EditText m_EditEndPos;						// 착판지
	EditText m_EditConSignCom;					// 고객사명
	EditText m_EditCarNum;						// 고객차량번호
	EditText m_EditETCMemo;						// 비고내용

	Button	m_BtnSDate;			// 출발일
	Button	m_BtnSTime;			// 출발시간
	Button	m_BtnEDate;			// 도착일
	Button	m_BtnETime;			// 도착시간

	Button	m_BtnAdd;
	Button	m_BtnClose;			// 닫기버튼...

	/**
	 * Start date parts; the month is zero-based, as Date.getMonth returns it and as
	 * DatePickerDialog expects it, so March is 2.
	 */
	private int m_nYearF;
	private int m_nMonthF;
	private int m_nDayF;
	
	/**
	 * End date parts, with the month kept in the same zero-based form.
	 */
	private int m_nYearT;
	private int m_nMonthT;
	private int m_nDayT;

	/**
	 * Start time in 24-hour form, 0 to 23, the range TimePickerDialog reports as hourOfDay.
	 */
	private int m_nHourF;
	private int m_nMinuteF;
	
	private int m_nHourT;
	private int m_nMinuteT;
	
	
	// 날짜설정__
	private boolean	m_bDate = true;
	/**
	 * Dialog ids passed to showDialog; onCreateDialog and onPrepareDialog both switch on them.
	 */
	static final int DATE_DIALOG_ID = 1;
	static final int TIME_DIALOG_ID = 2;
	static final int DLG_PROGRESS = 3;
	
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.screen_consign);
		
		init();
	}
	
	private void init()
	{		
		m_EditConSignNum = (EditText)findViewById(R.id.et_consign_num);
		m_EditConSignNum.setText(m_AppMgr.m_Data.DataConSign.m_ConSignNum);
		
		m_EditStartPos = (EditText)findViewById(R.id.et_start_pos);
		m_EditStartPos.setText(m_AppMgr.m_Data.DataConSign.m_StartPos);
		
		m_EditEndPos = (EditText)findViewById(R.id.et_end_pos);
		m_EditEndPos.setText(m_AppMgr.m_Data.DataConSign.m_EndPos);
				
		m_EditConSignCom = (EditText)findViewById(R.id.et_consign_com);
		m_EditConSignCom.setText(m_AppMgr.m_Data.DataConSign.m_ConSignCom);
		
		m_EditCarNum = (EditText)findViewById(R.id.et_car_num);
		m_EditCarNum.setText(m_AppMgr.m_Data.DataConSign.m_CarNum);
		
		m_EditETCMemo = (EditText)findViewById(R.id.et_consign_memo);
		m_EditETCMemo.setText(m_AppMgr.m_Data.DataConSign.m_ETCMemo);
		
		m_BtnSDate = (Button)findViewById(R.id.btn_consign_sdate);
		m_BtnSDate.setOnClickListener(this);
		
		m_BtnSTime = (Button)findViewById(R.id.btn_consign_stime);
		m_BtnSTime.setOnClickListener(this);
		
		m_BtnEDate = (Button)findViewById(R.id.btn_consign_edate);
		m_BtnEDate.setOnClickListener(this);
		
		m_BtnETime = (Button)findViewById(R.id.btn_consign_etime);
		m_BtnETime.setOnClickListener(this);
		
        m_BtnAdd = (Button)findViewById(R.id.btn_consign_add);
        m_BtnAdd.setOnClickListener(this);
        
        m_BtnClose = (Button)findViewById(R.id.btn_consign_close);
        m_BtnClose.setOnClickListener(this);
        
        // Mode 1 disables the add button and mode 2 only relabels it; any other mode leaves the
        // button as the layout defines it.
        if(m_AppMgr.m_Data.DataConSign.m_nMode == 1){	// 조회모드...
        	m_BtnAdd.setEnabled(false);
			m_BtnAdd.setText("수 정");
        }else if(m_AppMgr.m_Data.DataConSign.m_nMode == 2){	// 수정모드...
        	m_BtnAdd.setText("수 정");
        }
                
        // A stored date that does not match the pattern leaves the form at the current time.
        Date DateF = new Date();
    	Date DateT = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
		
    	try {
			// Both parses share one try block, so a bad start date also skips the end date and
			// leaves both at the current time, while a bad end date alone keeps the parsed start.
			DateF= formatter.parse(m_AppMgr.m_Data.DataConSign.m_StartDate);
			DateT= formatter.parse(m_AppMgr.m_Data.DataConSign.m_EndDate);
		}
    	catch (ParseException e)
    	{
			e.printStackTrace();
		}
		    	
    	// Date.getYear counts from 1900 and getMonth from zero, so "2015-03-07 14:05:00" gives
    	// year 2015, month 2, day 7, hour 14 and minute 5.
    	m_nYearF = 1900 + DateF.getYear();
    	m_nYearT = 1900 + DateT.getYear();
    	m_nMonthF = DateF.getMonth();
    	m_nMonthT = DateT.getMonth();
    	m_nDayF = DateF.getDate();
    	m_nDayT = DateT.getDate();
    	
    	m_nHourF = DateF.getHours();
    	m_nHourT = DateT.getHours();
    	m_nMinuteF = DateF.getMinutes();
    	m_nMinuteT = DateT.getMinutes();
    	
    	// display the loaded start and end dates
    	updateDateDisplay(true);
    	updateTimeDisplay(true);
    	
    	updateDateDisplay(false);
    	updateTimeDisplay(false);
    	
	}
	
	// the callback received when the user "sets" the date in the dialog
    private DatePickerDialog.OnDateSetListener mDateSetListener =
		new DatePickerDialog.OnDateSetListener() {
			
	        // Writes the picked date into the start or end fields according to m_bDate, which
	        // onClick set before showing the dialog, then refreshes only that button.
	        public void onDateSet(DatePicker view, int year, 
	                              int monthOfYear, int dayOfMonth) {
	        	if (m_bDate)
	        	{
	        		m_nYearF = year;
	        		m_nMonthF = monthOfYear;
	        		m_nDayF = dayOfMonth;
	        	}else{
	        		m_nYearT = year;
	        		m_nMonthT = monthOfYear;
	        		m_nDayT = dayOfMonth;
	        	}
	            updateDateDisplay(m_bDate);
	        }
	};

	private TimePickerDialog.OnTimeSetListener mTimeSetListener = 
        new TimePickerDialog.OnTimeSetListener() {
        	
            // Uses the same routing as the date listener; hourOfDay arrives as 0 to 23 even though
            // the dialog shows a 12-hour clock.
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            	if (m_bDate)
	        	{
            	   m_nHourF = hourOfDay;
                   m_nMinuteF = minute;
	        	}else{
	        	   m_nHourT = hourOfDay;
                   m_nMinuteT = minute; 
	        	}
               updateTimeDisplay(m_bDate);
            }
         };
        
	
	// updates the date we display on the Button
    private void updateDateDisplay(boolean bType) {
    	// A month field of 2 is shown as "03", and day 5 as "05".
    	if (bType)
    	{
	        // onConSignAddClick reads this label back as the date part of the stored timestamp, so
	        // its yyyy-MM-dd shape must match the pattern init parses.
	        m_BtnSDate.setText(
	            new StringBuilder()
                	.append(m_nYearF).append("-")
                    .append(pad(m_nMonthF + 1)).append("-")
                    .append(pad(m_nDayF)).append(""));
    	}else{
	        m_BtnEDate.setText(
		            new StringBuilder()
	                	.append(m_nYearT).append("-")
	                    .append(pad(m_nMonthT + 1)).append("-")
	                    .append(pad(m_nDayT)).append(""));
    	}
    }
    
    /**
     * Writes HH:mm onto the start or end time button; 9:05 becomes "09:05", which
     * onConSignAddClick then extends with ":00".
     */
    private void updateTimeDisplay(boolean bType)
    {
    	if (bType)
    	{
    		m_BtnSTime.setText(
                new StringBuilder()
                	.append(pad(m_nHourF)).append(":")
                    .append(pad(m_nMinuteF))	);
    	}else{
    		m_BtnETime.setText(
                    new StringBuilder()
                    	.append(pad(m_nHourT)).append(":")
                        .append(pad(m_nMinuteT))	);
    	}
    }

    /** Create a new date, time or progress dialog */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Managed dialogs are built once per id and reused, so the start values passed here only
        // seed the first instance; onPrepareDialog sets the correct values before every show.
        switch (id) {
        	case DATE_DIALOG_ID:
        		return new DatePickerDialog(this, mDateSetListener, m_nYearF, m_nMonthF, m_nDayF);
        	case TIME_DIALOG_ID:
				// false requests a 12-hour picker.
				return new TimePickerDialog(this, mTimeSetListener, m_nHourF, m_nMinuteF, false);
        	case DLG_PROGRESS:
            {
            	// An indeterminate, cancelable spinner that shows the loading string.
            	ProgressDialog dlg = new ProgressDialog(this);
            	dlg.setMessage(getString(R.string.loading));
            	dlg.setIndeterminate(true);
            	dlg.setCancelable(true);
            	return dlg;
            }
        }
        return null;
    }
    
	/**
	 * Dialog를 업데이트 한다.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Runs before each show, so a reused picker is reset to the slot m_bDate selects instead
		// of keeping the last pick.
		switch (id) {
		case DATE_DIALOG_ID:
			if(m_bDate)
				((DatePickerDialog) dialog).updateDate(m_nYearF, m_nMonthF, m_nDayF);
			else
				((DatePickerDialog) dialog).updateDate(m_nYearT, m_nMonthT, m_nDayT);
			break;
		case TIME_DIALOG_ID:
			if(m_bDate)
				((TimePickerDialog) dialog).updateTime(m_nHourF, m_nMinuteF);
			else
				((TimePickerDialog) dialog).updateTime(m_nHourT, m_nMinuteT);				
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Each picker button sets m_bDate before calling showDialog, because onPrepareDialog and
		// the set listeners read it to choose start or end fields.
		switch (v.getId()) {
        	case R.id.btn_consign_sdate:
        		m_bDate = true;
        		showDialog(DATE_DIALOG_ID);
        		break;
        	case R.id.btn_consign_stime:
        		m_bDate = true;
        		showDialog(TIME_DIALOG_ID);
        		break;
        		
        	case R.id.btn_consign_edate:
        		m_bDate = false;
        		showDialog(DATE_DIALOG_ID);
        		break;
        	case R.id.btn_consign_etime:
        		m_bDate = false;
        		showDialog(TIME_DIALOG_ID);
        		break;
        		
			case R.id.btn_consign_add:
				onConSignAddClick();
				break;
			case R.id.btn_consign_close:
				// The close button behaves exactly like the back key.
				onBackPressed();
				break;
			default:
				break;
		}
	}
	
	private void onConSignAddClick()
	{
		// In mode 1 nothing is saved, which matches the disabled button.
		if(m_AppMgr.m_Data.DataConSign.m_nMode != 1){
			String sConSignNum = m_EditConSignNum.getText().toString();
			// Each single quote is doubled, so O'Neil becomes O''Neil, and this escaped text, not
			// the raw input, is what gets written back to DataConSign.
			sConSignNum = sConSignNum.replace("'", "''");
			
			String sStartPos = m_EditStartPos.getText().toString();
			sStartPos = sStartPos.replace("'", "''");
			
			String sEndPos = m_EditEndPos.getText().toString();
			sEndPos = sEndPos.replace("'", "''");
			
			String sConSignCom = m_EditConSignCom.getText().toString();
			sConSignCom = sConSignCom.replace("'", "''");
			
			String sCarNum = m_EditCarNum.getText().toString();
			sCarNum = sCarNum.replace("'", "''");
			
			// The date is composed from the button labels as yyyy-MM-dd HH:mm:ss, the form init reads
			// back. It therefore carries whatever the last update*Display call wrote.
			String sStartDate = m_BtnSDate.getText() + " " + m_BtnSTime.getText() + ":00";
			sStartDate = sStartDate.replace("'", "''");
			
			String sEndDate = m_BtnEDate.getText() + " " + m_BtnETime.getText() + ":00";
			sEndDate = sEndDate.replace("'", "''");
			
			String sETCMemo = m_EditETCMemo.getText().toString();
			sETCMemo = sETCMemo.replace("'", "''");
			
			// 사용 구분.. 등록,수정.. 
			m_AppMgr.m_Data.DataConSign.m_nAcceptType = 1;
			
			// These escaped values overwrite the shared record in place, with m_nAcceptType set to
			// 1 just above, before sendConSign is called.
			m_AppMgr.m_Data.DataConSign.m_ConSignNum = sConSignNum;
			m_AppMgr.m_Data.DataConSign.m_StartPos = sStartPos;
			m_AppMgr.m_Data.DataConSign.m_EndPos = sEndPos;
			m_AppMgr.m_Data.DataConSign.m_ConSignCom = sConSignCom;
			m_AppMgr.m_Data.DataConSign.m_CarNum = sCarNum;
			m_AppMgr.m_Data.DataConSign.m_StartDate = sStartDate;
			m_AppMgr.m_Data.DataConSign.m_EndDate = sEndDate;
			m_AppMgr.m_Data.DataConSign.m_ETCMemo = sETCMemo;
	
			m_AppMgr.sendConSign();	
		}
	}
	
	/**
	 * Zero-pads to two digits: 5 gives "05" and 12 stays "12"; values of 100 or more pass through
	 * unpadded.
	 */
	private static String pad(int c) {
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }
	
	//==========================================================
	// 네트웍 수신...
	//==========================================================
	@Override
	public void onRecvConSignAdd(Message msg) {
		
		// arg1 carries the result code: 1 reports an update, 2 a new registration, and any other
		// value shows a failure toast.
		int nRetValue = msg.arg1;
		if(nRetValue == 1)
			QUserToast.showToast(QConSing.this, "탁송정보가 변경되었습니다.");
		else if(nRetValue == 2)
			QUserToast.showToast(QConSing.this, "탁송정보가 등록되었습니다.");
		else{
			// 에러메시지....
			QUserToast.showToast(QConSing.this, "탁송정보 변경실패!!!");
		}
	}
}
