/*
 * A speech recognizer is created in onCreate. Each microphone tap clears the word buffer, hides
 * the "nothing heard" prompt and starts a listening session. The listener appends recognized words
 * across partial results. On the last result, non-empty trimmed text is returned as RESULT_OK and
 * the screen closes. Empty text or a recognizer error shows the prompt and keeps the screen open
 * for another try.
 */
package com.alvatix.dpstopetp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvatix.util.tools.Logs;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Voice search screen. The microphone and close icons both send their taps to onClick. The words
 * heard go back to the caller as "stopname", the lot name to search for.
 */
public class VoiceSearchActivity extends Activity implements View.OnClickListener{
	//用户语音搜索界面 
	//说出目的地
	private TextView say_go_where;
	//你好像没说话
	private TextView nothing ;
	//关闭
	private ImageView image_meike_quxiao;
	//麦克风
	private ImageView image_meikefeng;
	private SpeechRecognizer mIat;
	private StringBuilder words = new StringBuilder();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置布局文件
		setContentView(R.layout.activity_voice_search);
		
				
				//说出目的地
				say_go_where = (TextView) findViewById(R.id.say_go_where);
				
				//你好像没说话
				nothing = (TextView) findViewById(R.id.nothing);
	
				//麦克风
				image_meikefeng = (ImageView) findViewById(R.id.image_meikefeng);
				image_meikefeng.setOnClickListener(this);
			   //麦克风关闭
				image_meike_quxiao = (ImageView) findViewById(R.id.image_meike_quxiao);
				image_meike_quxiao.setOnClickListener(this);
				// The utility is set up before the recognizer on the next line is created.
				SpeechUtility.createUtility(this, "appid=YOUR_APP_ID");
				mIat = SpeechRecognizer.createRecognizer(this, null);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_meike_quxiao:
			finish();
			break;
		case R.id.image_meikefeng:
			nothing.setVisibility(View.INVISIBLE);
			// Clearing the buffer keeps text from an earlier session from being joined onto the
			// new one.
			words.setLength(0);
			mIat.startListening(listener);
			break;
		}
	}

	private RecognizerListener listener = new RecognizerListener() {
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			try {
				// Each "ws" entry is one segment, and only the first candidate in its "cw" list is
				// kept. Segments are joined without a separator, so words "North" and " Lot"
				// become "North Lot".
				JSONArray ws = new JSONObject(results.getResultString()).getJSONArray("ws");
				for (int i = 0; i < ws.length(); i++) {
					words.append(ws.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
				}
			} catch (JSONException e) {
				// A malformed result is only logged. Words gathered so far are kept and the isLast
				// check still runs.
				Logs.p(e);
			}
			if (!isLast) {
				return;
			}
			String heard = words.toString().trim();
			if (heard.length() == 0) {
				nothing.setVisibility(View.VISIBLE);
				return;
			}
			setResult(RESULT_OK, new Intent().putExtra("stopname", heard));
			finish();
		}

		@Override
		public void onError(SpeechError error) {
			// On error the prompt is shown, and the next microphone tap starts over with an empty
			// buffer.
			nothing.setVisibility(View.VISIBLE);
		}
	};
}
