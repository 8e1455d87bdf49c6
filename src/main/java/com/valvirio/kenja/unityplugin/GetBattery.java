/*
 * Tracks battery level and charging status for a Unity caller. SetBatteryNum registers myReceiver
 * on the current Unity activity, and each battery broadcast overwrites level and Status, which the
 * getters read; before any broadcast both getters return -1.
 */
package com.valvirio.kenja.unityplugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.unity3d.player.UnityPlayer;

public class GetBattery {

	/**
	 * 何％かを保存する
	 */
	private int level = 0;

	/**
	 * 充電中かどうかの状態も取得できるようにする
	 */
	private int Status = 0;

	/**
	 * 初期化要求
	 * */
	public void Init() {
	}

	/**
	 * 電池残量取得登録
	 * */
	public void SetBatteryNum() {
		IntentFilter filter = new IntentFilter();
		
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		// The battery broadcast is sticky, so the current state arrives right after registering.
		UnityPlayer.currentActivity.registerReceiver(myReceiver, filter);
	}
	
	/**
	 * 充電状態取得値
	 * 
	 * */
	public int GetBatteryStatus(){
		return Status != 0 ? Status : -1;
	}
	
	/**
	 * 電池残量取得値
	 * */
	public int GetBatteryNum() {
		return level != 0 ? level : -1;
	}
	
	/**
	 * 電池情報取得の為のブロードキャスター
	 */
	public BroadcastReceiver myReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			if(intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
				// A missing extra defaults to 0, which the getters report as -1, the same as a
				// real 0.
				level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				Status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,0);
			}
		}
	};		
}
