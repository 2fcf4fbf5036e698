package com.alvatix.dpstopetp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Voice search screen. The microphone and close icons both send their taps to onClick.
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
	}
	@Override
	public void onClick(View v) {
	}
}
