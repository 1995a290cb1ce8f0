/*
 * Loads a fixed set of raw sound resources into a SoundPool and plays them by small index numbers.
 * init releases any earlier pool, builds a new one and fills a map from each index to the id that
 * SoundPool.load returns. play looks up the index and plays that sound once. unload frees the
 * loaded sounds and drops the map, and release closes the pool itself.
 */
package com.evnovel.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.evnovel.activity.R;

import java.util.Collection;
import java.util.HashMap;

public class QSoundMgr
{

    public static final String TAG = "SoundManager";

    //Sound indices
    public static final int SOUND_ORDER1        = 1;
    public static final int SOUND_ORDER2        = 2;
    public static final int SOUND_ORDER3        = 3;
    public static final int SOUND_ORDER4        = 4;
    public static final int SOUND_GPS           = 5;
    public static final int SOUND_COUNTING      = 6;
    public static final int SOUND_DONE          = 7;
    public static final int SOUND_KEY           = 8;
    public static final int SOUND_LOGIN         = 9;
    public static final int SOUND_MSG           = 10;
    public static final int SOUND_AUTOORDER_FAIL= 11;
    //Key is the sound index and the value the sound pool id
    private HashMap<Integer, Integer> m_SoundPoolMap;

    //Max number of simultaneous streams
    private final int SOUNDPOOL_STREAMS = 4;

    //Pairs of sound index and raw resource id
    int soundRes[] = {
            SOUND_ORDER1 , R.raw.sound_order1,
            SOUND_ORDER2 , R.raw.sound_order2,
            SOUND_ORDER3 , R.raw.sound_order3,
            SOUND_ORDER4 , R.raw.sound_order4,
            SOUND_GPS    , R.raw.sound_gps,
            SOUND_COUNTING, R.raw.sound_counting,
            SOUND_DONE   , R.raw.sound_done,
            SOUND_KEY    , R.raw.sound_key,
            SOUND_LOGIN  , R.raw.sound_login,
            SOUND_MSG    , R.raw.sound_msg,
            SOUND_AUTOORDER_FAIL   , R.raw.sound_autoorder_fail
    };

    private Context       m_Context;
    private SoundPool     m_SoundPool;

    public QSoundMgr()
    {
        m_Context   = null;
        m_SoundPool = null;
    }
    public void init(Context _Context)
    {

        m_Context = _Context;

        Log.v(TAG, "[SoundManager] Init");

        release();
        //Set up sound pool
        m_SoundPool = new SoundPool(SOUNDPOOL_STREAMS, AudioManager.STREAM_MUSIC, 0);
        m_SoundPoolMap = new HashMap<Integer, Integer>();

        //Instantly prepare the default sounds.
        for (int i=0;i<soundRes.length>>1;i++){
            m_SoundPoolMap.put(soundRes[i*2], m_SoundPool.load(m_Context, soundRes[(i*2)+1], 1));
            Log.v(TAG, "[SoundManager] Load: "+soundRes[i*2]+" ID: "+ String.valueOf(m_SoundPoolMap.get(soundRes[i*2])));
        }

        Log.v(TAG, "[SoundManager] Init Finished");
    }

    public void play(int _Index)
    {
        if(m_SoundPool==null) return;

        Log.d(TAG, "Playing Sound " + _Index);

        AudioManager audioMgr = (AudioManager)m_Context.getSystemService(Context.AUDIO_SERVICE);
        int streamVolume = audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);

        // An index with no loaded sound is ignored.
        Integer sound = m_SoundPoolMap.get(_Index);

        if (sound == null)
            return;

        // The loop argument 0 with rate 1f plays the sound once at normal speed, with priority 1.
        int stream = m_SoundPool.play(sound, streamVolume, streamVolume, 1, 0, 1f);
        m_SoundPool.setLoop(stream, 0);
    }

    /**
     * The map is nulled at the end, so a second call returns at once. init must run again before
     * any sound can play.
     */
    public void unload()
    {
        if (m_SoundPoolMap == null)
            return;

        Collection<Integer> soundIds = m_SoundPoolMap.values();
        for (int soundId : soundIds)
        {
            m_SoundPool.unload(soundId);
            Log.d(TAG, "[SoundManager] Destroy Sound Id " + soundId);
        }

        m_SoundPoolMap = null;
    }

    /**
     * Releasing the pool frees every sound in it. Nulling the field makes play return at once and
     * lets release run twice.
     */
    public void release()
    {
        if(m_SoundPool!=null){
            Log.d(TAG, "Closing SoundPool");
            m_SoundPool.release();
            m_SoundPool = null;
            Log.d(TAG, "SoundPool Closed");
        }
    }
}
