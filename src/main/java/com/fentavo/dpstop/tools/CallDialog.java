/*
 * A dialog themed with R.style.MyDialog that shows a caller-supplied title with confirm and cancel
 * buttons. Confirm runs the caller's listener, and cancel dismisses the dialog.
 */
package com.fentavo.dpstop.tools;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alvatix.dpstopetp.R;

public class CallDialog extends Dialog {
	Context context;
	String title;
	View.OnClickListener onClickListener;
	public CallDialog(Context context,String title,View.OnClickListener onClickListener) {
		super(context,R.style.MyDialog);
		this.context=context;
		this.title=title;
		this.onClickListener=onClickListener;
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_dialog);
		//初始化控件
		Button btn_confir2 = (Button) findViewById(R.id.btn_confir2);
		Button btn_cancel2 = (Button)findViewById(R.id.btn_cancel2);
		TextView textv2 = (TextView)findViewById(R.id.textv2);
		// The title is read only when the dialog is created, so the value given to the constructor
		// is what gets shown.
		textv2.setText(title);
		//设置点击 拨打 监听，由调用方传入
		btn_confir2.setOnClickListener(onClickListener);
		//点击取消
		btn_cancel2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				CallDialog.this.dismiss();
			}
		});
	}

}
