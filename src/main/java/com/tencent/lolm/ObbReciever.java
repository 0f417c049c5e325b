/*
 * Creates and registers a fresh OBB download feature on the current Unity activity whenever a
 * broadcast arrives.
 */
package com.tencent.lolm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class ObbReciever extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent){
		Log.i("lgame", "onReceive");
		OBBActivity.AddToMainActivity(context, intent);
	}
}
