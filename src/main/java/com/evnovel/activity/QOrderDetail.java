/*
 * Shows the details of the single delivery order held in m_AppMgr.m_Data.DataODeatil and lets the
 * user sign it or leave. onCreate sets the screen mode, layout and a title that carries the
 * order's hour and minute. It then calls init, which binds widgets and click handlers, and
 * initSetData, which fills them by mapping numeric codes to fixed labels and splitting
 * slash-separated text fields. The Sign button, or a resume with bPaySmartOk set, raises the SIGN
 * event through onEventReceiver, while Close and Back both leave through super.onBackPressed. A
 * cancel message whose order id matches this order returns to the previous screen mode.
 */
package com.evnovel.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnovel.manager.QObjMgr;
import com.evnovel.manager.QPTCMgr;
import com.evnovel.manager.QUtilMgr;
import com.evnovel.usercontorl.CTextView;

import java.text.DecimalFormat;

/**
 * Implements View.OnClickListener itself so that both buttons registered in init share one onClick
 * dispatcher.
 */
public class QOrderDetail extends QBaseActivity implements View.OnClickListener {
        
        //=======================================================================
        // Defines Widgets
        //=======================================================================
        TextView m_TvState;
        TextView m_TvOPayType;
        TextView m_TvOPayType1;
        TextView m_TvMoney;

        TextView m_TvSTel;
        TextView m_TvSTime;
        TextView m_TvSDepat;
        TextView m_TvSDepat1;
        TextView m_TvSDepat2;
        TextView m_TvSShop;
        TextView m_TvSFoor;
        
        TextView m_TvDTel;
        TextView m_TvDTime;
        TextView m_TvDDepat;
        TextView m_TvDDepat1;
        TextView m_TvDDepat2;
        TextView m_TvDShop;
        TextView m_TvDFoor;

        TextView m_TvSMemo;
        TextView m_TvDMemo;
        TextView m_TvDCustomer;
        //-----------------------------------------------------------------------
        Button m_BtnSign;
        Button m_BtnClose;

        //-----------------------------------------------------------------------
        Button m_BtnOrderCancelOK;
        Button m_BtnOrderCancelNo;
        TextView m_TvCancelReq;
        EditText m_EditMemo;
        
        QObjMgr.ObjOrder m_ObjOrder = null;
        QOrderList m_orderList = null;
        
        //=======================================================================
        // Predefines
        //=======================================================================
        static final int ORDER_CANCEL_ID = 10;
        static final int DLG_ORDER_CANCEL = 1;

        //=======================================================================
        // Member functions
        //=======================================================================
        /** Called when the activity is first created. */
        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                
                
                onSetScreenMode(QPTCMgr.SCREEN_MODE.ORDER_DETAIL);

                setContentView(R.layout.screen_order_detail);
                // substring(11,16) takes characters 11 to 15, which for a timestamp written as
                // date, one space, then HH:mm:ss is the HH:mm part; any m_ODDate2 shorter than 16
                // characters throws StringIndexOutOfBoundsException here, before any widget is
                // bound.
                setTitle(getString(R.string.title_order_detail)+"       [\uc811\uc218\uc2dc\uac04  "+m_AppMgr.m_Data.DataODeatil.m_ODDate2.substring(11,16)+"]");
                
                // init must run before initSetData, because initSetData writes into the widget
                // fields that init assigns; in the other order every setText would hit a null
                // field.
                init();
                initSetData();
        }
        
        //=======================================================================
        // Initializing
        //=======================================================================
        private void init() {
                // Each id must exist in screen_order_detail, otherwise findViewById returns null
                // and the later setText or setOnClickListener throws.
                m_TvState = (TextView) findViewById(R.id.tv_detail_state);
                m_TvOPayType = (TextView) findViewById(R.id.tv_detail_paytype);
                m_TvOPayType1 = (TextView) findViewById(R.id.tv_detail_paytype1);
                m_TvMoney = (TextView) findViewById(R.id.tv_detail_money);

                m_TvSTel = (TextView) findViewById(R.id.tv_detail_start_tel);
                m_TvSTime = (TextView) findViewById(R.id.tv_detail_start_time);
                m_TvSDepat = (TextView) findViewById(R.id.tv_detail_start_depat);
                m_TvSDepat1 = (TextView) findViewById(R.id.tv_detail_start_depat1);
                m_TvSDepat2 = (TextView) findViewById(R.id.tv_detail_start_depat2);
                m_TvSShop = (TextView) findViewById(R.id.tv_detail_start_shop);
                m_TvSFoor = (TextView) findViewById(R.id.tv_detail_start_foor);
                
                m_TvDTel = (TextView) findViewById(R.id.tv_detail_dest_tel);
                m_TvDTime = (TextView) findViewById(R.id.tv_detail_dest_time);
                m_TvDDepat = (TextView) findViewById(R.id.tv_detail_dest_depat);
                m_TvDDepat1 = (TextView) findViewById(R.id.tv_detail_dest_depat1);
                m_TvDDepat2 = (TextView) findViewById(R.id.tv_detail_dest_depat2);
                m_TvDShop = (TextView) findViewById(R.id.tv_detail_dest_shop);
                m_TvDFoor = (TextView) findViewById(R.id.tv_detail_dest_foor);
                
                // The provision text view is built in code rather than in the layout and added
                // last to Linear_main, so it appears after every child the layout already
                // declares.
                CTextView m_TvProvision = new CTextView(this);
                m_TvProvision.setText(R.string.order_detail_provisioin);
                LinearLayout layout = (LinearLayout)findViewById(R.id.Linear_main);
                layout.addView(m_TvProvision);
                // A scrolling movement method lets long provision text scroll inside the view's
                // own bounds instead of being cut off.
                m_TvProvision.setMovementMethod(ScrollingMovementMethod.getInstance());
                
                m_TvSMemo = (TextView) findViewById(R.id.tv_detail_memo);
                m_BtnSign = (Button) findViewById(R.id.btn_order_detail_sign);
                m_BtnSign.setOnClickListener(this);
                m_BtnClose = (Button) findViewById(R.id.btn_order_detail_close);
                m_BtnClose.setOnClickListener(this);
                
                switch (m_AppMgr.m_Data.DataODeatil.m_State) {
                case 0:
                        break;
                case 2:
                        break;
                case 5:
                        break;
                case 6:
                        break;
                }
        }

        private void initSetData() {
               
                // order state
                String State = "\uc5c6\uc74c";
                // Only codes 0, 2, 5 and 6 get a label; any other value, for example 3, keeps the
                // default string assigned just above.
                switch (m_AppMgr.m_Data.DataODeatil.m_State) {
                case 0:
                        State ="\ub300\uae30";
                        break;
                case 2:
                        State ="\uc811\uc218";
                        break;
                case 5:
                        State ="\ud53d\uc5c5";
                        break;
                case 6:
                        State ="\uc644\ub8cc";
                        break;
                }
                m_TvState.setText(State);
                
                // delivery charge type
                String OPayTypeA = "\uc5c6\uc74c";
                // Codes 0 to 3 are mapped; a value such as 4 or -1 falls through and shows the
                // default string.
                switch (m_AppMgr.m_Data.DataODeatil.m_OPayTypeA) {
                case 0:
                        OPayTypeA ="\uc758\ubd88";
                        break;
                case 1:
                        OPayTypeA ="\ucc29\ubd88";
                        break;
                case 2:
                        OPayTypeA ="\uc120\ubd88";
                        break;
                case 3:
                        OPayTypeA ="\ubb34\uc0c1";
                        break;
                }
                m_TvOPayType.setText(OPayTypeA);
                
                // payment method
                String OPayTypeB = "\uc5c6\uc74c";
                // Only 0 and 1 are mapped; every other code shows the default string.
                switch (m_AppMgr.m_Data.DataODeatil.m_OPayTypeB) {
                case 0:
                        OPayTypeB ="\ud604\uae08";
                        break;
                case 1:
                        OPayTypeB ="\uc2e0\uc6a9";
                        break;
                }
                m_TvOPayType1.setText(OPayTypeB);
                
                // phone numbers ("shop tel/mobile")
                String SCustomer =  m_AppMgr.m_Data.DataODeatil.m_ODSCTel;
                String[] SArCustomer;
                // For "A/B" the split gives two parts and only part A is formatted and shown. A
                // value without a slash, an empty string, or a value with three parts such as
                // "a/b/c" gives a length other than 2 and uses the else branch, which also shows
                // only the first part. split drops trailing empty strings, so "123/" yields one
                // part.
                SArCustomer = SCustomer.split("/");               
                if (SArCustomer.length==2) {
                   String Mobile = SArCustomer[1];
                   String SShopTel = QUtilMgr.formatTelNumber(SArCustomer[0]);
                   Drawable icon = getResources().getDrawable(android.R.drawable.stat_sys_phone_call);
                   // The autolink mask is set before setText because the mask is applied when text
                   // is set; this way the formatted number becomes a tappable phone link.
                   m_TvSTel.setAutoLinkMask(Linkify.PHONE_NUMBERS);
                   m_TvSTel.setText(SShopTel);
                   // The arguments are left, top, right, bottom, so the phone icon is drawn to the
                   // right of the number.
                   m_TvSTel.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
                }
                else  if (SArCustomer.length>0) {
                        String SShopTel = QUtilMgr.formatTelNumber(SArCustomer[0]);
                        Drawable icon = getResources().getDrawable(android.R.drawable.stat_sys_phone_call);
                        m_TvSTel.setAutoLinkMask(Linkify.PHONE_NUMBERS);
                        m_TvSTel.setText(SShopTel);
                        m_TvSTel.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
                 }
                 
                String DCustomer =  m_AppMgr.m_Data.DataODeatil.m_ODDCTel;
                String[] DArCustomer;
                // Same parsing as the start side, applied to the destination phone field and
                // written to m_TvDTel.
                DArCustomer = DCustomer.split("/");               
                if (DArCustomer.length==2) {
                   String Mobile = DArCustomer[1];
                   String DShopTel = QUtilMgr.formatTelNumber(DArCustomer[0]);
                   Drawable icon = getResources().getDrawable(android.R.drawable.stat_sys_phone_call);
                   m_TvDTel.setAutoLinkMask(Linkify.PHONE_NUMBERS);
                   m_TvDTel.setText(DShopTel);
                   m_TvDTel.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
                }
                else  if (DArCustomer.length>0) {
                        String DShopTel = QUtilMgr.formatTelNumber(DArCustomer[0]);
                        Drawable icon = getResources().getDrawable(android.R.drawable.stat_sys_phone_call);
                        m_TvDTel.setAutoLinkMask(Linkify.PHONE_NUMBERS);
                        m_TvDTel.setText(DShopTel);
                        m_TvDTel.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
                 }
                
                // start department ("name/floor")
                String SDepat =  m_AppMgr.m_Data.DataODeatil.m_ODSDName;
                String[] SArDepat;
                // With "name/floor" the name goes to m_TvSDepat and the floor to m_TvSFoor. With
                // any other part count only the first part is shown and the floor view keeps its
                // layout text. A value made only of slashes splits to an empty array, and the else
                // branch's index 0 then throws ArrayIndexOutOfBoundsException.
                SArDepat = SDepat.split("/");               
                if (SArDepat.length==2) {
                   SDepat = SArDepat[0];
                   String SFoorl = SArDepat[1];
                   m_TvSFoor.setText(SFoorl);
                   m_TvSDepat.setText(SDepat);
                 }
                else {
                   m_TvSDepat.setText(SArDepat[0]);
                }
                
                // destination department ("name/floor")
                String DDepat =  m_AppMgr.m_Data.DataODeatil.m_ODDDName;
                String[] DArDepat;
                // Same name/floor split as the start department, written to the destination views
                // and with the same empty-array case.
                DArDepat = DDepat.split("/");               
                if (DArDepat.length==2) {
                    DDepat = DArDepat[0];
                    String DFoorl = DArDepat[1];
                    m_TvDFoor.setText(DFoorl);
                    m_TvDDepat.setText(DDepat);
                 }
                else {
                    m_TvDDepat.setText(DArDepat[0]);
                }
                
                // shop names
                m_TvSShop.setText(m_AppMgr.m_Data.DataODeatil.m_ODSCName);
                m_TvDShop.setText(m_AppMgr.m_Data.DataODeatil.m_ODDCName);
                // amount
                DecimalFormat moneyformat = new DecimalFormat("###,###");  
                // The int cost is turned into a string and parsed back to a double before
                // formatting, which gives the same digits as formatting the int directly.
                String Money =Integer.toString(m_AppMgr.m_Data.DataODeatil.m_Cost);
                m_TvMoney.setText(moneyformat.format(Double.parseDouble(Money)) + "\uc6d0");
                m_TvMoney.setTextColor(Color.RED);
                
                // times (HH:mm)
                String OrderStime = m_AppMgr.m_Data.DataODeatil.m_ODStime;
                // Both times use the same substring(11,16) extraction as the title, so each field
                // must be at least 16 characters long or this throws.
                m_TvSTime.setText(OrderStime.substring(11,16));
                String OrderDtime = m_AppMgr.m_Data.DataODeatil.m_ODDTime;
                m_TvDTime.setText(OrderDtime.substring(11,16));
                
                // memo
                String Remark = m_AppMgr.m_Data.DataODeatil.m_ODOMemo;
                m_TvSMemo.setText(Remark);
        }
        
        @Override
        protected void onResume() {
                // When bPaySmartOk is true at resume time, the SIGN event fires once before the
                // base resume runs; the flag is then cleared so a later resume does not raise it
                // again.
                if (bPaySmartOk)
                {
                        onEventReceiver(QPTCMgr.SCREEN_MODE.SIGN);
                }

                bPaySmartOk = false;
                
                super.onResume();
        }
        
        
        /**
         * One-shot flag read and reset by onResume; while it stays false, resuming raises no
         * event.
         */
        boolean bPaySmartOk = false;
        
        @Override
        public void onBackPressed() {
                // Routing Back through onCloseClick means the Back key and the Close button take
                // the same exit path.
                onCloseClick();
        }

        private void onCloseClick() {
                // This calls the superclass method directly. Calling onBackPressed here would
                // reach this class's override, which calls onCloseClick again and recurses without
                // end.
                super.onBackPressed();          
        }

        @Override
        public void onClick(View v) {
                int m_OrderID = m_AppMgr.m_Data.DataODeatil.m_OrderID;
                // The dispatch is by view id, and only the two buttons registered in init are
                // handled; any other view id is ignored.
                switch (v.getId()) {
                case R.id.btn_order_detail_sign:
                        onEventReceiver(QPTCMgr.SCREEN_MODE.SIGN);
                        break;
                case R.id.btn_order_detail_close:
                        onCloseClick();
                        break;

                }
        }
        
        @Override
        protected void onPrepareDialog(int id, Dialog dialog) {
                super.onPrepareDialog(id, dialog);
        }
        
        
        @Override
        public void onRecvOrderCancel(Message msg) {
                // A cancel message carries the cancelled order's id in arg1. Only a match with the
                // displayed order sends the screen back to m_PrevScreenMode, so cancels for other
                // orders leave this screen open.
                if(msg.arg1 == m_AppMgr.m_Data.DataODeatil.m_OrderID)
                onEventReceiver(m_AppMgr.m_PrevScreenMode);
        }
 
}
