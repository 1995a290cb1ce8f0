/*
 * Shows a list of ObjOrderCnt rows, each with m_Chasu, m_SCnt and m_DCnt, copied from
 * m_AppMgr.m_Data.ListDone. Each time the screen resumes while the network manager reports a
 * connection, it sends CMD_ALLCNT. onRecvDoneS first copies the header cell widths into shared
 * static fields and then rebuilds the rows through ListItemAdd; onRecvOrderCancel only rebuilds.
 * Tapping the SCnt or DCnt cell of rows 0 to 4 stores position + 1 in QOrderList.Select_Chasu or
 * QPickUpList.Select_Dest_Chasu, then calls onEventReceiver with ORDER_LIST or PICKUP_LIST.
 */
package com.evnovel.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evnovel.manager.QAppMgr;
import com.evnovel.manager.QObjMgr;
import com.evnovel.manager.QPTCMgr;
import com.evnovel.usercontorl.QUserToast;

public class QDoneList extends QBaseActivity  {
	
	ListView listItmeScnt;
	/**
	 * These widths are shared by every instance. onRecvDoneS copies them from the header cells,
	 * and getView applies them to each row cell. They stay 0 until onRecvDoneS has run once.
	 */
	static int ChasuWidth = 0, SCntWidth = 0, DCntWidth = 0;
	ListItemAdapter m_ListAdapter;
    QObjMgr.ObjOrderCnt m_ObjOrder = null;
	
	public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);       
        
        onSetScreenMode(QPTCMgr.SCREEN_MODE.DONE_LIST);
        setContentView(R.layout.screen_order_count);
        
        // init looks up lv_ordercnt_items inside screen_order_count, so it must run after
        // setContentView.
        init();
    }
	
	
	private void init() {
    	listItmeScnt = (ListView)findViewById(R.id.lv_ordercnt_items);
    	// The adapter starts empty and is filled only by ListItemAdd.
    	m_ListAdapter = new ListItemAdapter(this, m_AppMgr);
    	listItmeScnt.setAdapter(m_ListAdapter);
    	listItmeScnt.setTextFilterEnabled(true);
 	
	}
	
	 protected void onResume() {
	        super.onResume();
	       
	        // The request is sent only while connected; otherwise the list keeps whatever it last
	        // showed.
	        if(m_AppMgr.m_NetMgr.isConnected() == true) {
	        	m_AppMgr.sendCmd(QPTCMgr.CMD_ALLCNT);
	        }
	    }
	    
	  
	
	
	/**
	 * Holds the row's three cells and is stored in the row's tag, so a recycled row skips
	 * findViewById.
	 */
	private static class ViewItem {
        private TextView tv_text1;
        private TextView tv_text2;
        private TextView tv_text3;

    }
	
	/**
	 * Shows the clicked item's text, then branches on the clicked view's id. Position p from 0 to
	 * 4 selects p + 1; any other position only shows the toast.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if(parent.equals(listItmeScnt)) {
        }

        QUserToast.showToast(this, parent.getItemAtPosition(position).toString());
        switch (view.getId()) {
        case R.id.tv_item_ordercnt_scnt:
            if(position == 0) {
                QOrderList.Select_Chasu =1;
                onEventReceiver(QPTCMgr.SCREEN_MODE.ORDER_LIST);
            }else if(position == 1) {
                QOrderList.Select_Chasu =2;
                onEventReceiver(QPTCMgr.SCREEN_MODE.ORDER_LIST);
            }else if(position == 2) {
                QOrderList.Select_Chasu =3;
                onEventReceiver(QPTCMgr.SCREEN_MODE.ORDER_LIST);
            }else if(position == 3) {
                QOrderList.Select_Chasu =4;
                onEventReceiver(QPTCMgr.SCREEN_MODE.ORDER_LIST);
            }else if(position == 4) {
                QOrderList.Select_Chasu =5;
                onEventReceiver(QPTCMgr.SCREEN_MODE.ORDER_LIST);
            }

            break;
        case R.id.tv_item_ordercnt_dcnt:
            if(position == 0) {
                QPickUpList.Select_Dest_Chasu =1;
                onEventReceiver(QPTCMgr.SCREEN_MODE.PICKUP_LIST);
            }else if(position == 1) {
            	QPickUpList.Select_Dest_Chasu =2;
                onEventReceiver(QPTCMgr.SCREEN_MODE.PICKUP_LIST);
            }else if(position == 2) {
            	QPickUpList.Select_Dest_Chasu =3;
                onEventReceiver(QPTCMgr.SCREEN_MODE.PICKUP_LIST);
            }else if(position == 3) {
            	QPickUpList.Select_Dest_Chasu =4;
                onEventReceiver(QPTCMgr.SCREEN_MODE.PICKUP_LIST);
            }else if(position == 4) {
            	QPickUpList.Select_Dest_Chasu =5;
                onEventReceiver(QPTCMgr.SCREEN_MODE.PICKUP_LIST);
            }

            break;
        }
	}
	
	
	
	/**
	 * Rows are built by getView from the layout item_order_cnt, not by ArrayAdapter's default text
	 * view. That is why the constructor passes resource 0.
	 */
	private class ListItemAdapter extends ArrayAdapter<QObjMgr.ObjOrderCnt> {

        private final LayoutInflater mLayoutInflater;

        ListItemAdapter(Context context, QAppMgr appMgr) {

            super(context, 0);
            mLayoutInflater = LayoutInflater.from(context);
        }

       @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewItem vItem;
            // A new row is inflated, and its count cells get click listeners once. A recycled row
            // reuses its ViewItem. Widths are applied in both branches, because the static widths
            // may have changed since the row was built.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.item_order_cnt, parent, false);

                ClickView holder = new ClickView();
                holder.Scnt = (TextView)convertView.findViewById(R.id.tv_item_ordercnt_scnt);
                holder.Scnt.setOnClickListener(new android.view.View.OnClickListener() {
                    public void onClick(View v) {
                        // The tag is the Integer set at the end of getView, so it is read at click
                        // time. For example, a row now showing position 3 sets Select_Chasu to 4
                        // and opens ORDER_LIST.
                        int position = (Integer)v.getTag();
                        if(position == 0) {
                            QOrderList.Select_Chasu =1;
                            onEventReceiver(QPTCMgr.SCREEN_MODE.ORDER_LIST);
                        }else if(position == 1) {
                            QOrderList.Select_Chasu =2;
                            onEventReceiver(QPTCMgr.SCREEN_MODE.ORDER_LIST);
                        }else if(position == 2) {
                            QOrderList.Select_Chasu =3;
                            onEventReceiver(QPTCMgr.SCREEN_MODE.ORDER_LIST);
                        }else if(position == 3) {
                            QOrderList.Select_Chasu =4;
                            onEventReceiver(QPTCMgr.SCREEN_MODE.ORDER_LIST);
                        }else if(position == 4) {
                            QOrderList.Select_Chasu =5;
                            onEventReceiver(QPTCMgr.SCREEN_MODE.ORDER_LIST);
                        }
                    }
                });

                holder.Dcnt= (TextView)convertView.findViewById(R.id.tv_item_ordercnt_dcnt);
                holder.Dcnt.setOnClickListener(new android.view.View.OnClickListener() {
                    public void onClick(View v) {
                        // Uses the same mapping as the SCnt cell, but writes
                        // QPickUpList.Select_Dest_Chasu and opens PICKUP_LIST. Positions above 4
                        // do nothing.
                        int position = (Integer)v.getTag();
                        if(position == 0) {
                            QPickUpList.Select_Dest_Chasu =1;
                            onEventReceiver(QPTCMgr.SCREEN_MODE.PICKUP_LIST);
                        }else if(position == 1) {
                        	QPickUpList.Select_Dest_Chasu =2;
                            onEventReceiver(QPTCMgr.SCREEN_MODE.PICKUP_LIST);
                        }else if(position == 2) {
                        	QPickUpList.Select_Dest_Chasu =3;
                            onEventReceiver(QPTCMgr.SCREEN_MODE.PICKUP_LIST);
                        }else if(position == 3) {
                        	QPickUpList.Select_Dest_Chasu =4;
                            onEventReceiver(QPTCMgr.SCREEN_MODE.PICKUP_LIST);
                        }else if(position == 4) {
                        	QPickUpList.Select_Dest_Chasu =5;
                            onEventReceiver(QPTCMgr.SCREEN_MODE.PICKUP_LIST);
                        }
                    }
                });

                // 항목만들기
                vItem = new ViewItem();
                vItem.tv_text1 = (TextView)convertView.findViewById(R.id.tv_item_ordercnt_chasu);
                vItem.tv_text2 = (TextView)convertView.findViewById(R.id.tv_item_ordercnt_scnt);
                vItem.tv_text3 = (TextView)convertView.findViewById(R.id.tv_item_ordercnt_dcnt);

                convertView.setTag(vItem);
                vItem.tv_text1.setWidth(ChasuWidth);
                vItem.tv_text2.setWidth(SCntWidth);
                vItem.tv_text3.setWidth(DCntWidth);
            } else {
                vItem = (ViewItem)convertView.getTag();
                vItem.tv_text1.setWidth(ChasuWidth);
                vItem.tv_text2.setWidth(SCntWidth);
                vItem.tv_text3.setWidth(DCntWidth);
            }

            // 배경색
            final int nColorRes;
            // Even positions get gray1 and odd positions gray2, so rows 0 and 2 share one
            // background and row 1 gets the other. The background is set on every call because a
            // recycled row may have held the other parity.
            if (position % 2 == 0) {
                nColorRes = R.drawable.selector_item_gray1;
            } else {
                nColorRes = R.drawable.selector_item_gray2;
            }
            convertView.setBackgroundResource(nColorRes);

            // 항목값 설정
            final QObjMgr.ObjOrderCnt item = getItem(position);
            // Each count is shown as a plain decimal string.
            vItem.tv_text1.setText(Integer.toString(item.m_Chasu));
            vItem.tv_text2.setText(Integer.toString(item.m_SCnt));
            vItem.tv_text3.setText(Integer.toString(item.m_DCnt));
            // a recycled row's count cells tap through to the position they show
            vItem.tv_text2.setTag(position);
            vItem.tv_text3.setTag(position);

            return convertView;
        }

    }



    static class ClickView {
        TextView Scnt;
        TextView Dcnt;
    }
	
	

	
	@Override
    public void onRecvDoneS(Message msg) {
		// The header cells belong to screen_order_count. Their widths measured at this moment
		// become the row cell widths.
		TextView tv1 = (TextView)findViewById(R.id.tv_all_order_chasu);
	    TextView tv2 = (TextView)findViewById(R.id.tv_all_order_scnt);
	    TextView tv3 = (TextView)findViewById(R.id.tv_all_order_dcnt);
			
		ChasuWidth = tv1.getWidth();
		SCntWidth = tv2.getWidth();
		DCntWidth = tv3.getWidth();
			
		// The rebuild runs after the widths are stored, so getView applies the new widths as rows
		// are drawn.
		ListItemAdd();
			
		
    }
	
	@Override
	  public void onRecvOrderCancel(Message msg) {
		// Rebuilds from ListDone without measuring the header again.
		ListItemAdd();
			
		
    }
	
	/**
	 * Clears the adapter and inserts each element of ListDone at index 0, which reverses the
	 * order: ListDone A, B, C becomes rows C, B, A. Row 0 therefore shows the last element of
	 * ListDone. The click handlers map by row position, so row 0 always selects 1.
	 */
	public void ListItemAdd() {
		 // 이전 내용 전부 지우기
        m_ListAdapter.clear();
        int nTotalCnt = m_AppMgr.m_Data.ListDone.size();
        for (int index = 0; index < nTotalCnt; index++) {
        	QObjMgr.ObjOrderCnt Order = m_AppMgr.m_Data.ListDone.get(index);
        	m_ListAdapter.insert(Order, 0);
        }

        // UI 업데이트
        m_ListAdapter.notifyDataSetChanged();
	
	}
	
	
}
