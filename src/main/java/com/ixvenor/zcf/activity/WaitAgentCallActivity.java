/*
 * Shows a countdown while the user waits for an agent to answer a call, and closes with a result
 * code once the call is accepted by broadcast, cancelled through a server request, or the time
 * runs out. afterView reads the agent and the wait time from the launching intent, registers the
 * broadcast receiver and starts the timer. finish only works after one of those three outcomes
 * sets canFinish. The timer and receiver are released either in finish or in onDestroy.
 */
package com.ixvenor.zcf.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.jalronor.utils.Judge;
import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.annotations.AnnotaionActivityBase;
import com.ixvenor.zcf.bean.Agent;
import com.ixvenor.zcf.reader.CancelCallReader;
import com.ixvenor.zcf.reader.ReaderBase;
import com.ixvenor.zcf.reader.ReaderTast;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import com.ixvenor.zcf.utils.QuestCode;

@EActivity 
public class WaitAgentCallActivity extends AnnotaionActivityBase {

	@ViewById
	TextView phone,juli,time,cancel;
	@Override
	protected void afterView() {
		Typeface face = Typeface.createFromAsset(getAssets(), "fonts/UnidreamLED.ttf");
		time.setTypeface(face);
		Agent agent = (Agent) getIntent().getSerializableExtra("agent");
		juli.setText("正在呼叫经纪人"+agent.getRealName()+"，请等待...");
		receive = new AgebtCallReceiveBroadCast();
		IntentFilter  filter = new IntentFilter();
		filter.addAction("com.ixvenor.agent.order");
		registerReceiver(receive, filter);
		
		// The number of seconds to wait comes from the launching intent and is 30 when the extra
		// is absent.
		int t = getIntent().getIntExtra("time", 30);
		startTime(t);//时间是传过来的，默认30
	}
	CountDownTime timer;
	@Override
	public int getViewId() {
		return R.layout.activity_wait_agent_call;
	}
	@Click
	public void cancelClicked(){
		String key = getIntent().getStringExtra("key");
		// Both the cancel and phone views send the call key to the server; without a key no
		// request is made and only a toast is shown.
		if(Judge.StringNotNull(key)){
			CancelCall re = new CancelCall();
			re.execute(key);
		}else{
			toast("呼叫流水失效");
		}
	}
	@Click
	public void phoneClicked(){
		String key = getIntent().getStringExtra("key");
		if(Judge.StringNotNull(key)){
			CancelCall re = new CancelCall();
			re.execute(key);
		}else{
			toast("呼叫流水失效");
		}
	}
	
	/**
	 * Set true only by the timer ending, a successful cancel or a success broadcast; while it is
	 * false, finish() does nothing and the screen stays open.
	 */
	boolean canFinish = false;
	
	@Override
	public void finish() {
		if(canFinish){
			if(timer != null){
				timer.cancel();
			}
			if(receive != null){
				// Setting receive to null after unregistering stops onDestroy from unregistering
				// the same receiver a second time.
				unregisterReceiver(receive);
				receive = null;
			}
			super.finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		if(timer != null){
			timer.cancel();
		}
		if(receive != null){
			unregisterReceiver(receive);
			receive = null;
		}
		super.onDestroy();
	}
	
	public void startTime(int callTime){
		if(timer != null){
			timer.cancel();
		}
		// Converts seconds to milliseconds and ticks once a second; 30 becomes 30000 ms.
		timer = new CountDownTime(callTime *1000, 1000);
		timer.start();
	}
	class CountDownTime extends CountDownTimer{

		public CountDownTime(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		String timeText="";
		@Override
		public void onFinish() {
			timeText = "";
			if(time != null){
				time.setText("00:00");
			}
			// A timeout counts as a failed call, so the caller receives Call_Fail.
			canFinish = true;
			setResult(QuestCode.Call_Fail);
			finish();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			long day = millisUntilFinished/ (24 * 60 * 60 * 1000);
			long hour = (millisUntilFinished % (24 * 60 * 60 * 1000))/ (60 * 60 * 1000);
			long minute = (millisUntilFinished % (60 * 60 * 1000)) / (60 * 1000);
			// For 90000 ms left, minute is 1 and second is 30, giving "01:30".
			long second = (millisUntilFinished % (60 * 1000)) / 1000;
			String mS = String.format("%02d", minute);
			String sS = String.format("%02d", second);
			timeText = mS + ":" + sS;// 只显示分秒
			if (time != null) {
				time.setText(timeText);
			}
		}
	}
	class CancelCall extends ReaderTast{

		@Override
		public ReaderBase doReader(String... params)
				throws SocketTimeoutException, IOException, Exception {
			// params[0] is the call key that the click handlers checked before executing.
			return new CancelCallReader(params[0]);
		}

		@Override
		public void doSuccess(com.jalronor.reader.base.ReaderBase reader) {
			toast("取消成功");
			canFinish = true;
			finish();
		}
		
	}
	AgebtCallReceiveBroadCast receive;
	class AgebtCallReceiveBroadCast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a broadcast with isSuccess true closes the screen; any other broadcast on this
			// action is ignored. On success the stored "zcf.hasagent" flag is cleared.
			boolean isOrder = intent.getBooleanExtra("isSuccess", false);
			if(isOrder){//经纪人邀约成功
				AppPreference.I().putBoolean("zcf.hasagent", false);
				canFinish = true;
				WaitAgentCallActivity.this.setResult(QuestCode.Call_Success);
				finish();
			}
		}
	}
}
