/*
 * Holds one Volley RequestQueue for the process. init creates it on the first call only, later
 * calls ignore their context, and getInstance returns null until init has run.
 */
package net.sollero.api;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class TwRequestQueue
{
    private static RequestQueue sRequestQueue;

    public static void init(Context context){
        if(sRequestQueue == null){
            sRequestQueue = Volley.newRequestQueue(context);
        }
    }

    public static RequestQueue getInstance(){
        return sRequestQueue;
    }

    private TwRequestQueue() {
    }
}
