/*
 * Preference screen that loads its items from XML, sets up the volume item for the music stream
 * and applies the manager's orientation setting. While the screen is resumed it listens for
 * preference changes and copies the parsed values into the shared QAppMgr.
 */
package com.evnovel.activity;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.evnovel.manager.QAppMgr;
import com.evnovel.preference.QVolumePreference;

/* 
 * 환경설정.
 * 
 * */
public class QConfig  extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
	private QAppMgr 	m_AppMgr = null;		// 관리자 모듈...
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Fetched before initData and DisplayRotate, since both read it.
		m_AppMgr = QAppMgr.getInstance();
		
		// Must come before initData, because its findPreference lookup needs the loaded screen.
		addPreferencesFromResource(R.xml.preferences);
		
		initData();
		
		DisplayRotate();
	}
	
	public void DisplayRotate() {
		if(m_AppMgr.m_bDisplayRotate) // 거꾸로 회전
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		else	// 정방향으로 회전
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	// 볼륨 설정 항목을 초기화한다.
	private void initData()
	{
		if(m_AppMgr != null){	// 관리 모듈 체크...					
			QVolumePreference volumePref = (QVolumePreference)getPreferenceScreen().findPreference(getString(R.string.key_sound_volume));
			volumePref.setWidgetLayoutResource(R.layout.preference_item_icon);
			volumePref.setStreamType(AudioManager.STREAM_MUSIC);

		}
	}
	
	
	@Override
	protected void onResume() {
		// The listener is registered in onResume and removed in onPause, so changes are only seen
		// while this screen is in front.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}
	
 	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if(key.equals(getString(R.string.key_order_text_size))){	// 텍스트 사이즈..
			// List values are stored as strings and parsed with Integer.valueOf, falling back to
			// 24, 0 and 1 when a key is missing; only the text size is persisted through
			// setSharedData, and a sound change plays the chosen sound at once.
			String Data = sharedPreferences.getString(key, "24");
			m_AppMgr.m_nOrderTextSize = Integer.valueOf(Data);	
			
			m_AppMgr.setSharedData(this);
		}else if(key.equals(getString(R.string.key_order_sound))){	// 배차알림 효과음...
			String Data = sharedPreferences.getString(key, "0");
			m_AppMgr.m_nOrderSound = Integer.valueOf(Data);	
			
			m_AppMgr.m_Activity.onSoundPlayOrder(m_AppMgr.m_nOrderSound);
		}else if(key.equals(getString(R.string.key_order_sort))){	// 배차알림 순서...
			String Data = sharedPreferences.getString(key, "1");
			m_AppMgr.m_nOrderSort = Integer.valueOf(Data);	
		}
	}
}
