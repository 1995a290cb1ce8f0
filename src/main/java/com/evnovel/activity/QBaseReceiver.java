package com.evnovel.activity;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evnovel.manager.QPTCMgr;

/**
 * @class 화면 전환을 위한 Broadcast를 정의하는 관리 클래스
 *
 */
public class QBaseReceiver  extends BroadcastReceiver 
{	
	/**
	 * @param context : 부모 화면 정보
	 * @param intent : 수행한 Broadcast Intetnet 정보
	 * 						"QReceiverNext" 에 정의된 데이터인 QPTCMgr.SCREEN_MODE 정의 데이터를 추출하여 다음 화면을 실행한다.
	 */
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The intent must carry extras holding a SCREEN_MODE under "QReceiverNext". Missing extras
		// or a null mode throw before any screen starts.
		QPTCMgr.SCREEN_MODE NextScreenMode = (QPTCMgr.SCREEN_MODE) intent.getExtras().getSerializable(QPTCMgr.TAG_RECEIVER_NEXT);
		
		Class<?> __Class = null;
		
		switch( NextScreenMode )
		{
		case LOADING:
			__Class = QLoading.class;
			break;
		// Exit returns to QLoading, the same as LOADING. All five tab modes open QMainForm, and
		// unmapped modes start nothing.
		case APP_EXIT:
			__Class = QLoading.class;
			break;
		case RIDER_REPORT:
			__Class = QTeamCount.class;
			break;
		case RIDER_REPORT_LIST:
			__Class = QReportList.class;
			break;
        case RIDER_REPORT_LIST1:
            __Class = QReportList1.class;
            break;
		case ORDER_DETAIL:
			__Class = QOrderDetail.class;
			break;
		case CUSTOMER_DETAIL:
			__Class = QCustomerDetail.class;
			break;
		case OPTION:
			__Class = QConfig.class;
			break;
		case CONSIGN_DETAIL:
			__Class = QConSing.class;
			break;
		case SIGN:
			__Class = QSign.class;
			break;
		case CONFIG:
			__Class = QConfig.class;
			break;
		case ORDER_LIST:
		case PICKUP_LIST:
		case DONE_LIST:
		case NOTICE_LIST:
		case MAIN_MENU:
			__Class = QMainForm.class;
			break;				
		default:
			break;
		}
		
		if( __Class != null )
			startActivity(context, __Class);
	}
	
	/**
	 * @param context : 부모 생성은 화면
	 * @param pClass : 생성해야하는 화면
	 * @descriptions : 다음 화면을 생성한다.
	 */
	private void startActivity(Context context, Class<?> pClass) 
    {
		Intent i = new Intent(context, pClass);
        // CLEAR_TOP brings an existing QLoading instance forward and removes the screens above it.
        if( pClass == QLoading.class )
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pi = PendingIntent.getActivity(context, 0, i, 0);
        
        try 
        {
			// If the PendingIntent was cancelled, only the stack trace is printed and no screen
			// opens.
			pi.send();
		} 
        catch (PendingIntent.CanceledException e) 
		{
			e.printStackTrace();
		}
    }
}
