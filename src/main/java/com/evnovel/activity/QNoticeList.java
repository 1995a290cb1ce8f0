/*
 * Lists notices from the server and shows the title and body of a notice in a dialog when it is
 * tapped. Each onResume requests the list with CMD_NOTICES if the network is connected, and
 * onRecvNoticeS rebuilds the rows from m_AppMgr.m_Data.ListNotice. A tap sends CMD_N_DETAIL with
 * the notice ID, and onRecvNoticeDetail shows DLG_NOTICE filled from m_AppMgr.m_Data.DataNotice.
 * Both callbacks ignore their Message and read only the shared data in m_AppMgr.m_Data.
 */
package com.evnovel.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evnovel.manager.QObjMgr;
import com.evnovel.manager.QPTCMgr;

public class QNoticeList extends QBaseActivity implements AdapterView.OnItemClickListener
{
	ListItemAdapter	m_ListAdapter;
	/**
	 * Holds the dialog most recently prepared for DLG_NOTICE.
	 */
	Dialog			m_DlgNotice;
	
	/**
	 * Managed-dialog id passed to showDialog and handled in onCreateDialog and onPrepareDialog.
	 */
	static final int	DLG_NOTICE = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
    {
	    super.onCreate(savedInstanceState);
	    
	    onSetScreenMode(QPTCMgr.SCREEN_MODE.NOTICE_LIST);
	    setContentView(R.layout.screen_notice);

	    init();
    }

	@Override
	protected void onResume()
	{
		super.onResume();
		
		// server to get notice list
		if(m_AppMgr.m_NetMgr.isConnected())
		{
			m_AppMgr.sendCmd(QPTCMgr.CMD_NOTICES);
		}
	}
	
	void init()
	{
		ListView listItmes = (ListView) findViewById(R.id.lv_items);
		
		m_ListAdapter = new ListItemAdapter(this);
		
		listItmes.setAdapter(m_ListAdapter);
		listItmes.setTextFilterEnabled(true);
		listItmes.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		QObjMgr.ObjNotice notice;
		
		// Adapter positions map directly to notices, since DrawList adds ListNotice entries in
		// their stored order.
		notice = m_ListAdapter.getItem(position);

		// server to get notice one detail info
		m_AppMgr.sendCmd(QPTCMgr.CMD_N_DETAIL, notice.m_ID, 0);
    }
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;
		
		// A managed dialog is built once per id and then cached, so the title and message set here
		// only cover the first showing; onPrepareDialog refreshes them every time the dialog is
		// shown.
		switch(id)
		{
			case DLG_NOTICE:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(m_AppMgr.m_Data.DataNotice.m_Title);
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setMessage(m_AppMgr.m_Data.DataNotice.m_Body);
				builder.setPositiveButton("확인", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						// dismissDialog keeps the dialog cached for the next showDialog, where
						// onPrepareDialog refills it.
						dismissDialog(DLG_NOTICE);
					}
				});
				builder.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					public void onCancel(DialogInterface dialog)
					{
						dismissDialog(DLG_NOTICE);
					}
				});
				builder.setCancelable(true);
				dialog = builder.create();
				break;
			default:
				// Any other id goes to the base activity.
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		String Title;
		String Body;
		
		switch(id)
		{
			case DLG_NOTICE:
				m_DlgNotice = dialog;
				Title = m_AppMgr.m_Data.DataNotice.m_Title;
				Body = m_AppMgr.m_Data.DataNotice.m_Body;
				((AlertDialog)m_DlgNotice).setTitle(Title);
				((AlertDialog)m_DlgNotice).setMessage(Body);				
				break;
		}
		super.onPrepareDialog(id, dialog);
	}
	
	@Override
	public void onRecvNoticeS(Message msg)
	{
		DrawList();
	}
	
	@Override
	public void onRecvNoticeDetail(Message msg)
	{
		showDialog(DLG_NOTICE);
	}
	
	/**
	 * Clears the adapter and then re-adds every entry, so an empty ListNotice gives an empty list
	 * instead of leaving stale rows.
	 */
	public void DrawList()
	{
		// get array list & notify array adapter
		m_ListAdapter.clear();
		int nTotalCnt = m_AppMgr.m_Data.ListNotice.size(); 
        for(int index = 0; index < nTotalCnt; index++)
        {
        	QObjMgr.ObjNotice obj = m_AppMgr.m_Data.ListNotice.get(index);
        	m_ListAdapter.add(obj);
        }
        m_ListAdapter.notifyDataSetChanged();
	}
	
	private static class ViewItem
	{
		TextView	tv_text;
	}
	
	private static class ListItemAdapter extends ArrayAdapter<QObjMgr.ObjNotice>
	{
		private final LayoutInflater	mLayoutInflater;

		ListItemAdapter(Context context)
		{
			// Resource 0 is passed because getView inflates item_notice itself and never uses the
			// base row layout.
			super(context, 0);

			mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView( int position, View convertView, ViewGroup parent )
		{
			ViewItem vItem;

			if( convertView == null )
			{
				// Inflating with the parent but attachToRoot false gives the row the list's layout
				// parameters without adding it to the list here.
				convertView = mLayoutInflater.inflate(R.layout.item_notice, parent, false);

				vItem = new ViewItem();

				vItem.tv_text = (TextView)convertView.findViewById(R.id.tv_item_notice);

				// The tag caches the TextView so that recycled rows skip findViewById.
				convertView.setTag(vItem);
			}
			else
			{
				vItem = (ViewItem)convertView.getTag();
			}

			// Even rows get blue1 and odd rows get blue2; for example, position 3 has low bit 1
			// and gets blue2. It is set on every call because a recycled view may still carry the
			// other background.
			if( (position & 1) == 0 )
				convertView.setBackgroundResource(R.drawable.selector_item_blue1);
			else
				convertView.setBackgroundResource(R.drawable.selector_item_blue2);

			QObjMgr.ObjNotice item;

			item = getItem(position);
			vItem.tv_text.setText(item.m_Title);

			return convertView;
		}
	}
}
