/*
 * Wraps one private preferences file, "sp_data"; every instance opens it by the same name, so a
 * value written through one instance is seen by the others. Plain values pass straight through to
 * SharedPreferences. Objects share the same keys as strings, so getObjectValue can read back only
 * keys written by saveObjectValue, and a plain string under a key gives null.
 */
package com.obnerel.commonsurport.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.obnerel.commonsurport.MLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Values kept in the app's SharedPreferences; objects are stored serialized, as Base64 text.
 */
public class SPDataUtil {
    private final SharedPreferences mSp;

    public SPDataUtil(Context ctx) {
        mSp = ctx.getSharedPreferences("sp_data", Context.MODE_PRIVATE);
    }

    public void saveStringValue(String key, String value) {
        // apply updates the in-memory values at once and writes to disk later, so a read right
        // after a save already sees the new value.
        mSp.edit().putString(key, value).apply();
    }

    public String getStringValue(String key, String def) {
        return mSp.getString(key, def);
    }

    public void saveBooleanValue(String key, boolean value) {
        mSp.edit().putBoolean(key, value).apply();
    }

    public boolean getBooleanValue(String key, boolean def) {
        return mSp.getBoolean(key, def);
    }

    public void saveIntValue(String key, int value) {
        mSp.edit().putInt(key, value).apply();
    }

    public int getIntValue(String key, int def) {
        return mSp.getInt(key, def);
    }

    public void saveObjectValue(String key, Serializable value) {
        try (ByteArrayOutputStream bos = new ByteArrayOutputStream(); ObjectOutputStream oos = new ObjectOutputStream(bos)) {
            oos.writeObject(value);
            // The flush pushes the buffered object data into the byte stream before toByteArray
            // takes it.
            oos.flush();
            // NO_WRAP keeps the Base64 text on one line, and getObjectValue decodes with the same
            // flag.
            saveStringValue(key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            // Any failure, such as a field that is not serializable, is logged, and the key keeps
            // its old value because the save is never reached.
            MLog.e("SPDataUtil", "saveObjectValue " + key, e);
        }
    }

    /**
     * The object saved under key, or null when there is none or it can't be read back.
     */
    public Object getObjectValue(String key) {
        String str = getStringValue(key, null);
        // Null or blank text means nothing was saved, so no decoding is tried.
        if (NullUtil.isNull(str)) {
            return null;
        }
        try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)))) {
            return ois.readObject();
        } catch (Exception e) {
            // Text that fails to decode or deserialize, such as a plain string saved under this
            // key, is logged and gives null.
            MLog.e("SPDataUtil", "getObjectValue " + key, e);
            return null;
        }
    }
}
