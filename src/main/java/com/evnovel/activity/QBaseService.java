/*
 * Background service that keeps the screen on, owns the sound manager and feeds location state
 * into the shared QAppMgr data. onCreate registers an NMEA listener and a GPS status listener. The
 * first fix starts GPS location updates with this service as the LocationListener, and each update
 * writes flags and coordinates into m_AppMgr.m_Data.SaveGPS. Activities play sounds through
 * SoundPlay, and onDestroy undoes the registrations and the wake lock taken in onCreate.
 */
package com.evnovel.activity;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.evnovel.manager.QAppMgr;
import com.evnovel.sound.QSoundMgr;

/**
 * @class 백그라운 로직을 관리하는 입 출력 Fuction Service 관리 클래스
 *
 */
public class QBaseService extends Service implements LocationListener
{
	static final int TM_GPSCOUNT = 5000;

	private final String TAG_SERVICE = "SQBaseService";
	
	private WifiManager.WifiLock m_wifiLock = null; // WIFI 사용시 방전 방지를 위한 락 	
	private PowerManager.WakeLock m_wakeLock = null; // Power 방전 방지를 위한 락
	private LocationManager m_locationGPS = null;
	/**
	 * Satellite count from the last GGA sentence that reported 2 or more.
	 */
	private int gpscount = 0;

	private Iterable<GpsSatellite> itGpsStatellites;
	
	private QSoundMgr m_Sound = null;
	
	private QAppMgr m_AppMgr = null;
	
	@Override
	public IBinder onBind(Intent intent)
	{		
		Log("onBind()","Service!!");		
		return null;
	}
	
	/**
	 * @descriptions: OnCreate 메소드 || Activity 생성하여 실행될 때 호출받기 위한 메소드
	 */
	public void onCreate()
	{
		Log("onCreate()","Service!!");
		
		m_locationGPS  = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		m_AppMgr = QAppMgr.getInstance(this);
	    m_locationGPS.addNmeaListener(gpsStatusNmeaListener); 
	    m_locationGPS.addGpsStatusListener(gpsStatusListener);
	    
	    setSoundManager();
	    setPowerManager();
		super.onCreate();
	}
	
	private final GpsStatus.NmeaListener gpsStatusNmeaListener = new GpsStatus.NmeaListener()
	{
		@Override
		public void onNmeaReceived(long timestamp, String nmea)
		{
			// Field index 7 of a GGA sentence is parsed as an integer. For example, "05" gives 5,
			// which is at least 2, so the fix flag is set. An empty field or "1" clears the flag.
			String str_temp[] = nmea.split(",");
			
			// Reset for every sentence, including non-GGA ones, so the count lasts only until the
			// next sentence of any type.
			gpscount =0;
			if(str_temp[0].equals("$GPGGA"))
			{
				// GGA 문장의 8번째 항목(사용 위성 수)이 2 이상이면 측위 고정으로 판단
				if( str_temp[7].length() > 0 && Integer.parseInt(str_temp[7]) >= 2 )
				{
					gpscount = Integer.parseInt(str_temp[7]);
					m_AppMgr.m_Data.SaveGPS.m_bGPSLockFix = true;
				}
				else
					m_AppMgr.m_Data.SaveGPS.m_bGPSLockFix = false;
			}
		}
	};
	
	GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener()
	{
		public void onGpsStatusChanged(int event)
		{
			switch (event)
			{
				case GpsStatus.GPS_EVENT_FIRST_FIX:
					// GPS 가 고정되었습니다. 사실상 이 시점에서 측위가 가능해진것을 의미합니다.
					m_AppMgr.m_Data.SaveGPS.m_bGPSLockFix = true;
					m_locationGPS.getProvider(LocationManager.GPS_PROVIDER);
					// GPS updates are requested only once a first fix arrives, at most every 10000
					// ms or 10 m, with this service receiving them.
					m_locationGPS.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 10.0f, QBaseService.this);
					break;
				case GpsStatus.GPS_EVENT_STARTED:
					// GPS 시작됨
					m_AppMgr.m_Data.SaveGPS.m_bGPSLockFix = false;
					break;
				case GpsStatus.GPS_EVENT_STOPPED:
					// GPS 정지됨
					m_AppMgr.m_Data.SaveGPS.m_bGPSLockFix = false;
					break;
			}
		}
	};
	
	/**
	 * Removes every update request for this listener, then asks the network provider with the same
	 * 10000 ms and 10 m limits. The next location callback requests GPS updates again.
	 */
	public void GPSReCall()
	{
		m_locationGPS.removeUpdates(this);
		m_locationGPS.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 10, this);
	}
	
	/**
	 * @descriptions: OnStart 메소드 || Intent가 호출되었을 때 다시 호출 받기 위한 메소드
	 */
	public void onStart(Intent intent, int startId)
	{
		Log("onStart()","Service!!");
		super.onStart(intent, startId);
	}

	/**
	 * @descriptions: 리소스 메니져 생성
	 */
	private void setSoundManager()
    {
		// Created once, so repeated calls keep the existing manager.
		if(m_Sound == null )
		{
        	m_Sound = new QSoundMgr();
            m_Sound.init(getApplication());
		}
    }
	
	/**
	 * @descriptions: 리소스 메니져
	 */
    public void SoundPlay(int sound)
    {
    	if( m_Sound != null)
            m_Sound.play(sound);
    }
	
    /**
	 * @descriptions: PowerManager WakeLock 생성
	 */
	private void setPowerManager()
	{
		if( m_wakeLock == null )
		{
			PowerManager pm	= (PowerManager) getSystemService(Context.POWER_SERVICE);
			// The screen-bright wake lock is held from onCreate until onDestroy, keeping the
			// screen on while the service runs.
			m_wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "wakelock");
			m_wakeLock.acquire();		
		}
	}		
	
	private void setLocation(Location location)
    {
		// A null location leaves the stored state untouched.
		if(location != null)
		{
			m_AppMgr.m_Data.SaveGPS.m_bGPSState = true;
	        m_AppMgr.m_Data.SaveGPS.m_TempLongitude = location.getLongitude();
	        m_AppMgr.m_Data.SaveGPS.m_TempLatitude  = location.getLatitude();
	        m_AppMgr.m_Data.SaveGPS.m_TempAltitude  = location.getAltitude();
	        m_AppMgr.m_Data.SaveGPS.m_ProviderName  = location.getProvider();
	        
	        String strLocate = String.format("Lat : %f, Long : %f, Alt : %f, Pro : %s",
	        		m_AppMgr.m_Data.SaveGPS.m_TempLatitude,
	        		m_AppMgr.m_Data.SaveGPS.m_TempLongitude,
	        		m_AppMgr.m_Data.SaveGPS.m_TempAltitude,
	        		m_AppMgr.m_Data.SaveGPS.m_ProviderName);
			
			Log("setLocation()",strLocate);
		}
    }
    
	public void onLocationChanged(Location location)
	{
		// 위치 갱신하는 이벤트 함수입니다.
		m_locationGPS.getProvider(LocationManager.GPS_PROVIDER);
		
		// Every update requests GPS again for this same listener. This replaces the earlier
		// request rather than adding another.
		m_locationGPS.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 10, this);

		if( location.getProvider().equals(LocationManager.NETWORK_PROVIDER) )
		{
			m_AppMgr.m_Data.SaveGPS.m_bNetworkProvider = true;
		}
		else
		{
			m_AppMgr.m_Data.SaveGPS.m_bGPSProvider = true;
			// The view and update flags are raised only on the first GPS fix after
			// m_bGPSProviderSend was cleared, which onProviderDisabled does for GPS.
			if( m_AppMgr.m_Data.SaveGPS.m_bGPSProviderSend == false )
			{
				m_AppMgr.m_Data.SaveGPS.m_bGPSView = true;
				m_AppMgr.m_Data.SaveGPS.m_bGPSRecvUpdate = true;
			}
			
			m_AppMgr.m_Data.SaveGPS.m_bGPSProviderSend = true;
		}

		setLocation(location);
	}

	public void onProviderDisabled(String provider)
	{
		// Called when the provider is disabled by the user. If requestLocationUpdates is called on an already disabled provider, this method is called immediately.
		Log("onProviderDisabled()","provider : "+provider);
		
		if( provider.equals(LocationManager.GPS_PROVIDER) )
		{
			m_AppMgr.m_Data.SaveGPS.m_bGPSProvider = false;
			m_AppMgr.m_Data.SaveGPS.m_bGPSProviderSend = false;
		}
		
		if( provider.equals(LocationManager.NETWORK_PROVIDER) )
		{
			m_AppMgr.m_Data.SaveGPS.m_bNetworkProvider = false;
		}
		
	}

	public void onProviderEnabled(String provider)
	{
		Log("onProviderEnabled()","provider : "+provider);
		
		if( provider.equals(LocationManager.GPS_PROVIDER) )
			m_AppMgr.m_Data.SaveGPS.m_bGPSProvider = true;
		
		if( provider.equals(LocationManager.NETWORK_PROVIDER) )
			m_AppMgr.m_Data.SaveGPS.m_bNetworkProvider = true;
		
	}

	public void onStatusChanged(String provider, int status, Bundle extras)
	{
		// Only OUT_OF_SERVICE clears the fix flag. The other statuses leave it as it is.
		switch (status)
		{
			case LocationProvider.OUT_OF_SERVICE:
				m_AppMgr.m_Data.SaveGPS.m_bGPSLockFix = false;
				break;
		}
	
	}
	public void onDestroy() 
	{

		Log("onDestroy()","Service!!");
		
		// Updates and listeners are removed before the sound manager and the locks are released.
		m_locationGPS.removeUpdates(this);
		m_locationGPS.removeNmeaListener(gpsStatusNmeaListener);
		m_locationGPS.removeGpsStatusListener(gpsStatusListener);
		
		if( m_Sound != null )
			m_Sound.release();

		
		if( m_wifiLock != null )
		{
			m_wifiLock.release();
			m_wifiLock = null;
		}
		if( m_wakeLock != null )
		{
			m_wakeLock.release();
			m_wakeLock = null;
		}

		super.onDestroy();
	}
	
	/**
	 * Prefixes each message with the given method name and logs it at info level under the service
	 * tag.
	 */
	public void Log(String _Fun, String _LogMsg)
	{
		Log.i(TAG_SERVICE,_Fun+" :: "+_LogMsg);
	};
}
