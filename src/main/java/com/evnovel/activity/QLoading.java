/*
 * Serves as the startup screen and the exit or update path, depending on the shared screen mode.
 * On first entry (mode NONE) it reads the phone number; if there is one, it connects, starts
 * QBaseService and shows the loading layout, and if not, the user is asked for the number. On any
 * other mode it sets APP_EXIT and either downloads an apk with DownloadFiles and hands it to the
 * package installer, or finishes at once. Both outcomes end with ProcessKill. getPhoneNumber, the
 * phone dialog and onCreate share m_AppMgr.m_PhoneNumber and the "PhoneNumber" preference.
 */
package com.evnovel.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.evnovel.manager.QAppMgr;
import com.evnovel.manager.QPTCMgr;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class QLoading extends QBaseActivity {

	Button btnShowProgress;
    static final int DLG_PROGRESS = 1;
    static final int DLG_PHONENUMBER = 2;
    /**
     * Dialog id 0; DownloadFiles uses it to show the horizontal download progress dialog.
     */
    public static final int     progress_bar_type = 0;
    private ProgressDialog      pDialog;
    private SharedPreferences mPrefs;
    boolean     m_bShowDlg = false;
    


	
    ImageView my_image;
    
    ProgressDialog mProgress;
    
	public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);

        if(m_AppMgr.m_CurScreenMode == QPTCMgr.SCREEN_MODE.NONE) {
            initSetData();
            // initGetData fills m_PhoneNumber through getPhoneNumber. That call may show the entry
            // dialog itself and leave the number null.
            initGetData();

            
            onSetScreenMode(QPTCMgr.SCREEN_MODE.LOADING);
            	
                // Connects only with a non-empty number. The entry dialog's OK button repeats
                // these steps once a number is typed.
                if(m_AppMgr.m_PhoneNumber != null && !m_AppMgr.m_PhoneNumber.equals("")) {
                	 m_AppMgr.doConnect();

                    startService(new Intent(this, QBaseService.class));
                    initSetData();
                    // Android requires requestWindowFeature to come before setContentView, which
                    // is why it sits above it.
                    requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
                    setProgressBarIndeterminateVisibility(true);

                    setContentView(R.layout.screen_loading);
                    
                }else {
                	showDialog(DLG_PHONENUMBER);
                }
            
            
        }else {
        	// Any mode other than NONE is handled as a relaunch: it marks APP_EXIT and then either
        	// updates or quits.
        	onSetScreenMode(QPTCMgr.SCREEN_MODE.APP_EXIT);
        	initGetData();
        	initSetData();
        	        	
        	// m_bAutoUpdate chooses between downloading and quitting. m_bShopNavi chooses between
        	// the two URLs. Both downloads are saved under the same name, BlueFoot.apk.
        	if(m_AppMgr.m_bAutoUpdate){
        		m_AppMgr = QAppMgr.getInstance();
        		if(m_AppMgr.m_bShopNavi){
        			
        			new DownloadFiles().execute("http://update1.example/SQuick_ShopNavi.apk");
                    	
                  }else{
                	new DownloadFiles().execute("http://update2.example/Bluefoot.apk");
                  }	
        		
        	}else{
        		finish();
        		ProcessKill();
        	}
        	
        }

    }
	
	/**
	 * Build.VERSION.SDK is a string, so it is parsed for the comparison. Below FROYO,
	 * restartPackage is called at once. Otherwise a thread named "Process Killer" polls the
	 * running processes, finds this app's process by name, and calls restartPackage once its
	 * importance has fallen to the background level.
	 */
	private void ProcessKill() {
		if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			am.restartPackage(getPackageName());
		} else {
			(new Thread(new Runnable() {
				public void run() {
					ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
					String mProcess = getApplicationInfo().processName;
					List<ActivityManager.RunningAppProcessInfo> mList;
					while (true) {
						mList = am.getRunningAppProcesses();
						for (ActivityManager.RunningAppProcessInfo mInfo : mList) {
							if (mInfo.processName.equals(mProcess)) {
								// A larger importance number means less important, so this waits
								// until the process is at background level or lower.
								if (mInfo.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
									am.restartPackage(QLoading.this.getPackageName());
									break;
								} else
									Thread.yield();
								break;
							}
						}
					}
				}
			}, "Process Killer")).start();
		}
	}
	
	public void initGetData() {
		m_AppMgr.getSharedData(this);
		m_AppMgr.m_PhoneNumber = getPhoneNumber();
	}
	
	private void initSetData() {
    }
	
	 /**
	  * Tries the SIM line number first. If that is null or shorter than 10 characters, it reads
	  * the "PhoneNumber" preference. If that is also absent, it shows the entry dialog and returns
	  * null. Every "+82" in a found number becomes "0".
	  */
	 public	String getPhoneNumber() {
	    	String PhoneNum;
	    	TelephonyManager mTelephonyMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
	    	PhoneNum = mTelephonyMgr.getLine1Number();
	    	
	    	if(PhoneNum == null || PhoneNum.length() < 10 ){
	    		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
	    		PhoneNum = mPrefs.getString("PhoneNumber", null);
	    		if(PhoneNum == null){
	    			final EditText ev = new EditText(this);
	    			
	    			new AlertDialog.Builder(this)
	        		.setTitle("전화번호 입력")
	        		.setMessage("입력후 변경불가!")
	        		.setPositiveButton("확인", new DialogInterface.OnClickListener() {
	        	           
	                  
		                // Saves exactly what was typed, even an empty string. It then sets
		                // m_PhoneNumber, connects, starts the service and shows the loading
		                // layout, mirroring onCreate's connected branch.
		                public void onClick(DialogInterface dialog, int arg1) {
		                	 String rtphoneNumber = ev.getText().toString();
		                	 SharedPreferences.Editor editor = mPrefs.edit();
		                	
		                     editor.putString("PhoneNumber", rtphoneNumber);			     
		                     editor.commit();
		                     
		                     m_AppMgr.m_PhoneNumber = rtphoneNumber;
		                     m_AppMgr.doConnect();

		                     startService(new Intent(QLoading.this, QBaseService.class));
		                     setContentView(R.layout.screen_loading);
		                  
		                  
		                }
	        	          
	        			
	        	     })
	        	      .setNegativeButton("취소", new DialogInterface.OnClickListener() {
	        					
	        			   public void onClick(DialogInterface dialog, int arg1) {
	        				   dialog.dismiss();
	        			   }
	        	      })
	        	      .setCancelable(true)
	        	      .setView(ev)
	        	      .show();
	        	     	        	
	    		}else{
	    			// replace swaps each occurrence of "+82", not only a leading one.
	    			PhoneNum = PhoneNum.replace("+82", "0");
	    		}
	    		
	        	
	    	}else{
	    		PhoneNum = PhoneNum.replace("+82", "0");
	    	}
	    	
	    	return PhoneNum;
	    }
	
	protected void onResume() {
	        m_bShowDlg = true;

	        super.onResume();
	 }

	 
	 
    /**
     * DLG_PROGRESS builds an indeterminate, non-cancelable dialog. DLG_PHONENUMBER only loads
     * mPrefs and returns null. progress_bar_type builds a horizontal dialog with a maximum of 100
     * and keeps it in pDialog, so onProgressUpdate can move it.
     */
    protected Dialog onCreateDialog(int pId) {
        ProgressDialog dialog = null;
        switch(pId) {
        case DLG_PROGRESS:
            dialog = new ProgressDialog(this);
            dialog.setMessage(getString(R.string.connecting));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            break;
        case DLG_PHONENUMBER:
            mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            mPrefs.getString("PhoneNumber", null);
        	break;
         case progress_bar_type:
         pDialog = new ProgressDialog(this);
         pDialog.setMessage("다운로드 중입니다.... 잠시만기다려주세요!");
         pDialog.setIndeterminate(false);
         pDialog.setMax(100);
         pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
         pDialog.setCancelable(true);
         pDialog.show();
         return pDialog;
        }

        return dialog;
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    
   /**
    * Takes one URL. onPreExecute cleans up and shows progress, doInBackground streams the file to
    * the download directory, and onPostExecute starts the installer and shuts the app down.
    */
   public class DownloadFiles extends AsyncTask<String, String, String> {
 	   
		  @Override
		  protected void onPreExecute() {
			  File Dirfilepath;
			  String  FMap;
			 
			  // Deletes every file in the external download directory whose name contains
			  // "BlueFoot". File.list returns null when the directory is missing or unreadable,
			  // and then nothing is deleted.
			  Dirfilepath = new File(Environment.getExternalStorageDirectory() + "/download");
			
			  String [] list =  Dirfilepath.list();
			  
			  if( list != null){
			  
				  for(int x = 0;  x < list.length; x++){
					  
					  FMap = list[x]; 
					  if (FMap.contains("BlueFoot")){
						
						  File f = new File(Dirfilepath +"/"+ FMap);	                
						  
	                   		if(f.exists())
	                   			f.delete();
					  }
				  }
				  
			  }
			  
		   super.onPreExecute();
		   showDialog(progress_bar_type);
		  }

		  @Override
		  protected String doInBackground(String... f_url) {
			  int count;
			  
			    try {
			        URL url = new URL(f_url[0]);
			        URLConnection conection = url.openConnection();
			        // The length comes from this connection. url.openStream below opens a second
			        // connection for the actual bytes.
			        conection.connect();
			        // 파일 전체 길이 얻기(이것은 other size를 보여줄때 쓸수 있다.)
			        int lenghtOfFile = conection.getContentLength();

			        // input stream to read file - with 8k buffer (파일 읽기 위해 버퍼생성하는것인듯)
			        InputStream input = new BufferedInputStream(url.openStream(), 8192);

			        // ouptut file을 만든다. (중요한 것은 이 폴더의 접근 권한을 가져야 한다.)
			        OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory() + "/download/BlueFoot.apk");

			        byte data[] = new byte[1024];

			        // total is a long, so total * 100 does not overflow int on large files. For
			        // example, 500,000 of 2,000,000 bytes publishes "25".
			        long total = 0;

			        // Reads up to 1024 bytes per pass until read returns -1 at end of stream.
			        while ((count = input.read(data)) != -1) {
			            total += count;
			            // 퍼센트 계산 total/전체길이
			            publishProgress(""+(int)((total*100)/lenghtOfFile));

			            output.write(data, 0, count);
			        }

			        output.flush();
			        output.close();
			        input.close();
			        return f_url[0];
			    } catch (Exception e) {
			        // Any failure is logged and falls through to the null return.
			        Log.e("Error: ", e.getMessage());
			    }

			    // a failed download hands no file on to the installer
			    return null;
			  
			  
			  
		  }
		  
		  /**
		   * The percent arrives as a string and is parsed back to int for the dialog.
		   */
		  protected void onProgressUpdate(String... progress) {
		   // 파일 진행율을 표시하고 싶을때
		   pDialog.setProgress(Integer.parseInt(progress[0]));
		  }
		 
		  @Override
		  protected void onPostExecute(String file_url) {
			  
			  File apkFile;
		     // Always points at the fixed path BlueFoot.apk, whichever URL was downloaded.
		     apkFile = new File(Environment.getExternalStorageDirectory() + "/download/BlueFoot.apk");
		    
		     Intent intent = new Intent(Intent.ACTION_VIEW);
		            intent.setDataAndType( Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		            
		            // The installer opens only when doInBackground returned the URL. finish and
		            // ProcessKill run either way.
		            if(file_url != null)
		                QLoading.this.startActivity(intent);
		            finish();
		            ProcessKill();
		  }
		  
    }
}
