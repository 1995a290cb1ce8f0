/*
 * Shows one customer's details from the shared DataCDeatil record and opens an external map app at
 * that customer's position. onCreate sets the screen mode, inflates the layout, wires the buttons
 * in init and then fills the views in initSetData, so the views exist before they are written.
 * Phone numbers that look dialable become tappable links with a call icon. Map requests are
 * ACTION_VIEW intents whose query carries the place name, coordinates converted to integers by
 * DegreeToInt, and the phone number; closing or pressing back switches the screen mode to
 * ORDER_DETAIL.
 */
package com.evnovel.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evnovel.manager.QPTCMgr;
import com.evnovel.manager.QUtilMgr;
import com.evnovel.usercontorl.QUserToast;

/* 
 * 지도/태그 화면   
 */

public class QCustomerDetail  extends QBaseActivity implements View.OnClickListener
{
	TextView	m_TvName;			// 회사명
	TextView	m_TvQuarter;		// 회사지역
	TextView	m_TvCharge;			// 회사담당
	TextView	m_TvTel1;			// 회사전화번호
	TextView	m_TvTel2;			// 상동
	TextView	m_TvPosition;		// 회사위치
	
	Button		m_BtnNavi;			// 길안내
	Button		m_BtnPosView;		// POS보기
	Button		m_BtnClose;			// 닫기버튼...
	Button		m_BtnPosSave;		// POS저장버튼...
	
	boolean		bInstall;			// 스마트 내비 설치 여부...
	
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		
		// 실행화면을 지정한다.
		onSetScreenMode(QPTCMgr.SCREEN_MODE.CUSTOMER_DETAIL);
		
		setContentView(R.layout.screen_customer_detail);
		
		init();
		
		initSetData();
	}
	
	private void init()
	{
		m_TvName = (TextView)findViewById(R.id.tv_customer_name);
		
		m_TvQuarter = (TextView)findViewById(R.id.tv_customer_quarter);
		
		m_TvCharge = (TextView)findViewById(R.id.tv_customer_charge);
		
		m_TvTel1 = (TextView)findViewById(R.id.tv_customer_tel1);
		
		m_TvTel2 = (TextView)findViewById(R.id.tv_customer_tel2);
		
		m_TvPosition = (TextView)findViewById(R.id.tv_customer_position);
		
		m_BtnNavi = (Button)findViewById(R.id.btn_customer_navi);
		m_BtnNavi.setOnClickListener(this);
		
		m_BtnPosView = (Button)findViewById(R.id.btn_customer_pos_view);
		m_BtnPosView.setOnClickListener(this);
		
		m_BtnClose = (Button)findViewById(R.id.btn_customer_close);
		m_BtnClose.setOnClickListener(this);
		
		m_BtnPosSave = (Button)findViewById(R.id.btn_customer_pos_save);
		m_BtnPosSave.setOnClickListener(this);
		// Pos save starts disabled, and onClick has no case for it.
		m_BtnPosSave.setEnabled(false);	// 비활성화..
		
		// Tied to bInstall; at its field default of false, the navi button starts disabled.
		m_BtnNavi.setEnabled(bInstall);
		
		m_BtnPosView.setEnabled(true);
		
		// Only the reversed case requests an orientation here; otherwise no orientation is set.
		if(m_AppMgr.m_bDisplayRotate) // 거꾸로 회전
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
				
	}
	
	private void initSetData()
	{
		m_TvName.setText(m_AppMgr.m_Data.DataCDeatil.m_Customer);
		
		m_TvQuarter.setText(m_AppMgr.m_Data.DataCDeatil.m_Quarter);
		
		m_TvCharge.setText(m_AppMgr.m_Data.DataCDeatil.m_Charge);
		
		String Tel1 = m_AppMgr.m_Data.DataCDeatil.m_Tel1;
		String Tel2 = m_AppMgr.m_Data.DataCDeatil.m_Tel2;
		
		m_TvTel1.setText(Tel1);
		m_TvTel2.setText(Tel2);
		
		// Only numbers of 8 to 13 characters with no asterisk become links, so 12345678 is linked
		// and formatted, while a masked 010****1234 stays plain text.
		if( 8 <= Tel1.length() && Tel1.length() <= 13 && Tel1.indexOf("*") < 0 )
		{
			Drawable icon = getResources().getDrawable(android.R.drawable.stat_sys_phone_call);
			m_TvTel1.setAutoLinkMask(Linkify.PHONE_NUMBERS);
			// The formatted text replaces the raw text set above, and the autolink mask makes it
			// dialable.
			m_TvTel1.setText(QUtilMgr.formatTelNumber(Tel1));
			m_TvTel1.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
		}
		
		if( 8 <= Tel2.length() && Tel2.length() <= 13 && Tel2.indexOf("*") < 0 )
		{
			Drawable icon = getResources().getDrawable(android.R.drawable.stat_sys_phone_call);
			m_TvTel2.setAutoLinkMask(Linkify.PHONE_NUMBERS);
			m_TvTel2.setText(QUtilMgr.formatTelNumber(Tel2));
			m_TvTel2.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
		}

		m_TvPosition.setText(m_AppMgr.m_Data.DataCDeatil.m_Position);	
	}
	
	private void onCloseClick()
	{
		// Closing does not finish the activity; it passes ORDER_DETAIL to onEventReceiver.
		onEventReceiver(QPTCMgr.SCREEN_MODE.ORDER_DETAIL);
	}
	
	@Override
	public void onBackPressed() {
		// Back takes the same path as the close button and does not call the superclass.
		onCloseClick();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Both the navi button and the view button open the map view, whatever bInstall holds.
			case R.id.btn_customer_navi:
				if(bInstall)
					ekMapPOSView();
				else
					ekMapPOSView();
				break;
			
			case R.id.btn_customer_pos_view:
				if(bInstall){
					ekMapPOSView();
				}else{
					ekMapPOSView();
				}
				break;
		
			case R.id.btn_customer_close:
				onCloseClick();
				break;
		}
	}
	
	// 경로탐색 태그를 전송한다...
    private void ekMapNavi()
    {
    	Intent intent = new Intent(Intent.ACTION_VIEW);

    	// In route mode, unlike ekMapPOSView, PLAT and PLON carry the device's saved GPS position,
    	// not the customer's.
    	Uri Content_uri = Uri.parse("shopnavi://search");
    	Uri.Builder uribuBuilder = Content_uri.buildUpon();

    	uribuBuilder.appendQueryParameter("PCTN", m_AppMgr.m_Data.DataCDeatil.m_Customer);// 장소명
    	uribuBuilder.appendQueryParameter("PLAT", String.valueOf(DegreeToInt(m_AppMgr.m_Data.SaveGPS.m_TempLatitude)));//위도
    	uribuBuilder.appendQueryParameter("PLON", String.valueOf(DegreeToInt(m_AppMgr.m_Data.SaveGPS.m_TempLongitude)));
    	uribuBuilder.appendQueryParameter("PRUE", "route");// 실행구분
    	uribuBuilder.appendQueryParameter("PNME", "Acme");//호출서비스명(실행구분이 guide일때 필수)
    	uribuBuilder.appendQueryParameter("PCID", "com.evnovel.activity");//호충시 넘겨준값을 다시 되돌려 받는 키(호출 서비스명일 경우 필수)
    	uribuBuilder.appendQueryParameter("PTEL", m_AppMgr.m_Data.DataCDeatil.m_Tel1);//연락처
    	uribuBuilder.appendQueryParameter("PRMC", "yeji");// 제품조건
    	uribuBuilder.appendQueryParameter("PRSC", "quick");// 경로탐색조건(guide:추천,quick:최소시간,dist:최단거리)
    	uribuBuilder.appendQueryParameter("PCDS", "WGS84_D");// 좌표유형 (WGS84_D: WGS-84 경위도(degree), KATEC: KATEC 경위도 , TM: 토톨 경위도 ,WGS84GEO_D : WGS-84 경위도(degree))
    	Uri newUri = uribuBuilder.build();

    	// FLAG_ACTIVITY_NEW_TASK starts the external app in its own task.
    	intent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK); 
    	intent.setData(newUri);
    	startActivity(intent);
    }
    
    // 지도보기 태그를 전송한다...
    private void ekMapPOSView()
    {
    	Intent intent = new Intent(Intent.ACTION_VIEW);

    	Uri Content_uri = Uri.parse("shopnavi://search");
    	Uri.Builder uribuBuilder = Content_uri.buildUpon();

    	// In map mode, PSLA and PSLO carry the device's saved GPS position as the start, and PLAT
    	// and PLON carry the customer position, whose KATEC x and y are turned into degrees first.
    	QUtilMgr.geodouble customer = QUtilMgr.Katec2LonLat(m_AppMgr.m_Data.DataCDeatil.m_nX, m_AppMgr.m_Data.DataCDeatil.m_nY);
    	uribuBuilder.appendQueryParameter("PCTN", m_AppMgr.m_Data.DataCDeatil.m_Customer );// 장소명
    	uribuBuilder.appendQueryParameter("PSLA", String.valueOf(DegreeToInt(m_AppMgr.m_Data.SaveGPS.m_TempLatitude)));//위도
    	uribuBuilder.appendQueryParameter("PSLO", String.valueOf(DegreeToInt(m_AppMgr.m_Data.SaveGPS.m_TempLongitude)));
    	// Katec2LonLat's y is used as the latitude and its x as the longitude.
    	uribuBuilder.appendQueryParameter("PLAT", String.valueOf(DegreeToInt(customer.y)));
    	uribuBuilder.appendQueryParameter("PLON", String.valueOf(DegreeToInt(customer.x)));
    	uribuBuilder.appendQueryParameter("PRUE", "map");// 실행구분
    	uribuBuilder.appendQueryParameter("PNME", "Acme");//호출서비스명(실행구분이 guide일때 필수)

    	uribuBuilder.appendQueryParameter("PTEL", m_AppMgr.m_Data.DataCDeatil.m_Tel1);//연락처
    	uribuBuilder.appendQueryParameter("PRMC", "yeji");// 제품조건
    	uribuBuilder.appendQueryParameter("PRSC", "quick");// 경로탐색조건(guide:추천,quick:최소시간,dist:최단거리)
    	uribuBuilder.appendQueryParameter("PCDS", "WGS84_D");// 좌표유형 (WGS84_D: WGS-84 경위도(degree), KATEC: KATEC 경위도 , TM: 토톨 경위도 ,WGS84GEO_D : WGS-84 경위도(degree))
    	Uri newUri = uribuBuilder.build();

    	intent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK); 
    	intent.setData(newUri);
    	startActivity(intent);
    }
    
    // 분단위의 xy좌표를 INT값으로 변환한다...
    int DoMinToInt(double Value)
    {
		// Value is in degrees-and-minutes form; 3730.5 splits into 37 degrees and 30.5 minutes,
		// giving 37 × 360000 + 6000 × 30.5 = 13503000, where the added 0.5 rounds to the nearest
		// unit.
		int degree = (int) Math.floor(Value / 100.0);
		double min = (Value - degree * 100.0);

	     return (int)(degree * 360000.0 + 6000.0 * min + 0.5);
    }
    
    // 도단위의 xy좌표를 INT값으로 변환한다...
    int DegreeToInt(double Value){
    	// Scales degrees to hundredths of an arc second, so 37.5 becomes 13500000; the cast
    	// truncates toward zero.
    	return (int)(360000 * Value);
    }
    
    int DMSToInt(int D, int M, int S1, int S2)
    {
    	// Takes degrees, minutes, seconds and hundredths of a second: 37, 30, 15, 25 gives
    	// 13501525, in the same unit as DegreeToInt.
    	return 360000 * D + 6000 * M + 100 * S1 + S2;
    }
    
	
	// 경로길안내를 수행한다...
	private void onRousenRoute()
	{
		int PosX = m_AppMgr.m_Data.DataCDeatil.m_nX;
		int PosY = m_AppMgr.m_Data.DataCDeatil.m_nY;
		
		// A zero in either coordinate counts as no position, and then only a toast is shown.
		if(PosX != 0 && PosY != 0)
		{
			// KATEC 좌표를 경위도로 변환한다.
			QUtilMgr.Katec2LonLat(PosX, PosY);
		}else{
			QUserToast.showDefaultToast(this, "?\ufffd\uce58\uc88c\ud45c\ufffd??\ufffd\uc2b5?\ufffd\ub2e4!");
		}
	}
	
	// 지도를 이동한다...
	private void onRousenMoveMap()
	{
		int PosX = m_AppMgr.m_Data.DataCDeatil.m_nX;
		int PosY = m_AppMgr.m_Data.DataCDeatil.m_nY;	
		
		// Uses the same zero check as onRousenRoute.
		if(PosX != 0 && PosY != 0)
		{
			// KATEC 좌표를 경위도로 변환한다.
			QUtilMgr.Katec2LonLat(PosX, PosY);
		}else{
			QUserToast.showDefaultToast(this, "?\ufffd\uce58\uc88c\ud45c\ufffd??\ufffd\uc2b5?\ufffd\ub2e4!");
		}
	}

	
}
