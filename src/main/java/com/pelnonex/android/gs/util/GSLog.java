/*
 * Debug logging helpers gated by the mutable STATUS flag; messages go to Android's debug log
 * tagged with the class name, and throwables go to the standard stack trace.
 */
package com.pelnonex.android.gs.util;

import android.util.Log;

public class GSLog {
    
    public static boolean STATUS = true;
    
    public static final void p(Class<?> cls, String msg) {
        if (STATUS) {
            Log.d(new StringBuilder(cls.getName()).toString(), msg);
        }
    }
    
    public static final void p(Object obj, String msg) {
        if (STATUS) {
            GSLog.p(obj.getClass(), msg);
        }
    }
    
    public static final void p(Throwable e) {
        if (STATUS) {
            e.printStackTrace();
        }
    }
    
}
