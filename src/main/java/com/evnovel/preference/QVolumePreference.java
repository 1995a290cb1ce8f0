/*
 * Preference whose dialog holds a seek bar bound to one audio stream's volume through
 * AudioManager. The bar's range and position are read from the stream each time the dialog view is
 * bound. Every progress change is written straight to the stream, so the volume follows the drag
 * whether the dialog ends with OK or Cancel. To target a stream other than music, call
 * setStreamType before the dialog opens.
 */
package com.evnovel.preference;

import android.content.Context;
import android.media.AudioManager;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.evnovel.activity.R;

/**
 * A dialog preference whose seek bar shows and sets the volume of one audio stream.
 */
public class QVolumePreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener
{
	private AudioManager m_AudioMgr = null;
	private int m_nStreamType = AudioManager.STREAM_MUSIC;
	
	public QVolumePreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		setDialogLayoutResource(R.layout.seekbar_dialog);
		m_AudioMgr = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
	}
	
	public void setStreamType(int streamType)
	{
		m_nStreamType = streamType;
	}
	
	@Override
	protected void onBindDialogView(View view)
	{
		super.onBindDialogView(view);
		
		SeekBar seekBar = (SeekBar)view.findViewById(R.id.seekbar);
		seekBar.setMax(m_AudioMgr.getStreamMaxVolume(m_nStreamType));
		seekBar.setProgress(m_AudioMgr.getStreamVolume(m_nStreamType));
		seekBar.setOnSeekBarChangeListener(this);
	}
	
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// Flags 0 means no system volume panel or sound goes with the change.
		m_AudioMgr.setStreamVolume(m_nStreamType, progress, 0);
	}
	
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}
	
	public void onStopTrackingTouch(SeekBar seekBar)
	{
	}
}
