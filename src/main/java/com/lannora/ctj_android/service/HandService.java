/*
 * Runs a one-off upload as a started service. Each start registers a receiver for the
 * "upload_success" broadcast and then runs SingDateUpload. When that broadcast arrives, the
 * receiver shows the success and failure counts in a long toast, unregisters itself and stops the
 * service.
 */
package com.lannora.ctj_android.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.lannora.ctj_android.utils.CommonUtil;
import com.lannora.ctj_android.utils.SingDateUpload;

public class HandService extends Service {
    public IBinder onBind(Intent intent) {
        return null;  
    }
	public int onStartCommand(Intent intent, int flags, int startId) {
		IntentFilter filter = new IntentFilter("upload_success") ;
	    BroadcastReceiver receiver = new BroadcastReceiver(){
			public void onReceive(Context context, Intent intent) {
				if(intent.getAction().equals("upload_success")){
					// Both counts default to 0 when the broadcast lacks the extra.
					CommonUtil.showLongToast(HandService.this, "\ufffd\u0279\ufffd\ufffd\u03f4\ufffd\ufffd\ufffd"+intent.getIntExtra("num_success", 0)+"\ufffd\ufffd\ufffd\ufffd,\u02a7\ufffd\ufffd\ufffd\ufffd"+intent.getIntExtra("num_fail", 0)+"\ufffd\ufffd\ufffd\ufffd");
					unregisterReceiver(this) ;
					HandService.this.stopSelf() ;
				}
			}
	    };
	    // Registering before the upload starts puts the receiver in place before any completion
	    // broadcast the upload may send.
	    registerReceiver(receiver, filter) ;
		new SingDateUpload(this).excute();
		return super.onStartCommand(intent, flags, startId);
	};  
}
