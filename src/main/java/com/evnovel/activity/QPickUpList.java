/*
 * Activity that lists orders held in m_AppMgr.m_Data.ListDest and lets the user pick a chasu value
 * from a single-choice dialog. A choice sends the matching CMD_ORDERS_DEST_n command with today's
 * yyyyMMdd date, and is kept in the static Select_Dest_Chasu and in shared preferences. Network
 * handlers (onRecvPickUpS, onRecvOrderDel and others) rebuild or trim the adapter from ListDest.
 * When m_Auto_Chasu is 200, the button becomes a back action and refreshes re-request the report
 * list instead of the order list. Column widths measured from the header by getPickupWidth are
 * copied into each row only when the row is inflated.
 */
package com.evnovel.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.evnovel.manager.QAppMgr;
import com.evnovel.manager.QObjMgr.ObjOrder;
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

public class QPickUpList extends QBaseActivity implements AdapterView.OnItemClickListener
                                                                               , View.OnClickListener
{   
    /**
     * Shared by every instance. getPickupWidth sets them from the header views, and getView reads
     * them when inflating a row; they stay 0 until a header has been measured.
     */
    static int m_nidWidth=0, m_stateWidth=0,m_sdnameWidth=0,m_ssnameWidth =0, m_ddnameWidth =0;
        
    Button m_BtnChasu;
    Button m_BtnReqCancel;
    Button m_BtnReqOK;
    ListItemAdapter  m_ListAdapter;
    TextView m_TvDMemo;
    View m_TvDistance;
    TextView m_TvSMemo;
    TextView m_TvType;
    /**
     * Order picked by the last item click; DLG_ORDER_REQ sends its id, and OrderReFlash reads its
     * m_autochasu.
     */
    ObjOrder     m_ObjOrder = null;
    /**
     * Reset to false in onResume and only read in onPause.
     */
    boolean      m_bTimerStart = false;
    boolean      m_bRousenStart = false;
    /**
     * Ids passed to showDialog; onCreateDialog has no case for DLG_NEAR_DISTANCE, so that id
     * yields null.
     */
    static  final int  DLG_ORDER_REQ = 1;
    static  final int  DLG_CHASU_CHOICE = 2;
    static  final int  DLG_NEAR_DISTANCE = 3;
    /**
     * Static, so the choice outlives this activity instance; 0 means nothing chosen yet, and
     * OrderReFlash then sends CMD_ORDERS_DEST_0.
     */
    static int Select_Dest_Chasu = 0;
    /**
     * Today's date as an eight-digit yyyyMMdd integer, sent with every CMD_ORDERS_DEST_n request;
     * init recomputes it.
     */
    static int m_DestTime = 0;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        onSetScreenMode(QPTCMgr.SCREEN_MODE.PICKUP_LIST);
        setContentView(R.layout.screen_pickup_list);
        
        // init must run before the attend prompt; the prompt appears only when m_bAttend is false.
        init();
        if(!m_AppMgr.m_bAttend) {
            Work_On_Off();
        }
    }
    
    /**
     * Builds a non-cancelable yes/no prompt. Yes sends CMD_ATTEND; no only closes it. m_bAttend is
     * not changed here, so item clicks stay blocked until something else sets it.
     */
    public void Work_On_Off() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("출근 보고를 하시겠습니까?")
        .setCancelable(false)
        .setPositiveButton("예", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
               dialog.dismiss();
               
               m_AppMgr.sendCmd(QPTCMgr.CMD_ATTEND);
            }
        })
        .setNegativeButton("아니오", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
           }
        });
        builder.show();
    }
    
    /**
     * Runs from onCreate and again from every onResume. Each run makes a fresh adapter, so the
     * list stays empty until the next ListItemAdd, and m_DestTime is refreshed to the current day.
     */
    private void init()
    {
        final ListView listItmes = (ListView)findViewById(R.id.lv_items);
        
        m_ListAdapter = new ListItemAdapter(this, m_AppMgr);
        listItmes.setAdapter(m_ListAdapter);
        listItmes.setTextFilterEnabled(true);
        listItmes.setOnItemClickListener(this);       
        m_BtnChasu = (Button)findViewById(R.id.btn_chasu);
        m_BtnChasu.setOnClickListener(this);
        // 200 marks the report-return mode, in which the button leaves this screen instead of
        // choosing a chasu.
        if(m_AppMgr.m_Auto_Chasu == 200){
        	m_BtnChasu.setText("되돌아 가기");
        } else {
            m_BtnChasu.setText("차수 선택    1차수");
        }
        // The yyyyMMdd pattern gives eight digits, which parseInt fits into an int.
        SimpleDateFormat mSimpleDateFormat= new SimpleDateFormat ("yyyyMMdd", Locale.KOREA);
        Date currentTime = new Date ( );
        m_DestTime = Integer.parseInt(mSimpleDateFormat.format ( currentTime ));
        }
    
    @Override
    protected Dialog onCreateDialog(int id) 
    {       
        // Managed dialogs: a returned Dialog is cached by id, but a null return is not, so the
        // null-returning branches run again on every showDialog call.
        switch(id) 
        {
            case DLG_ORDER_REQ:
            {
                // m_nSignType is set before the detail request for the clicked order is sent; no
                // dialog is built, so the method falls through to return null.
                m_AppMgr.m_nSignType = 1;
                m_AppMgr.sendCmd(QPTCMgr.CMD_O_DETAIL,  m_ObjOrder.m_OrderID, 1);
                break;
            }
            case DLG_CHASU_CHOICE:
            {
                // In mode 200 the chasu button switches to the rider report list screen and no
                // dialog is shown.
                if(m_AppMgr.m_Auto_Chasu == 200){
                	onEventReceiver(QPTCMgr.SCREEN_MODE.RIDER_REPORT_LIST);
                	break;
                }
                
                int[] items= null;
                int fixitem = 0;
                // m_maxchsu picks a matching pair of resource arrays: values for the logic and
                // texts for the list rows. Position i in one corresponds to position i in the
                // other.
                if(m_AppMgr.m_maxchsu == 1){
                	items = getResources().getIntArray(R.array.arr_order_chasu1_value);
                	fixitem = R.array.arr_order_chasu1_text;
                } else if(m_AppMgr.m_maxchsu == 2){
                	items = getResources().getIntArray(R.array.arr_order_chasu2_value);
                	fixitem = R.array.arr_order_chasu2_text;
                } else if(m_AppMgr.m_maxchsu == 3){
                	items = getResources().getIntArray(R.array.arr_order_chasu3_value);
                	fixitem = R.array.arr_order_chasu3_text;
                } else if(m_AppMgr.m_maxchsu == 4){
                	items = getResources().getIntArray(R.array.arr_order_chasu4_value);
                	fixitem = R.array.arr_order_chasu4_text;
                } else if(m_AppMgr.m_maxchsu == 5){
                	items = getResources().getIntArray(R.array.arr_order_chasu5_value);
                	fixitem = R.array.arr_order_chasu5_text;
                } else if(m_AppMgr.m_maxchsu == 6){
                	items = getResources().getIntArray(R.array.arr_order_chasu6_value);
                	fixitem = R.array.arr_order_chasu6_text;
                } else if(m_AppMgr.m_maxchsu == 7){
                	items = getResources().getIntArray(R.array.arr_order_chasu7_value);
                	fixitem = R.array.arr_order_chasu7_text;
                } else if(m_AppMgr.m_maxchsu == 8){
                	items = getResources().getIntArray(R.array.arr_order_chasu8_value);
                	fixitem = R.array.arr_order_chasu8_text;
                }
				
                // Pre-checks the row whose value equals m_Auto_Chasu, or row 0 when none matches.
                // With values 1,2,3 and m_Auto_Chasu 2, row 1 is checked. Because the dialog is
                // cached, this is computed only when the dialog is first built.
                int nChoiceItemIdx = 0;
                for(int i = 0; i < items.length; i++) {
                    if(items[i] == m_AppMgr.m_Auto_Chasu) {
                        nChoiceItemIdx = i;
                        break;
                    }
                }
                
                return new AlertDialog.Builder(this)
                        .setTitle("차수 선택")
                        .setSingleChoiceItems(fixitem, nChoiceItemIdx, new DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog, int whichButton){
                        	 // Reloads the value array by the current m_maxchsu, so whichButton, a
                        	 // row position, is turned into the value at that position.
                        	 int[] items= null;
                        	 if(m_AppMgr.m_maxchsu == 1){
                             	items = getResources().getIntArray(R.array.arr_order_chasu1_value);
                             } else if(m_AppMgr.m_maxchsu == 2){
                             	items = getResources().getIntArray(R.array.arr_order_chasu2_value);
                             } else if(m_AppMgr.m_maxchsu == 3){
                             	items = getResources().getIntArray(R.array.arr_order_chasu3_value);
                             } else if(m_AppMgr.m_maxchsu == 4){
                             	items = getResources().getIntArray(R.array.arr_order_chasu4_value);
                             } else if(m_AppMgr.m_maxchsu == 5){
                             	items = getResources().getIntArray(R.array.arr_order_chasu5_value);
                             } else if(m_AppMgr.m_maxchsu == 6){
                             	items = getResources().getIntArray(R.array.arr_order_chasu6_value);
                             } else if(m_AppMgr.m_maxchsu == 7){
                             	items = getResources().getIntArray(R.array.arr_order_chasu7_value);
                             } else if(m_AppMgr.m_maxchsu == 8){
                             	items = getResources().getIntArray(R.array.arr_order_chasu8_value);
                             }
                        	 // Each value from 1 to 7 maps to its own command and label, and any
                        	 // other value takes the 8 branch. The command, the button text and
                        	 // Select_Dest_Chasu are all updated together.
                        	 if(items[whichButton] == 1){
                        		 m_BtnChasu.setText("차수 선택    1차수");
                        		 m_AppMgr.sendCmd(QPTCMgr.CMD_ORDERS_DEST_1, m_DestTime);
                        		 Select_Dest_Chasu = 1;
                        	 } else if(items[whichButton] == 2){
                        		 m_BtnChasu.setText("차수 선택    2차수");
                        		 m_AppMgr.sendCmd(QPTCMgr.CMD_ORDERS_DEST_2, m_DestTime);
                        		 Select_Dest_Chasu = 2;
                        	 } else if(items[whichButton] == 3){
                        		 m_BtnChasu.setText("차수 선택    3차수");
                        		 m_AppMgr.sendCmd(QPTCMgr.CMD_ORDERS_DEST_3, m_DestTime);
                        		 Select_Dest_Chasu = 3;
                        	 } else if(items[whichButton] == 4){
                        		 m_BtnChasu.setText("차수 선택    4차수");
                        		 m_AppMgr.sendCmd(QPTCMgr.CMD_ORDERS_DEST_4, m_DestTime);
                        		 Select_Dest_Chasu = 4;
                        	 } else if(items[whichButton] == 5){
                        		 m_BtnChasu.setText("차수 선택    5차수");
                        		 m_AppMgr.sendCmd(QPTCMgr.CMD_ORDERS_DEST_5, m_DestTime);
                        		 Select_Dest_Chasu = 5;
                        	 } else if(items[whichButton] == 6){
                        		 m_BtnChasu.setText("차수 선택    6차수");
                        		 m_AppMgr.sendCmd(QPTCMgr.CMD_ORDERS_DEST_6, m_DestTime);
                        		 Select_Dest_Chasu = 6;
                        	 } else if(items[whichButton] == 7){
                        		 m_BtnChasu.setText("차수 선택    7차수");
                        		 m_AppMgr.sendCmd(QPTCMgr.CMD_ORDERS_DEST_7, m_DestTime);
                        		 Select_Dest_Chasu = 7;
                        	 } else{
                        		 m_BtnChasu.setText("차수 선택    8차수");
                        		 m_AppMgr.sendCmd(QPTCMgr.CMD_ORDERS_DEST_8, m_DestTime);
                        		 Select_Dest_Chasu = 8;
                        	 }
                        	 
                             // The chosen value is persisted under key "selctchasu" as a long;
                             // nothing in this class reads it back.
                             SharedPreferences prefs= getSharedPreferences("selctchasu", MODE_PRIVATE);
                             SharedPreferences.Editor ed= prefs.edit();
                             ed.putLong("selctchasu", items[whichButton]); 
                             ed.commit();
                             // A single tap both applies the choice and closes the dialog, with no
                             // confirm step.
                             dialog.cancel();
                         }
                        })
                        .setNegativeButton("닫기", new DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog, int whichButton){
                             dialog.cancel();
                         }
                        })
                        .create();
            }
        }
        
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // Afterwards the flag is true whatever it was before.
        if(!m_AppMgr.m_bLoginSound) {
            m_AppMgr.m_bLoginSound = true;
        }
        
        m_bTimerStart = false;
        // Paired with onPause, which clears it, so the flag is true only while this screen is
        // resumed.
        m_AppMgr.m_bOrderListFocus  = true;
        // Rebuilding the adapter here empties the list; the requests below refill it when replies
        // arrive.
        init();
        if(m_AppMgr.m_Auto_Chasu != 200){
        	OrderReFlash();
        } else {
        	m_BtnChasu.setText("되돌아 가기");
        	// Blocks the UI thread for 100 ms before sending QReportList's saved chasu and date.
        	threadSleep(100);
        	m_AppMgr.sendCmd(QReportList.SelectReportChasu, QReportList.SelectReportDate);
        }
    }
    
    /**
     * Sleeps the calling thread and ignores any exception, including an interrupt.
     */
    private void threadSleep(int _iTime)
    {
        try {
            Thread.sleep(_iTime);
        } catch(Exception e) {
            
        }
    }
    
    public void onWindowFocusChanged (boolean hasWindowFocus)
    {
        super.onWindowFocusChanged (hasWindowFocus);
    }
    
    /**
     * Does nothing while the network manager reports no connection. For Select_Dest_Chasu 1 to 8
     * it re-sends the matching command and label; for 0 it sends CMD_ORDERS_DEST_0 and takes the
     * label from the last clicked order, if any. Other values send nothing.
     */
    protected void OrderReFlash() {
        if(m_AppMgr.m_NetMgr.isConnected()) {
        	if(Select_Dest_Chasu == 0){
        		m_AppMgr.sendCmd(QPTCMgr.CMD_ORDERS_DEST_0, m_DestTime);
        		if(m_ObjOrder != null) {
        			m_BtnChasu.setText("차수 선택    " + Integer.toString(m_ObjOrder.m_autochasu) + "차수");
        		}
        		
        	}	else if(Select_Dest_Chasu == 1){
        		m_AppMgr.sendCmd(QPTCMgr.CMD_ORDERS_DEST_1, m_DestTime);
        		m_BtnChasu.setText("차수 선택    " + Integer.toString(Select_Dest_Chasu) + "차수");
        		
        	} else if(Select_Dest_Chasu == 2){
        		m_AppMgr.sendCmd(QPTCMgr.CMD_ORDERS_DEST_2, m_DestTime);
        		m_BtnChasu.setText("차수 선택    " + Integer.toString(Select_Dest_Chasu) + "차수");
        		
        	} else if(Select_Dest_Chasu == 3){
        		m_AppMgr.sendCmd(QPTCMgr.CMD_ORDERS_DEST_3, m_DestTime);
        		m_BtnChasu.setText("차수 선택    " + Integer.toString(Select_Dest_Chasu) + "차수");
        		
        	} else if(Select_Dest_Chasu == 4){
        		m_AppMgr.sendCmd(QPTCMgr.CMD_ORDERS_DEST_4, m_DestTime);
        		m_BtnChasu.setText("차수 선택    " + Integer.toString(Select_Dest_Chasu) + "차수");
        		
        	} else if(Select_Dest_Chasu == 5){
        		m_AppMgr.sendCmd(QPTCMgr.CMD_ORDERS_DEST_5, m_DestTime);
        		m_BtnChasu.setText("차수 선택    " + Integer.toString(Select_Dest_Chasu) + "차수");
        		
        	} else if(Select_Dest_Chasu == 6){
        		m_AppMgr.sendCmd(QPTCMgr.CMD_ORDERS_DEST_6, m_DestTime);
        		m_BtnChasu.setText("차수 선택    " + Integer.toString(Select_Dest_Chasu) + "차수");
        		
        	} else if(Select_Dest_Chasu == 7){
        		m_AppMgr.sendCmd(QPTCMgr.CMD_ORDERS_DEST_7, m_DestTime);
        		m_BtnChasu.setText("차수 선택    " + Integer.toString(Select_Dest_Chasu) + "차수");
        		
        	} else if(Select_Dest_Chasu == 8){
        		m_AppMgr.sendCmd(QPTCMgr.CMD_ORDERS_DEST_8, m_DestTime);
        		m_BtnChasu.setText("차수 선택    " + Integer.toString(Select_Dest_Chasu) + "차수");
        		
        	}
        }
    }
    
    @Override
    protected void onPause()
    {
        if(m_AppMgr.m_bPriState && m_bTimerStart)
        {
            
        }
        
        // Cleared before super.onPause so the flag is already false once the screen is no longer
        // in front.
        m_AppMgr.m_bOrderListFocus = false;
        
        super.onPause();
    }

    /**
     * Maps state codes 0, 2, 5, 6 and 7 to one-character labels; any other code yields an empty
     * string.
     */
    public String StateToString(int state) {
        String retState="";
        if(state==0){
            retState = "대";
        }else if(state==2){
            retState = "접";
        }else if(state==5){
            retState = "픽";
        }else if(state==6){
            retState = "완";
        }else if(state==7){
            retState = "취";
        } 
        return retState;
    }
    
    /**
     * Reads the header column widths into the static fields. Widths read before layout are 0, and
     * rows already inflated keep the widths they were given.
     */
    public void getPickupWidth() {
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks work only after attendance; the clicked order is stored before showDialog so
        // DLG_ORDER_REQ can send its id.
        if(m_AppMgr.m_bAttend){
            m_ObjOrder = m_ListAdapter.getItem(position);
            showDialog(QPickUpList.DLG_ORDER_REQ);
        } else {
            QUserToast.showToast(this, "출근 처리후 사용가능합니다");
        }
    }
    
    public void onRecvPickUpS(Message msg) {
    	// Widths are measured before the rebuild so that rows inflated by the new data pick them
    	// up.
    	getPickupWidth();
        ListItemAdd();
        if(m_AppMgr.m_Auto_Chasu == 200){
        	m_BtnChasu.setText("되돌아 가기");
        } else {
            m_BtnChasu.setText("차수 선택    " + Integer.toString(m_AppMgr.m_Auto_Chasu) + "차수");
        }
    }
    
    public void onRecvRiderPos(Message msg) {
        ListItemAdd();
    }
    
    public void onRecvOrderPri(Message msg) {
        ListItemAdd();
    }
    
    public void onRecvOrderFail(Message msg) {
        // msg.arg1 carries the id of the order to remove from the list.
        int  nOrderID = msg.arg1;
        
        ListItemDelSingle(nOrderID);
    }
    
    public void onRecvOrderDel(Message msg) {
        int  nOrderID = msg.arg1;
        
        ListItemDelSingle(nOrderID);
    }
    
    /**
     * Clears the adapter and reloads every order from ListDest. Each one is inserted at the top,
     * which reverses the order, but the final sort by m_SSName decides the result, and the stable
     * sort keeps equal names in that reversed order.
     */
    public void ListItemAdd() {
        m_ListAdapter.clear();
        
        ObjOrder Order = null;
        m_ListAdapter.remove(Order);
        
        int nTotalCnt = m_AppMgr.m_Data.ListDest.size();
        for(int index=0; index<nTotalCnt; index++) {
            Order = m_AppMgr.m_Data.ListDest.get(index);
            // Overwrites m_strDistance with the 1-based position in ListDest; the third entry gets
            // "3".
            Order.m_strDistance = Integer.toString(index+1);
            InsertListItem(Order, true);
        }
        
        m_ListAdapter.sort(SortGaNaDa);
        m_ListAdapter.notifyDataSetChanged();
    }
    
    /**
     * Inserts one order at the top, then reorders by m_nOrderSort: 0 sorts by m_SortID, 1 rebuilds
     * by distance, 2 sorts by name, and any other value leaves it at the top. m_strDistance is set
     * after insertion from m_AppMgr.OrderCnt + 1.
     */
    public void ListItemAddSingle(ObjOrder Order) {
        InsertListItem(Order, false);
        Order.m_strDistance = Integer.toString(m_AppMgr.OrderCnt + 1);
        switch (m_AppMgr.m_nOrderSort)
        {
            case 0 :
                m_ListAdapter.sort(SortID);
                break;
            case 1 :
                Distancesort(Order);
                break;
            case 2 :
                m_ListAdapter.sort(SortGaNaDa);
                break;
            default :
                break;
        }
        m_ListAdapter.notifyDataSetChanged();
    }
    
    //정렬1(콜거리 순)
    public void Distancesort(ObjOrder Order){

        // The count is taken before sorting. ListDest is sorted ascending by m_Distance under its
        // own lock, then reversed to descending. Orders whose m_SSName contains "ⓦ" go to share
        // and the rest to jasa. ListDest is rebuilt as share followed by jasa, while each top
        // insert reverses the adapter view. With share 500,200 and jasa 300,100 the adapter ends
        // as 100,300,200,500. The caller must notify the adapter afterwards.
        int nTotalCnt = m_AppMgr.m_Data.ListDest.size();

        List<ObjOrder> share = new ArrayList<ObjOrder>();
        List<ObjOrder> jasa = new ArrayList<ObjOrder>();
        List<ObjOrder> etc = new ArrayList<ObjOrder>();

        synchronized(m_AppMgr.m_Data.ListDest) {
            Collections.sort(m_AppMgr.m_Data.ListDest, SortDistance);
            Collections.reverse(m_AppMgr.m_Data.ListDest);
        }

        for(int index=0; index<nTotalCnt; index++) {
            String SSName = m_AppMgr.m_Data.ListDest.get(index).m_SSName;
            if ( SSName.contains("ⓦ")) {
                share.add(m_AppMgr.m_Data.ListDest.get(index));
            } else if (SSName.contains("ⓦ") == false) {
                jasa.add(m_AppMgr.m_Data.ListDest.get(index));
            } else {
                etc.add(m_AppMgr.m_Data.ListDest.get(index));
            }
        }

        m_AppMgr.m_Data.ListDest.clear();
        m_ListAdapter.clear();

        for(int index=0; index<etc.size(); index++) {
            if(etc.size() > 0) {
                Order = etc.get(index);
                m_AppMgr.m_Data.ListDest.add(Order);
                InsertListItem(Order, true);
            }
        }

        for(int index=0; index<share.size(); index++) {
            if(share.size() > 0) {
                Order = share.get(index);
                m_AppMgr.m_Data.ListDest.add(Order);
                InsertListItem(Order, true);
            }
        }

        for(int index=0; index<jasa.size(); index++) {
            if(jasa.size() > 0) {
                Order = jasa.get(index);
                m_AppMgr.m_Data.ListDest.add(Order);
                InsertListItem(Order, true);
            }
        }

    }

    /**
     * Compares m_SSName with a Collator for the default locale, giving locale-aware alphabetical
     * order.
     */
    private static final Comparator<ObjOrder> SortGaNaDa = new Comparator<ObjOrder>() {
        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(ObjOrder Order1, ObjOrder Order2) {
            return collator.compare(Order1.m_SSName, Order2.m_SSName);
        }
    };

    private static final Comparator<ObjOrder> SortID = new Comparator<ObjOrder>() {
        @Override
        public int compare(ObjOrder Order1, ObjOrder Order2) {
            // Ascending by m_SortID, using comparisons rather than subtraction so large ids cannot
            // overflow; with ids 5 and 3, 3 comes first.
            return (Order2.m_SortID == Order1.m_SortID ? 0 : (Order2.m_SortID < Order1.m_SortID ? 1 : -1));
        }
    };

    private static final Comparator<ObjOrder> SortDistance = new Comparator<ObjOrder>() {
        @Override
        public int compare(ObjOrder Order1, ObjOrder Order2) {
            // Ascending by m_Distance, in the same style as SortID; Distancesort reverses the
            // sorted result.
            return (Order2.m_Distance == Order1.m_Distance ? 0 : (Order2.m_Distance < Order1.m_Distance ? 1 : -1));
        }
    };

    public void InsertListItem(ObjOrder Order, boolean _bMulti) {
        // Always inserts at position 0, so sequential callers get reversed order unless they sort
        // afterwards.
        m_ListAdapter.insert(Order, 0);
    }
    
    /**
     * Removes only the first row whose m_OrderID matches, then stops; an unknown id changes
     * nothing. ListDest is left untouched.
     */
    public void ListItemDelSingle(int OrderID) {
        synchronized(m_ListAdapter) {
        	int nTotalCnt = m_ListAdapter.getCount();
	        for(int index=0; index<nTotalCnt; index++) {
	        	ObjOrder Order = m_ListAdapter.getItem(index);
	        	if(Order.m_OrderID == OrderID) {
	        		m_ListAdapter.remove(Order);
	        		m_ListAdapter.notifyDataSetChanged();
	        		break;
	        	}
	        }
        }
    }
    
    @Override
    public void onRecvAlive(Message msg) {
        // On each alive message the current view is re-requested: the report list in mode 200,
        // otherwise the order list.
        if(m_AppMgr.m_Auto_Chasu == 200){
        	m_AppMgr.sendCmd(QReportList.SelectReportChasu, QReportList.SelectReportDate);
        } else {
        	OrderReFlash();
        }
    }
    
    public static String GetStrDistance(int nDistance) {
        // Divides by 1000 and formats with one decimal in the default locale; 1234 gives "1.2".
        return String.format("%.1f", (float)(nDistance/1000.0));
    }
    
    static class ViewHolder {
        TextView label;
        Button   deleteButton;
        Button   button;
    }
    
    /**
     * Row view references kept in the row's tag so recycled rows skip findViewById.
     */
    private static class ViewItem {
        private TextView tv_text1;
        private TextView tv_text2;
        private TextView tv_text3;
        private TextView tv_text4;
        private TextView tv_text5;
    }
    
    private class ListItemAdapter extends ArrayAdapter<ObjOrder> 
    {
        private final LayoutInflater mLayoutInflater;
        private final QAppMgr mAppMgr;
        
        ListItemAdapter(Context context, QAppMgr appMgr) {
            // Resource id 0 is passed because getView inflates item_order itself.
            super(context, 0);
            mAppMgr = appMgr;
            mLayoutInflater = LayoutInflater.from(context);
        }
        
        /**
         * Inflates and caches a row only when none is recycled, and applies the static widths at
         * that moment only. On every bind it resets background, colour, size and text. The first
         * column shows position + 1, not the order id.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewItem vItem;
            if(convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.item_order, parent, false);

                vItem = new ViewItem();
                vItem.tv_text1 = (TextView)convertView.findViewById(R.id.tv_item_nid);
                vItem.tv_text2 = (TextView)convertView.findViewById(R.id.tv_item_state);
                vItem.tv_text3 = (TextView)convertView.findViewById(R.id.tv_item_sdname);
                vItem.tv_text4 = (TextView)convertView.findViewById(R.id.tv_item_ssname);
                vItem.tv_text5 = (TextView)convertView.findViewById(R.id.tv_item_ddname);
                
                vItem.tv_text1.setWidth(m_nidWidth);
                vItem.tv_text2.setWidth(m_stateWidth);
                vItem.tv_text3.setWidth(m_sdnameWidth);
                vItem.tv_text4.setWidth(m_ssnameWidth);
                vItem.tv_text5.setWidth(m_ddnameWidth);
                
                convertView.setTag(vItem);

            } else {
                vItem = (ViewItem)convertView.getTag();
            }
            
            int nColorRes;
            if(position % 2 == 0)
                nColorRes = R.drawable.selector_item_gray1;
            else
                nColorRes = R.drawable.selector_item_gray2;
            // Reset on every bind so a recycled row does not keep the state-6 colour from its
            // previous item.
            convertView.setBackgroundResource(nColorRes);
            vItem.tv_text1.setTextColor(Color.BLACK);
            vItem.tv_text2.setTextColor(Color.BLACK);
            vItem.tv_text3.setTextColor(Color.BLACK);
            vItem.tv_text4.setTextColor(Color.BLACK);
            vItem.tv_text5.setTextColor(Color.BLACK);
            ObjOrder item = getItem(position);
            // State 6 replaces the striped background with a solid green.
            if (item.m_State == 6) {
            	convertView.setBackgroundColor(Color.parseColor("#68cb72"));
            }
            vItem.tv_text1.setTextSize(mAppMgr.m_nOrderTextSize);
            vItem.tv_text2.setTextSize(mAppMgr.m_nOrderTextSize);
            vItem.tv_text3.setTextSize(mAppMgr.m_nOrderTextSize);
            vItem.tv_text4.setTextSize(mAppMgr.m_nOrderTextSize);
            vItem.tv_text5.setTextSize(mAppMgr.m_nOrderTextSize);
            vItem.tv_text1.setText(Integer.toString(position + 1));
            vItem.tv_text2.setText(StateToString(item.m_State));
            vItem.tv_text3.setText(item.m_SDName);
            vItem.tv_text4.setText(item.m_SSName);
            vItem.tv_text5.setText(item.m_DDName);
            
            return convertView;
        }
    }

	@Override
	public void onClick(View v) {
		// Only the chasu button is handled; it opens the chasu dialog, which in mode 200 leaves
		// for the report list.
		switch(v.getId()){
		case R.id.btn_chasu :
			showDialog(DLG_CHASU_CHOICE);
			break;
		}
		
	}
	
	/**
	 * Opens the chasu dialog when called; because it takes arguments, it is a different method
	 * from the no-argument Activity.onStart callback.
	 */
	public void onStart(Intent intent, int startId){
		showDialog(DLG_CHASU_CHOICE);
	}
}
