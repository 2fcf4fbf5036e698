/*
 * Runs the login screen: it checks that both input fields are non-empty, sends the phone,
 * password, stored token and a fixed terminal value to the "UserLogin" interface through
 * HttpUtils, and acts on the returned status. On status "0" it stores the returned userid and the
 * typed phone in Preferences, then opens FirstLoginActivity when isone is "1", or otherwise opens
 * MainActivity and finishes. The buffering dialog appears once the request is issued. The callback
 * dismisses it on success, on any non-zero status and when the JSON cannot be parsed.
 */
package com.alvatix.dpstopetp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatix.util.dialog.HuanChongDialog;
import com.alvatix.util.http.HttpUtils;
import com.alvatix.util.http.ICallBackHttp;
import com.alvatix.util.tools.Logs;
import com.alvatix.utill.Preferences;
import com.alvatix.util.tools.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {
    private EditText edt_number;
    private EditText edt_code;
    private Button btn_login;
    private TextView tv_froget;
    private TextView tv_register;
    public boolean isFirst;
    /**
     * One Intent field is shared by every navigation path in this activity, including the HTTP
     * callback, and each path overwrites it.
     */
    private Intent intent;
    private HuanChongDialog dialog; // 缓冲对话框
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initview();
    }

    /**
     * Must run after setContentView, because findViewById searches the inflated layout. The login
     * button and both text links route to onClick below.
     */
    public void initview() {
        edt_number = (EditText) findViewById(R.id.edt_number);
        edt_code = (EditText) findViewById(R.id.edt_code);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_register.setOnClickListener(this);
        tv_froget = (TextView) findViewById(R.id.tv_froget);
        tv_froget.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // The phone check runs before the password check, so only one toast shows at a
                // time. Only the length is tested, so input made only of spaces still reaches the
                // server.
                if (edt_number.getText().toString().length() == 0) {
                    Toast.makeText(getApplicationContext(),"请输入手机号",Toast.LENGTH_SHORT).show();
                }else if (edt_code.getText().toString().length() == 0){
                    Toast.makeText(getApplicationContext(),"请输入密码",Toast.LENGTH_SHORT).show();
                }
                else {
                        // The request is issued first and the dialog is created right after it.
                        // The callback dismisses whatever dialog this field holds at that moment.
                        UserLogin();
                        dialog = new HuanChongDialog(this);
                        dialog.show();


                }



                break;

            case R.id.tv_register:
                intent = new Intent(getApplicationContext(),RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_froget:
                intent = new Intent(getApplicationContext(),FindPasswordActivity.class);
                startActivity(intent);
                break;
        }
    }

    //用户登录
    private void UserLogin() {
        // Names the server interface that HttpUtils.accessInterface calls with the parameter
        // string.
        String method = "UserLogin";
        StringBuffer paramBuffer = new StringBuffer();
        // Fields are joined as "&phone=...&pass=...", the typed text URL-encoded.
        paramBuffer.append("&").append("phone=" + StringUtil.urlChanage(edt_number.getText().toString()));
        paramBuffer.append("&").append("pass=" + StringUtil.urlChanage(edt_code.getText().toString()));
        // The token comes straight from Preferences without going through urlChanage, unlike the
        // phone and password.
        paramBuffer.append("&").append("token=" + Preferences.getInstance(getApplicationContext()).getToken());
        // The constant appends "&terminal=2", so the finished string has the form
        // "&phone=...&pass=...&token=...&terminal=2".
        paramBuffer.append("&").append("terminal=" + 2);
        String param = paramBuffer.toString();
        HttpUtils.accessInterface(method, param, getApplicationContext(),  new ICallBackHttp() {
            public void run(Object objResult) {
                System.out.println(">>>>>用户登录返回参数为："+objResult.toString());
                try{
                    JSONObject jsonObject = new JSONObject(objResult.toString());
                    String status = jsonObject.getString("status");
                    // Only status "0" counts as success. Any other value dismisses the dialog and
                    // falls through to the error toasts below.
                    if ("0".equals(status)) {
                        JSONObject json = jsonObject.getJSONObject("result");
                        Preferences.getInstance(getApplicationContext()).setUserid(json.getString("userid"));
                        Preferences.getInstance(getApplicationContext()).setPhone(edt_number.getText().toString());
                        // When isone is "1" the first-login screen opens without finish(), so this
                        // screen stays on the back stack. Any other value opens MainActivity and
                        // closes this screen.
                        if ("1".equals(json.getString("isone"))) {
                            intent = new Intent(getApplicationContext(),FirstLoginActivity.class);
                            startActivity(intent);
                        }
                        else {
                            intent = new Intent(getApplicationContext(),MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        dialog.dismiss();

                    }else {
                        dialog.dismiss();
                    }
                        // These checks run after the if/else for every status. Status "0" matches
                        // none of them, so a successful login shows no toast. A code not listed
                        // here only dismisses the dialog.
                        if ("-1".equals(status)) {
                            Toast.makeText(getApplicationContext(),"手机号码不存在",Toast.LENGTH_SHORT).show();
                        }
                        if ("-2".equals(status)) {
                            Toast.makeText(getApplicationContext(),"密码输入有误",Toast.LENGTH_SHORT).show();
                        }
                        if ("-3".equals(status)) {
                            Toast.makeText(getApplicationContext(),"账号被禁用",Toast.LENGTH_SHORT).show();
                        }
                        if ("-10".equals(status)) {
                            Toast.makeText(getApplicationContext(),"必填信息不能为空",Toast.LENGTH_SHORT).show();
                        }
                    }catch (JSONException e) {
                    dialog.dismiss();
                    Logs.p(e);
                    Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
