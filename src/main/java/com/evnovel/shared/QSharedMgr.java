/*
 * Wraps one private SharedPreferences file, read through typed getters that return the given
 * default for a missing key. Writes go through the editor from getEditor. setContext must run
 * first, and since the field is static, all instances share the file.
 */
package com.evnovel.shared;

import android.content.Context;
import android.content.SharedPreferences;

public class QSharedMgr
{
    private static SharedPreferences m_SharedData;

    public void setContext(Context context)
    {
        m_SharedData = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public  SharedPreferences.Editor getEditor()
    {
        return m_SharedData.edit();
    }


    public String getString(String Key, String DefValue)
    {
        return m_SharedData.getString(Key, DefValue);
    }

    public int getInt(String Key, int DefValue)
    {
        return m_SharedData.getInt(Key, DefValue);
    }

    public boolean getBoolean(String Key, boolean DefValue)
    {
        return m_SharedData.getBoolean(Key, DefValue);
    }

 private static final String PREFS_NAME   = "QtechPrefs";

}
