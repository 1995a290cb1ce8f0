/*
 * Keeps one TCP connection to a server, along with a background reader thread for it. connect
 * closes any earlier socket and opens a new one with a 5 s timeout. It then starts a thread whose
 * run loop reads 8-byte blocks through readData and passes each block to the owner's onReceive.
 * sendData writes through the same socket on the caller's thread. Both threads share the socket,
 * the streams and the connected and running flags, and each failure is logged with a code that
 * getLastError reports later.
 */
package com.evnovel.network;

import android.os.Handler;
import android.util.Log;

import com.evnovel.manager.QAppMgr;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class QNetworkMgr implements Runnable
{
	private static final String TAG = "QNetworkMgr";
	
	//소캣연결시 타임아웃설정
	private static final int	CONNECT_TIMEOUT			= 5000;
	//수신 재시도 사이 sleep시간설정
	private static final int	SLEEP_TIME				= 10;
	//스레드 죽일때 타임설정
	private static final int	STOP_TIME	     		= 100;

	/**
	 * Gets every complete block read by the reader thread through onReceive.
	 */
	private QAppMgr m_Owner = null;
	
	//수신쓰레드
	private Thread				m_Thread				= null;
	//소캣
	private Socket				m_Socket				= null;
	//인풋 스트림
	private InputStream			m_Istream				= null;
	//아웃풋 스트림
	private OutputStream		m_Ostream				= null;

	//연결상태확인
	public boolean 				m_bConnected			= false;
	//스레드 동작플래그
	private boolean 			m_bRunningThread 		= false;
	//에러 코드
	private QNetworkPTC.ERROR	m_NetError				= QNetworkPTC.ERROR.NONE;

	Handler                     mHandler;

	public QNetworkMgr(QAppMgr _Owner)
	{
		m_Owner = _Owner;

		// 초기화
		m_Socket			= null;
		m_Istream			= null;
		m_Ostream			= null;
		m_Thread			= null;
		m_bConnected		= false;
		m_bRunningThread	= false;
	}

	public void SetHandler(Handler _handler)
	{
		mHandler    = _handler;
	}

	/**
	 * Returns true only when the socket and both streams were obtained. On false the state is torn
	 * down by disConnect, and getLastError tells which step failed.
	 */
	public boolean connect(String _IP, int _iPort)
	{
		boolean result = true;

		// the earlier reader is told to stop before its socket is closed, so it never reads the new one
		threadStop();
		if(socketCreate(_IP, _iPort) == false)
		{
			disConnect();
			result = false;
		}
		else
		{
			threadStart();
		}

		return result;
	}
			
	/**
	 * The socket is closed before the running flag is lowered. A reader blocked in read then gets
	 * an exception from the close and leaves its loop.
	 */
	public void disConnect()
	{
		socketClose();
		threadStop();

        networkDebug("disConnect", "disConnect!!!!", QNetworkPTC.ERROR.NONE);
        networkDebug("disConnect", "disConnect!!!!", QNetworkPTC.ERROR.NONE);
        networkDebug("disConnect", "disConnect!!!!", QNetworkPTC.ERROR.NONE);
        networkDebug("disConnect", "disConnect!!!!", QNetworkPTC.ERROR.NONE);
        networkDebug("disConnect", "disConnect!!!!", QNetworkPTC.ERROR.NONE);
        networkDebug("disConnect", "disConnect!!!!", QNetworkPTC.ERROR.NONE);
        networkDebug("disConnect", "disConnect!!!!", QNetworkPTC.ERROR.NONE);
        networkDebug("disConnect", "disConnect!!!!", QNetworkPTC.ERROR.NONE);
        networkDebug("disConnect", "disConnect!!!!", QNetworkPTC.ERROR.NONE);
        networkDebug("disConnect", "disConnect!!!!", QNetworkPTC.ERROR.NONE);
	}

	/**
	 * Both conditions must hold: the flag is lowered at the start of socketClose and socketCreate,
	 * and the socket is nulled only at the end of a close.
	 */
	public boolean isConnected()
	{
		if(m_bConnected && m_Socket!=null)
			  return true;
		else
			  return false;
	}
	
	/**
	 * Any earlier socket is closed first. Returns false with CONNECT_SOCKET if resolving or
	 * connecting fails, including a 5000 ms timeout, and with GET_STREAM if the streams can't be
	 * taken. m_bConnected is raised only once both streams exist.
	 */
	private boolean socketCreate(String _Host, int _iPort)
	{
		boolean result = true;

        socketClose();
		m_bConnected = false;

		try {
				SocketAddress Address	= new InetSocketAddress( _Host, _iPort );
				m_Socket				= new Socket();
				
				//소캣에 접근
				m_Socket.connect(Address, CONNECT_TIMEOUT);
			
		} catch (Exception e) {
			networkDebug("NewSocket fail", e, QNetworkPTC.ERROR.CONNECT_SOCKET);
			return false;
		}
		
		try
		{
			//입력스트림 설정
			m_Istream = m_Socket.getInputStream();
			//출력스트림 설정
			m_Ostream = m_Socket.getOutputStream();
			
		}
		catch (Exception e)
		{
			networkDebug("get InputStream, OutputStream fail", e, QNetworkPTC.ERROR.GET_STREAM);
			return false;
		}

		//접속상태 true
		m_bConnected = true;

		//호출자가 결과값을 사용하기 위해서
		return result;
	}

	//소켓닫기
	private void socketClose()
	{
		// Lowered before anything is closed, so isConnected is already false during the close.
		m_bConnected = false;

		//소켓이 존재하면
    	if(m_Socket != null)
    	{
            try
            {
            	//입력, 출력 스트림이 존재하면
    			if(m_Istream != null) {	m_Istream.close(); }
    			if(m_Ostream != null) { m_Ostream.close(); }
    			m_Socket.close();
    		}
            catch (IOException e)
            {
            	// The return still runs the finally block, so all three fields are nulled even
            	// when a close throws, and the next socketCreate starts from nothing.
            	networkDebug("Socket close fail", e, QNetworkPTC.ERROR.CLOSE_SOCKET);
            	return;
            }
            finally
            {
            	//소캣닫기 할때 다 지워준다 다시 적용할수있게
            	m_Istream	= null;
        		m_Ostream	= null;
        		m_Socket	= null;
    		}
        }   
	}
	
	/**
	 * threadStop lowers the flag for any old reader, then the flag is raised again for the new
	 * thread, which runs this object's run method.
	 */
	private void threadStart()
	{
		threadStop();
		
		//스레드 동작상태
		m_bRunningThread = true;
		
		//수신 읽을 스레드생성
		m_Thread = new Thread( this );
		m_Thread.start();		
	}
	
	//스레드 끝내기
	private void threadStop()
	{
		// With no thread yet it returns at once. Otherwise it only lowers the flag and waits
		// STOP_TIME (100 ms) for run to see it; the thread is not joined.
		if(m_Thread != null)
        {
			//스레드 동작상태
			m_bRunningThread = false;

			//스레드가 끝날 수 있도록 잠시 기다린다
			threadSleep(STOP_TIME);
        }
	}
	
	private void threadSleep(int _iTime)
	{
		try
		{ 
			//TIME동안 스레드 스톱한다
			Thread.sleep(_iTime);
		}
		catch (Exception e)
		{
			networkDebug("sleep fail", e, QNetworkPTC.ERROR.THREAD_SLEEP);
		}
	}

	//run 작업
	public void run()
	{
		byte[] buf	= null;

		//계속수신 하기위한 반복문
		while( m_bRunningThread )
		{
		    // Each pass asks for one RECV_HEAD_SIZE (8-byte) block. A null result is skipped, and
		    // the loop goes on while the flag stays up. A null comes from not being connected,
		    // from too many short reads, or from a failed read.
		    Thread.yield();
			buf = readData(QNetworkPTC.RECV_HEAD_SIZE);
			if(buf != null)
			{
				m_Owner.onReceive(buf);
			}
		}
	}
			
	//서버에서 읽기
	public byte[] readData(int len)
	{
		byte[] buf	= null;

		if (isConnected())
		{
			buf = new byte[len];
			int nAttemptCnt = 0;
			int nReceived = 0;
			
			// Reads until len bytes have arrived. With len 8: a read of 3 gives nReceived 3 and
			// attempt 1, then a 10 ms sleep; a following read of 5 reaches 8 and breaks. After
			// more than RECV_ATTEMPT_CNT (5) short reads it returns null, and the bytes already
			// read are not kept.
			while (nReceived < len)
			{
				try
				{
					int nRead = m_Istream.read(buf, nReceived, len - nReceived);
					// -1 means the peer closed the stream. disConnect tears the connection down,
					// which also ends the reader loop.
					if(nRead == -1) {
						networkDebug("ReadData", "Socket Error : -1", QNetworkPTC.ERROR.READ_BUF_SIZE);
						
						disConnect();
						return null;
					}
					
					nReceived += nRead;
					
					if(nReceived == len)
						break;
					
					nAttemptCnt++;
					if(nAttemptCnt > QNetworkPTC.RECV_ATTEMPT_CNT)
					{
						networkDebug("ReadData", "getData tri time over", QNetworkPTC.ERROR.ATTEMPT_MAX);
						
						return null;
					}
					threadSleep(SLEEP_TIME);
				}
				catch (Exception e)
				{
					networkDebug("ReadData", e, QNetworkPTC.ERROR.READ_SOCKETERROR);
					
					// a failed read while this reader still runs is a lost connection: the reader
					// ends, and the next send closes the socket and connects again
					if(m_bRunningThread)
					{
						m_bConnected = false;
						m_bRunningThread = false;
					}
					return null;		
				}
			}
		}
		else
		{
			// buf is still null here, so the caller gets null.
			networkDebug("ReadData", "Not Connected!!", QNetworkPTC.ERROR.CONNECT_NOT);
		}
		
		return buf;
	}//readData
	
	//서버에 보내기
	public boolean sendData(byte[] _buf)
	{
		// Returns false for a null buffer, when not connected (that case is not logged), or when
		// the write throws.
		boolean result = false;

		if(_buf==null)
		{
			networkDebug("SendData", "Empty Buffer!", QNetworkPTC.ERROR.SEND_SOCKETERROR);
		}
		else
		{
			if (isConnected())
			{
				try
				{		
					m_Ostream.write(_buf);
					//버퍼에만 데이터가 쌓여있을뿐이다 이렇게 수행해주어 밀어넣어줘야 한다.
					m_Ostream.flush();

					result = true;
				}
				catch (Exception e)
				{
					networkDebug("SendData", e, QNetworkPTC.ERROR.SEND_SOCKETERROR);
				}//send try~catchend
			}//if(connected) end
		}
		return result;
	}
	
	private void setLastError(QNetworkPTC.ERROR _NetError)
	{
		m_NetError = _NetError;		
	}
	
	public QNetworkPTC.ERROR getLastError()
	{
		return m_NetError;
	}
	
	private void networkDebug(String _ErrPoint, String _ErrMsg, QNetworkPTC.ERROR _NetError)
	{
		// NONE is only logged and never stored, so the informational calls in disConnect keep the
		// earlier error code for getLastError.
		if(_NetError!=QNetworkPTC.ERROR.NONE)
			setLastError(_NetError);
			
		Log.e(TAG, "NetMgr Error :: "+_ErrPoint+", error = "+_ErrMsg+", err_code = "+_NetError);
	}
	
	private void networkDebug(String _ErrPoint, Exception _e, QNetworkPTC.ERROR _NetError)
	{
		if(_NetError!=QNetworkPTC.ERROR.NONE)
			setLastError(_NetError);
			
		Log.e(TAG, "NetMgr Error :: "+_ErrPoint+", error = "+_e.toString()+", err_code = "+_NetError);
	}

	
}
