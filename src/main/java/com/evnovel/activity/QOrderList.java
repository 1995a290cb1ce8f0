/*
 * Shows the orders for one selected round ("chasu") in a list and keeps that list in step with
 * server messages. On create and on each resume, init wires up the adapter and the round button
 * and stores today's date in m_Time as an eight-digit yyyyMMdd integer. OrderReFlash then asks the
 * server for the round held in the static Select_Chasu. Receive callbacks either rebuild the
 * adapter from the shared m_AppMgr.m_Data.ListOrder or add and remove single orders. When
 * QAppMgr.m_Auto_Chasu is 100, the button opens the report list instead of the round picker and
 * the list is rebuilt from cached data rather than requested.
 */
package com.evnovel.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.evnovel.manager.QAppMgr;
import com.evnovel.manager.QObjMgr;
import com.evnovel.manager.QPTCMgr;
import com.evnovel.usercontorl.QUserToast;

import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class QOrderList extends QBaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, ViewSwitcher.ViewFactory {
	final static String[] m_ArColumn1 = { "테스트", "", "출발", "매장", "도착" };

	/**
	 * Column widths shared by every row, copied from the header TextViews in getOrderItemWidth.
	 * They stay 0 until the first measurement.
	 */
	static int m_nidWidth = 0;
	static int m_stateWidth = 0;
	static int m_sdnameWidth = 0;
	static int m_ssnameWidth = 0;
	static int m_ddnameWidth = 0;

	/**
	 * Holder kept in each row view's tag, so a recycled row skips the five findViewById lookups.
	 */
	private static class ViewItem {
		private TextView tv_text1;
		private TextView tv_text2;
		private TextView tv_text3;
		private TextView tv_text4;
		private TextView tv_text5;
	}

	/**
	 * Passes 0 as the resource because getView inflates item_order itself.
	 */
	private class ListItemAdapter extends ArrayAdapter<QObjMgr.ObjOrder> {
		private final LayoutInflater mLayoutInflater;
		private final QAppMgr mAppMgr;

		ListItemAdapter(Context context, QAppMgr appmgr) {
			super(context, 0);
			mAppMgr = appmgr;
			mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewItem vItem;

			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.item_order,
						parent, false);

				vItem = new ViewItem();
				vItem.tv_text1 = (TextView) convertView
						.findViewById(R.id.tv_item_nid);
				vItem.tv_text2 = (TextView) convertView
						.findViewById(R.id.tv_item_state);
				vItem.tv_text3 = (TextView) convertView
						.findViewById(R.id.tv_item_sdname);
				vItem.tv_text4 = (TextView) convertView
						.findViewById(R.id.tv_item_ssname);
				vItem.tv_text5 = (TextView) convertView
						.findViewById(R.id.tv_item_ddname);

				// Widths are applied only when a row is first inflated, so a recycled row keeps
				// the widths from when it was created and later measurements reach only new rows.
				vItem.tv_text1.setWidth(m_nidWidth);
				vItem.tv_text2.setWidth(m_stateWidth);
				vItem.tv_text3.setWidth(m_sdnameWidth);
				vItem.tv_text4.setWidth(m_ssnameWidth);
				vItem.tv_text5.setWidth(m_ddnameWidth);

				convertView.setTag(vItem);
			} else {
				vItem = (ViewItem) convertView.getTag();
			}

			// Alternates the background by position parity: rows 0, 2, 4 use gray1 and rows 1, 3
			// use gray2.
			int nColorRes;
			if (position % 2 == 0)
				nColorRes = R.drawable.selector_item_gray1;
			else
				nColorRes = R.drawable.selector_item_gray2;

			convertView.setBackgroundResource(nColorRes);

			vItem.tv_text1.setTextColor(Color.BLACK);
			vItem.tv_text2.setTextColor(Color.BLACK);
			vItem.tv_text3.setTextColor(Color.BLACK);
			vItem.tv_text4.setTextColor(Color.BLACK);
			vItem.tv_text5.setTextColor(Color.BLACK);

			QObjMgr.ObjOrder item = getItem(position);
			// Each setBackgroundColor replaces the selector set above, and the state check runs
			// after the closing check. A closing order in state 5 therefore shows the green color,
			// not the orange one.
			if (item.m_Closeing == 1) {
				convertView.setBackgroundColor(Color.parseColor("#FFC19E"));
			}
			if (item.m_State == 5)
				convertView.setBackgroundColor(Color.parseColor("#68cb72"));

			// The size is read from the app manager on every bind, so a changed size shows on the
			// next redraw.
			vItem.tv_text1.setTextSize(mAppMgr.m_nOrderTextSize);
			vItem.tv_text2.setTextSize(mAppMgr.m_nOrderTextSize);
			vItem.tv_text3.setTextSize(mAppMgr.m_nOrderTextSize);
			vItem.tv_text4.setTextSize(mAppMgr.m_nOrderTextSize);
			vItem.tv_text5.setTextSize(mAppMgr.m_nOrderTextSize);

			// The first column shows the 1-based position in the current sorted list, not an order
			// id: position 0 shows "1".
			vItem.tv_text1.setText(Integer.toString(position + 1));
			vItem.tv_text2.setText(StateToString(item.m_State));
			vItem.tv_text3.setText(item.m_SDName);
			vItem.tv_text4.setText(item.m_SSName);
			vItem.tv_text5.setText(item.m_DDName);

			return convertView;

		}
	}

	static class ViewHolder {
		TextView label;
	}

	ListItemAdapter m_ListAdapter;

	/**
	 * Order picked by the last row tap. onCreateDialog reads it for the detail request, and
	 * OrderReFlash reads it for the button label.
	 */
	QObjMgr.ObjOrder m_ObjOrder = null;

	/**
	 * Reset in onResume and tested in onPause.
	 */
	boolean m_bTimerStart = false;
	boolean m_bRousenStart = false;
	TextView m_TvType;
	TextView m_TvDMemo;
	TextView m_TvSMemo;
	View m_TvDistance;
	Button m_BtnReqOK;
	Button m_BtnReqCancel;
	Button m_BtnChasu; 

	
	/**
	 * Static, so the chosen round outlives this activity instance. A value of 0 means no round has
	 * been chosen, and OrderReFlash then sends CMD_ORDERS_0.
	 */
	static int Select_Chasu = 0;
	/**
	 * Today's date as an eight-digit integer, sent with every order request.
	 */
	static int m_Time = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The screen mode is set before the layout is inflated. If the user has not yet reported
		// attendance, the attendance prompt opens after init.
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		onSetScreenMode(QPTCMgr.SCREEN_MODE.ORDER_LIST);
		setContentView(R.layout.screen_order_list);
		m_AppMgr.m_bGPSstate = QAppMgr.isAvailableGps(QOrderList.this);
		init();
		
		if(!m_AppMgr.m_bAttend)
		{
			Work_On_Off();
		}
	}

	/**
	 * The prompt cannot be dismissed by tapping outside it. "Yes" sends CMD_ATTEND. "No" only
	 * closes it, and m_bAttend is not changed here.
	 */
	public void Work_On_Off()
	{
				final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		        builder.setMessage("출근 보고를 하시겠습니까?")
		               .setCancelable(false)
		               .setPositiveButton("예", new DialogInterface.OnClickListener() {
		                   public void onClick(final DialogInterface dialog, final int id) {
		                       dialog.dismiss();
		                       m_AppMgr.sendCmd(QPTCMgr.CMD_ATTEND);
		                   }
		               })
		               .setNegativeButton("아니오", new DialogInterface.OnClickListener() {
		                   public void onClick(final DialogInterface dialog, final int id) {
		                        dialog.cancel();
		                   }
		               });
		        builder.show();
	}


	/**
	 * Runs from onCreate and again from every onResume, so each resume attaches a new, empty
	 * adapter. The list stays empty until ListItemAdd or a receive callback fills it.
	 */
	private void init() {
		ListView listItmes = (ListView) findViewById(R.id.lv_items);
		m_ListAdapter = new ListItemAdapter(this, m_AppMgr);
		listItmes.setAdapter(m_ListAdapter);
		listItmes.setTextFilterEnabled(true);
		listItmes.setOnItemClickListener(this);
        m_BtnChasu = (Button) findViewById(R.id.btn_chasu);
        m_BtnChasu.setOnClickListener(this);
        // Value 100 marks the report-return mode, in which the button takes the return label
        // instead of a round label.
        if(QAppMgr.m_Auto_Chasu == 100)
        {
        	m_BtnChasu.setText("되돌아 가기");
        }else
        {
        	 m_BtnChasu.setText("차수 선택    "+"1차수");
        }
		
        // Recomputed on every init, so a resume after midnight picks up the new date. Eight digits
        // fit in an int.
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyyMMdd",	Locale.KOREA);
        Date currentTime = new Date();
        m_Time = Integer.parseInt(mSimpleDateFormat.format(currentTime));
		
	}

	/**
	 * Runs through showDialog. When null is returned, Android keeps no dialog for that id, so the
	 * order-detail branch runs and sends its request again on every tap. The round dialog, once
	 * built, is cached and reused.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {

		case DLG_ORDER_REQ:
			// Resets the sign type before asking the server for the tapped order's detail.
			m_AppMgr.m_nSignType = 0;
			m_AppMgr.sendCmd(QPTCMgr.CMD_O_DETAIL, m_ObjOrder.m_OrderID, 0);
			break;
		case DLG_CHASU_CHOICE:			
			// In report-return mode, the button switches to the report list screen and no dialog
			// is built.
			if(QAppMgr.m_Auto_Chasu == 100)
			{
				onEventReceiver(QPTCMgr.SCREEN_MODE.RIDER_REPORT_LIST);
				break;
			}
			
			
			
			// Chooses the value array and the matching text array for m_maxchsu from 1 to 8. The
			// two resources are expected to line up index by index.
			int[] items = null;
			int fixitem = 0;
			if (QAppMgr.m_maxchsu == 1) {
				items = getResources().getIntArray(R.array.arr_order_chasu1_value);
				fixitem = R.array.arr_order_chasu1_text;
			}
				if (QAppMgr.m_maxchsu == 2) {
					items = getResources()
							.getIntArray(R.array.arr_order_chasu2_value);
					fixitem = R.array.arr_order_chasu2_text;
				}
					if (QAppMgr.m_maxchsu == 3) {
						items = getResources().getIntArray(R.array.arr_order_chasu3_value);
						fixitem = R.array.arr_order_chasu3_text;
					}
						if (QAppMgr.m_maxchsu == 4) {
							items = getResources()
									.getIntArray(R.array.arr_order_chasu4_value);
							fixitem = R.array.arr_order_chasu4_text;
						}
							if (QAppMgr.m_maxchsu == 5) {
								items = getResources()
										.getIntArray(R.array.arr_order_chasu5_value);
								fixitem = R.array.arr_order_chasu5_text;
							}
								if (QAppMgr.m_maxchsu == 6) {
									items = getResources()
											.getIntArray(R.array.arr_order_chasu6_value);
									fixitem = R.array.arr_order_chasu6_text;
								}
									if (QAppMgr.m_maxchsu == 7) {
										items = getResources()
												.getIntArray(R.array.arr_order_chasu7_value);
										fixitem = R.array.arr_order_chasu7_text;
									}
										if (QAppMgr.m_maxchsu == 8) {
											items = getResources()
													.getIntArray(R.array.arr_order_chasu8_value);
											fixitem = R.array.arr_order_chasu8_text;
										}

				// Preselects the entry whose value equals m_Auto_Chasu, or index 0 if none
				// matches. For example, values {1,2,3} with m_Auto_Chasu 2 preselect index 1.
				int nChoiceItemIdx = 0;
				for (int i = 0; i < items.length; i++) {
					if (items[i] == QAppMgr.m_Auto_Chasu) {
						nChoiceItemIdx = i;
						break;
					}
				}


				dialog = new AlertDialog.Builder(QOrderList.this)
						.setTitle("차수 선택")
						.setSingleChoiceItems(fixitem, nChoiceItemIdx,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton){

										// Reloads the value array for the current m_maxchsu when
										// the user clicks, so whichButton is mapped through the
										// same table as the shown texts.
										int[] items = null;
										if (QAppMgr.m_maxchsu == 1)
											items = getResources()
													.getIntArray(
															R.array.arr_order_chasu1_value);
										else if (QAppMgr.m_maxchsu == 2)
											items = getResources()
													.getIntArray(
															R.array.arr_order_chasu2_value);
										else if (QAppMgr.m_maxchsu == 3) {
											items = getResources()
													.getIntArray(
															R.array.arr_order_chasu3_value);
										} else if (QAppMgr.m_maxchsu == 4) {
											items = getResources()
													.getIntArray(
															R.array.arr_order_chasu4_value);
										} else if (QAppMgr.m_maxchsu == 5) {
											items = getResources()
													.getIntArray(
															R.array.arr_order_chasu5_value);
										} else if (QAppMgr.m_maxchsu == 6){
											items = getResources()
													.getIntArray(
															R.array.arr_order_chasu6_value);
										}else if (QAppMgr.m_maxchsu == 7){
											items = getResources()
													.getIntArray(
															R.array.arr_order_chasu7_value);
										}else if (QAppMgr.m_maxchsu == 8){
											items = getResources()
													.getIntArray(
															R.array.arr_order_chasu8_value);
										}
										


										// The chosen value sets the button label, sends the
										// matching CMD_ORDERS_n request for m_Time, and records
										// Select_Chasu. Any value other than 1 to 7 falls into the
										// last branch and is handled as round 8.
										if (items[whichButton] == 1) {
											m_BtnChasu
													.setText("차수 선택    "
															+ "1차수");
											m_AppMgr.sendCmd(QPTCMgr.CMD_ORDERS_1, m_Time);
											Select_Chasu = 1;
										} else if (items[whichButton] == 2) {
											m_BtnChasu
													.setText("차수 선택    "
															+ "2차수");
											m_AppMgr.sendCmd(QPTCMgr.CMD_ORDERS_2, m_Time);
											Select_Chasu = 2;
										} else if(items[whichButton] == 3){
											m_BtnChasu
													.setText("차수 선택    "
															+ "3차수");
											m_AppMgr.sendCmd(QPTCMgr.CMD_ORDERS_3, m_Time);
											Select_Chasu = 3;
										} else if(items[whichButton] == 4){
											m_BtnChasu
													.setText("차수 선택    "
															+ "4차수");
											m_AppMgr.sendCmd(QPTCMgr.CMD_ORDERS_4, m_Time);
											Select_Chasu = 4;
										} else if(items[whichButton] == 5){
											m_BtnChasu
													.setText("차수 선택    "
															+ "5차수");
											m_AppMgr.sendCmd(QPTCMgr.CMD_ORDERS_5, m_Time);
											Select_Chasu = 5;
										}else if(items[whichButton] == 6){
											m_BtnChasu
													.setText("차수 선택    "
															+ "6차수");
											m_AppMgr.sendCmd(QPTCMgr.CMD_ORDERS_6, m_Time);
											Select_Chasu = 6;
										}else if(items[whichButton] == 7){
											m_BtnChasu
													.setText("차수 선택    "
															+ "7차수");
											m_AppMgr.sendCmd(QPTCMgr.CMD_ORDERS_7, m_Time);
											Select_Chasu = 7;
										}else{
											m_BtnChasu
													.setText("차수 선택    "
															+ "8차수");
											m_AppMgr.sendCmd(QPTCMgr.CMD_ORDERS_8, m_Time);
											Select_Chasu = 8;
										}

										// Stores the chosen value as a long under "selctchasu" in
										// the preferences file of the same name. commit writes it
										// synchronously before the dialog closes.
										SharedPreferences prefs = getSharedPreferences("selctchasu", MODE_PRIVATE);
										SharedPreferences.Editor ed = prefs.edit();
										ed.putLong("selctchasu", items[whichButton]);
										ed.commit();
										dialog.cancel();

									}
								})

						.setNegativeButton("닫기",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {

										dialog.cancel();

									}
								}).create();

				break;
			
		}

		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {

	}

	/**
	 * Re-runs init before loading data, because each resume builds a new adapter. Outside mode 100
	 * the list is requested from the server. In mode 100 it is rebuilt at once from the cached
	 * ListOrder.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The login sound flag is set to true on the first resume and stays true afterward.
		if (!m_AppMgr.m_bLoginSound) {
			m_AppMgr.m_bLoginSound = true;
		}
		m_bTimerStart = false;
		m_AppMgr.m_bOrderListFocus = true;
		init();
	
		if(QAppMgr.m_Auto_Chasu != 100){
			OrderReFlash();
		}
		else
		{
			onWindowFocusChanged(true);
			ListItemAdd();
		}

	}
	

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		
		super.onWindowFocusChanged(hasWindowFocus);
	}

	/**
	 * Does nothing while the network is disconnected. Select_Chasu 1 to 8 sends the matching
	 * request and relabels the button. For 0, the label changes only if a row has been tapped,
	 * using that order's m_autochasu. Other values send nothing.
	 */
	protected void OrderReFlash() {

		if (m_AppMgr.m_NetMgr.isConnected()) {
			if (Select_Chasu == 0)
			{
				m_AppMgr.sendCmd(QPTCMgr.CMD_ORDERS_0, m_Time);
				
				if(m_ObjOrder != null)
		        m_BtnChasu.setText("차수 선택    "+ Integer.toString(m_ObjOrder.m_autochasu)+"차수");
			}
			else if (Select_Chasu == 1)
			{
				m_AppMgr.sendCmd(QPTCMgr.CMD_ORDERS_1, m_Time);
				m_BtnChasu.setText("차수 선택    "
						+ Integer.toString(Select_Chasu) + "차수");
			}
			else if (Select_Chasu == 2){
				m_AppMgr.sendCmd(QPTCMgr.CMD_ORDERS_2, m_Time);
				m_BtnChasu.setText("차수 선택    "
						+ Integer.toString(Select_Chasu) + "차수");
			}
			else if (Select_Chasu == 3){
				m_AppMgr.sendCmd(QPTCMgr.CMD_ORDERS_3, m_Time);
				m_BtnChasu.setText("차수 선택    "
						+ Integer.toString(Select_Chasu) + "차수");
			}
			else if (Select_Chasu == 4){
				m_AppMgr.sendCmd(QPTCMgr.CMD_ORDERS_4, m_Time);
				m_BtnChasu.setText("차수 선택    "
						+ Integer.toString(Select_Chasu) + "차수");
			}
			else if (Select_Chasu == 5){
				m_AppMgr.sendCmd(QPTCMgr.CMD_ORDERS_5, m_Time);
				m_BtnChasu.setText("차수 선택    "
						+ Integer.toString(Select_Chasu) + "차수");
			}
			else if (Select_Chasu == 6){
				m_AppMgr.sendCmd(QPTCMgr.CMD_ORDERS_6, m_Time);
				m_BtnChasu.setText("차수 선택    "
						+ Integer.toString(Select_Chasu) + "차수");
			}
			else if (Select_Chasu == 7){
				m_AppMgr.sendCmd(QPTCMgr.CMD_ORDERS_7, m_Time);
				m_BtnChasu.setText("차수 선택    "
						+ Integer.toString(Select_Chasu) + "차수");
			}
			else if (Select_Chasu == 8){
				m_AppMgr.sendCmd(QPTCMgr.CMD_ORDERS_8, m_Time);
				m_BtnChasu.setText("차수 선택    "
						+ Integer.toString(Select_Chasu) + "차수");
			}

		}
	}


	@Override
	protected void onPause() {
		

		if ((m_AppMgr.m_bPriState == true) && (m_bTimerStart == true)) {
		}
		// Clears the focus flag before super.onPause, so other code sees that the list is not in
		// front.
		m_AppMgr.m_bOrderListFocus = false;
		super.onPause();

	}

	/**
	 * Maps state codes 0, 2, 5, 6 and 7 to one-character labels. Any other code, such as 1, 3, 4
	 * or a negative value, gives an empty string.
	 */
	public String StateToString(int state) {
		String retState = "";
		if (state == 0) {
			retState = "대";
		} else if (state == 2) {
			retState = "접";
		} else if (state == 5) {
			retState = "픽";
		} else if (state == 6) {
			retState = "완";
		} else if (state == 7) {
			retState = "취";
		}
		return retState;
	}

	@Override
	public void onRecvOrderS(Message msg) {
		// Measures the header widths before rebuilding, so rows inflated during ListItemAdd pick
		// them up. If the header has not been laid out yet, getWidth returns 0.
		getOrderItemWidth();
		ListItemAdd();
		if(QAppMgr.m_Auto_Chasu != 100)
		{
        // Labels the button from m_Auto_Chasu rather than from Select_Chasu.
        m_BtnChasu.setText("차수 선택    "+ Integer.toString(QAppMgr.m_Auto_Chasu)+"차수");
		}else
		{
			m_BtnChasu.setText("되돌아 가기");
		}
	}

	@Override
	public View makeView() {
		return null;
	}

	/**
	 * Copies the current on-screen width of each header cell into the shared static widths that
	 * getView applies.
	 */
	public void getOrderItemWidth() {
		TextView tv1 = (TextView) findViewById(R.id.tv_order_list_nid);
		TextView tv2 = (TextView) findViewById(R.id.tv_order_list_state);
		TextView tv3 = (TextView) findViewById(R.id.tv_order_list_sdname);
		TextView tv4 = (TextView) findViewById(R.id.tv_order_list_sshop);
		TextView tv5 = (TextView) findViewById(R.id.tv_order_list_ddname);

		m_nidWidth = tv1.getWidth();
		m_stateWidth = tv2.getWidth();
		m_sdnameWidth = tv3.getWidth();
		m_ssnameWidth = tv4.getWidth();
		m_ddnameWidth = tv5.getWidth();

	}

	@Override
	public void onRecvRiderPos(Message msg) {
		ListItemAdd();
	}

	@Override
	public void onRecvOrder(Message msg) {
		// arg1 equal to 1 adds the single order carried in obj. Any other value rebuilds the whole
		// list from ListOrder.
		int nNewOrder = msg.arg1;
		QObjMgr.ObjOrder Order = (QObjMgr.ObjOrder) msg.obj;
		
		if(nNewOrder == 1){
			ListItemAddSingle(Order);
		}
		else{
			ListItemAdd();
		}
		// In report-return mode, the report request is resent using QReportList's stored round and
		// date.
		if(QAppMgr.m_Auto_Chasu == 100)
		{
		       m_AppMgr.sendCmd(QReportList.SelectReportChasu,QReportList.SelectReportDate);
		}
		
	}

	@Override
	public void onRecvOrderPri(Message msg) {
		ListItemAdd();
	}

	/**
	 * Removes the failed order from the adapter only; ListOrder is not touched.
	 */
	@Override
	public void onRecvOrderFail(Message msg) {
		int nOrderID = msg.arg1;
		ListItemDelSingle(nOrderID);
	}

	@Override
	public void onRecvOrderDel(Message msg) {
		int nOrderID = msg.arg1;
		ListItemDelSingle(nOrderID);
	}

	/**
	 * Rebuilds the adapter from the shared list while holding its lock, and renumbers each order's
	 * m_strDistance as its 1-based index. Because InsertListItem prepends, the adapter starts in
	 * reverse order before it is sorted.
	 */
	public void ListItemAdd() {
		// 리스트 초기화
		m_ListAdapter.clear();

		synchronized (m_AppMgr.m_Data.ListOrder) {
			int nTotalCnt = m_AppMgr.m_Data.ListOrder.size();

			for (int index = 0; index < nTotalCnt; index++) {
				QObjMgr.ObjOrder Order = m_AppMgr.m_Data.ListOrder.get(index);
				Order.m_strDistance = Integer.toString(index + 1);

				InsertListItem(Order, true);
			}
		}
		// Always sorts by store name here, whatever m_nOrderSort holds. ArrayAdapter.sort uses a
		// stable sort, so orders with the same name keep their reversed insertion order.
		m_ListAdapter.sort(SortGaNaDa);
		m_ListAdapter.notifyDataSetChanged();

	}

	/**
	 * Prepends the order and then re-sorts by m_nOrderSort: 0 sorts by SortID, 1 rebuilds by
	 * distance, and 2 sorts by store name. Any other value leaves the new order at the top.
	 */
	public void ListItemAddSingle(QObjMgr.ObjOrder Order) {

		InsertListItem(Order, false);
		// Numbers the new order from QAppMgr.OrderCnt plus one, not from its place in the adapter.
		Order.m_strDistance = Integer.toString((QAppMgr.OrderCnt) + 1);

		switch (m_AppMgr.m_nOrderSort) {
		case 0:
			m_ListAdapter.sort(SortID);
			break;
		case 1:

			 Distancesort(Order);

			break;
		case 2:
			m_ListAdapter.sort(SortGaNaDa);

			break;
		}

		m_ListAdapter.notifyDataSetChanged();

	}

	/**
	 * Sorts the shared list by m_Distance in descending order, splits it by whether m_SSName
	 * contains "ⓦ", writes the groups back into ListOrder, and prepends each order to the adapter.
	 * The caller notifies the adapter afterward.
	 */
	public void Distancesort(QObjMgr.ObjOrder Order) {
		int nTotalCnt = m_AppMgr.m_Data.ListOrder.size();
		List<QObjMgr.ObjOrder> share = new ArrayList<QObjMgr.ObjOrder>();
		List<QObjMgr.ObjOrder> jasa = new ArrayList<QObjMgr.ObjOrder>();
		List<QObjMgr.ObjOrder> etc = new ArrayList<QObjMgr.ObjOrder>();
		int index;
		synchronized (m_AppMgr.m_Data.ListOrder) {
			// Ascending sort followed by reverse gives descending distance. For example, no-ⓦ
			// orders at 300 and 100 and a ⓦ order at 200 become 300, 200, 100.
			Collections.sort(m_AppMgr.m_Data.ListOrder, SortDistance);
			Collections.reverse(m_AppMgr.m_Data.ListOrder);
		}
		for (index = 0; index < nTotalCnt; index++) {

			String SSName = m_AppMgr.m_Data.ListOrder.get(index).m_SSName;

			if ((SSName.contains("ⓦ") == true))
				share.add(m_AppMgr.m_Data.ListOrder.get(index));
			else if ((SSName.contains("ⓦ") == false))
				jasa.add(m_AppMgr.m_Data.ListOrder.get(index));
			else
				etc.add(m_AppMgr.m_Data.ListOrder.get(index));
		}
		// Continuing that example, ListOrder becomes 200, 300, 100. Prepending each one in turn
		// leaves the adapter showing 100, 300, 200: orders without ⓦ nearest first, then ⓦ orders
		// nearest first.
		m_AppMgr.m_Data.ListOrder.clear();
		m_ListAdapter.clear();
		for (index = 0; index < etc.size(); index++) {
			if (etc.size() > 0) {
				QObjMgr.ObjOrder Order1 = etc.get(index);
				
				m_AppMgr.m_Data.ListOrder.add(Order1);
				 InsertListItem(Order1, true);
				
			}

		}
		for (index = 0; index < share.size(); index++) {
			if (share.size() > 0) {
				QObjMgr.ObjOrder Order1 = share.get(index);
				m_AppMgr.m_Data.ListOrder.add(Order1);
				 InsertListItem(Order1, true);

			}

		}
		for (index = 0; index < jasa.size(); index++) {
			if (jasa.size() > 0) {
				QObjMgr.ObjOrder Order1 = jasa.get(index);
				m_AppMgr.m_Data.ListOrder.add(Order1);
				 InsertListItem(Order1, true);
			}

		}
	}

	/**
	 * Always inserts at index 0. Bulk loads therefore come out reversed until they are sorted.
	 */
	public void InsertListItem(QObjMgr.ObjOrder Order, boolean _bMulti) {
		m_ListAdapter.insert(Order, 0);
	}

	/**
	 * Removes the first adapter entry whose id matches. It stops right after removing, because the
	 * count read before the loop is then one too high. No match leaves the list unchanged.
	 */
	public void ListItemDelSingle(int OrderID) {
		synchronized (m_ListAdapter) {

			// 멤버를 비교하여 지운다
			int nTotalCnt = m_ListAdapter.getCount();

			for (int index = 0; index < nTotalCnt; index++) {
				QObjMgr.ObjOrder Order = m_ListAdapter.getItem(index);

				if (Order.m_OrderID == OrderID) {
					m_ListAdapter.remove(Order);
					m_ListAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}

	/**
	 * Each alive message re-requests the current round, except in report-return mode.
	 */
	@Override
	public void onRecvAlive(Message msg) {
		if(QAppMgr.m_Auto_Chasu != 100)
		{
		OrderReFlash();
		}
	}

	/**
	 * Divides by 1000 and formats with one decimal in the default locale: 1500 gives "1.5".
	 */
	public static String GetStrDistance(int nDistance) {
		return String.format("%.1f", (float) (nDistance / 1000.0));
	}

	@Override
	public void onClick(View v) {
		// Only the round button is handled; it opens the round dialog or the report list.
		switch (v.getId()) {
		case R.id.btn_chasu:
			showDialog(DLG_CHASU_CHOICE);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Before attendance is reported, a toast is shown instead. The position indexes the sorted
		// adapter, not ListOrder.
		if(m_AppMgr.m_bAttend){
		m_ObjOrder = m_ListAdapter.getItem(position);
		showDialog(DLG_ORDER_REQ);
		}else{
			QUserToast.showToast(this, "출근 처리후 사용가능합니다");
		}
	}

	

	final static int MIN_COLUMN_SIZE = 100;
	final static int MAX_COLUMN_SIZE = 300;

	final static int PLUS_COLUMN_SIZE = 5;

	/**
	 * DLG_ORDER_REQ and DLG_CHASU_CHOICE are the ids that onCreateDialog switches on.
	 */
	final static int DLG_ORDER_REQ = 1;
	final static int DLG_PROGRESS = 2;
	final static int DLG_CHASU_CHOICE = 2;
	final static int DLG_NEAR_DISTANCE = 3;

	final static int MAX_CHASU = 8;

	/**
	 * Orders by store name using the default locale's Collator rules.
	 */
	private static final Comparator<QObjMgr.ObjOrder> SortGaNaDa = new Comparator<QObjMgr.ObjOrder>() {
		private final Collator collator = Collator.getInstance();

		@Override
		public int compare(QObjMgr.ObjOrder Order1, QObjMgr.ObjOrder Order2) {
			return collator.compare(Order1.m_SSName, Order2.m_SSName);

		}
	};
	/**
	 * Ascending by m_SortID. It compares values instead of subtracting them, so the result cannot
	 * overflow: 3 against 7 gives -1.
	 */
	private static final Comparator<QObjMgr.ObjOrder> SortID = new Comparator<QObjMgr.ObjOrder>() {

		@Override
		public int compare(QObjMgr.ObjOrder Order1, QObjMgr.ObjOrder Order2) {
			return Order2.m_SortID == Order1.m_SortID ? 0
					: Order2.m_SortID < Order1.m_SortID ? 1 : -1;
		}

	};
	/**
	 * Ascending by m_Distance. Distancesort reverses the result to get descending order.
	 */
	private static final Comparator<QObjMgr.ObjOrder> SortDistance = new Comparator<QObjMgr.ObjOrder>() {

		@Override
		public int compare(QObjMgr.ObjOrder Order1, QObjMgr.ObjOrder Order2) {
			return Order2.m_Distance == Order1.m_Distance ? 0
					: Order2.m_Distance < Order1.m_Distance ? 1 : -1;
		}

	};

	static final int DATE_DIALOG_ID = 1;

}
