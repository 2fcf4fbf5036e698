/*
 * Shows and edits the signed-in user's profile: on create it fetches the profile from the server
 * and fills in the nickname, phone, sex and avatar, and its rows open other screens or dialogs.
 * Changing the avatar runs a chain of activity results: camera or gallery first, then a 64×64
 * square crop. The cropped bitmap is written over tmpImage and uploaded as multipart from a
 * background thread. The upload's JSON reply comes back through myHandlerp, and jsonDecodep turns
 * it into a new avatar or a toast. Changing sex stores the choice in the sex field and sends it
 * with EditUserSex, whose callback reads that field again to set the label.
 */
package com.alvatix.dpstopetp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatix.util.http.HttpUtils;
import com.alvatix.util.http.ICallBackHttp;
import com.alvatix.util.tools.Logs;
import com.alvatix.utill.HttpUtil;
import com.alvatix.utill.Preferences;
import com.fentavo.dpstop.tools.CustomDialog2;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalActivity extends Activity implements View.OnClickListener {
	
	private ImageView xinxi_back,iv_logo;
	private RelativeLayout my_shuoujihao,my_mima,my_name,my_xingbei;
	private Intent intent;
	private TextView tv_nickname,tv_sex,tv_phone;
	/**
	 * Last sex code picked in the dialog, "0" or "1"; EditUserSex sends it, and its callback reads
	 * it again when the reply arrives.
	 */
	private String sex;
	private String nickname;
	public static final String IMAGE_UNSPECIFIED = "image/*"; // 相册
	/**
	 * Shared scratch file: the camera writes here, the cropped avatar overwrites it, and MyThreadp
	 * uploads it.
	 */
	private String tmpImage = Environment.getExternalStorageDirectory() + "/te.jpg";
    /**
     * NONE is compared against resultCode rather than used as a request code; its value 0 is the
     * same as Activity.RESULT_CANCELED.
     */
    public static final int NONE = 0; // 无
    public static final int PHOTOHRAPH = 4; // 拍照
    public static final int PHOTORESOULT = 3;// 结果
    public static final int PHOTOZOOM = 2; // 缩放
    
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal);
		xinxi_back = (ImageView) findViewById(R.id.xinxi_back);
		tv_nickname = (TextView) findViewById(R.id.xiaoming);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_phone = (TextView) findViewById(R.id.phone_my1);
		iv_logo = (ImageView) findViewById(R.id.iv_logo);
		// Shows the stored phone at once; GetUserInfo overwrites it with the server's value when
		// its reply arrives.
		tv_phone.setText(Preferences.getInstance(getApplicationContext()).getPhone().toString());
		System.out.println("<<<<<<<<<<<<<<<"+Preferences.getInstance(getApplicationContext()).getPhone());
		xinxi_back.setOnClickListener(this);
		my_shuoujihao = (RelativeLayout) findViewById(R.id.my_shuoujihao);
		my_shuoujihao.setOnClickListener(this);
		my_mima = (RelativeLayout) findViewById(R.id.my_mima);
		my_mima.setOnClickListener(this);
		my_name = (RelativeLayout) findViewById(R.id.my_name);
		my_name.setOnClickListener(this);
		my_xingbei = (RelativeLayout) findViewById(R.id.my_xingbei);
		my_xingbei.setOnClickListener(this);
		
		
		
		
		// Asynchronous; the labels and avatar are filled in from its callback, not here.
		GetUserInfo();
		
		iv_logo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                CustomDialog2.Builder builder2 = new CustomDialog2.Builder(PersonalActivity.this);
                builder2.setTitle("更换头像");
				builder2.setPositiveButton("拍照",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The camera is told to write the full photo to te.jpg on external
								// storage, the same file tmpImage names, so onActivityResult can
								// crop it from there.
								Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "te.jpg")));
								startActivityForResult(intent, PHOTOHRAPH);
								dialog.dismiss();
							}
						});
				builder2.setNeutralButton("从相册选择",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						//调用图库
						Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
						intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
						startActivityForResult(intent, PHOTOZOOM);
						dialog.dismiss();
					}
				});
				builder2.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder2.create().show();
			}
		});
		
		
		// Replaces the listener set on this row earlier in onCreate, so onClick(View) never
		// receives clicks from this row.
		my_xingbei.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		                CustomDialog2.Builder builder2 = new CustomDialog2.Builder(PersonalActivity.this);
		                builder2.setTitle("选择性别");
						builder2.setPositiveButton("男",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// "0" means male and "1" female, the same codes
										// GetUserInfo decodes; the field must be set before
										// EditUserSex reads it.
										sex="0";
										EditUserSex();
										dialog.dismiss();
									}
								});
						builder2.setNeutralButton("女",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								sex="1";
								
								EditUserSex();
								dialog.dismiss();
							}
						});
						builder2.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						builder2.create().show();
			}
		});
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and on each return to this screen; an empty stored nickname leaves
		// the label's current text alone.
		if (Preferences.getInstance(getApplicationContext()).getNickname().length() != 0) 
		{
			tv_nickname.setText(Preferences.getInstance(getApplicationContext()).getNickname());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xinxi_back:
			finish();
			break;
		case R.id.my_name:
			intent = new Intent(
					getApplicationContext(),
					SetNiChengActivity.class);
			startActivity(intent);
			break;
		case R.id.my_shuoujihao:
			intent = new Intent(getApplicationContext(), XiuGaiPhoneActivity.class);
			// Passes the phone as currently displayed, which is the stored value or the server's,
			// depending on whether GetUserInfo has answered yet.
			intent.putExtra("phone", tv_phone.getText().toString());
			startActivity(intent);
			break;
		case R.id.my_mima:
			intent = new Intent(
					getApplicationContext(),
					XiuGaiMiMaActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	
	/**
	 * 获取用户信息
	 */
	private void GetUserInfo() {
		String method = "GetUserInfo";
		StringBuffer paramBuffer = new StringBuffer();
		// The parameter string starts with "&", e.g. userid 42 gives "&userid=42".
		paramBuffer.append("&").append("userid="+Preferences.getInstance(getApplicationContext()).getUserid());//用户ID
		String param = paramBuffer.toString();
		System.out.println(">>>>>>获取用户信息传入参数为："+param);
		HttpUtils.accessInterface(method, param, getApplicationContext(),new ICallBackHttp() {
			
			@Override
			public void run(Object obj) {
				System.out.println(">>>>>获取用户信息返回参数为：" + obj.toString());
				try {
					JSONObject jsonObject = new JSONObject(obj.toString());
					String status = jsonObject.getString("status");
					// Status "0" carries the profile under "result"; -1, -2 and -10 only show a
					// toast, and any other status is ignored silently.
					if("0".equals(status)){
						JSONObject json = jsonObject.getJSONObject("result");
						//昵称
						tv_nickname.setText(""+json.getString("nickname"));
						//绑定手机号码
						tv_phone.setText(""+json.getString("phone"));
						//性别
						String code = json.getString("sex");
						// Sex code "0" shows 男, "1" shows 女, and anything else, such as "2", is
						// shown as is.
						tv_sex.setText("0".equals(code) ? "男" : "1".equals(code) ? "女" : code);
						//头像
						String logo=json.getString("logo");
						System.out.println("<<<<<<"+logo);
						try {
							// An empty logo URL keeps the layout's default image; load errors are
							// only printed.
							if(logo.length()!=0)
							{
								ImageLoader.getInstance().displayImage(logo, iv_logo);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} 
					if("-1".equals(status)){
						Toast.makeText(getApplicationContext(), "用户ID不存在", Toast.LENGTH_SHORT).show();
					}
					if("-2".equals(status)){
						Toast.makeText(getApplicationContext(), "该账号被禁用", Toast.LENGTH_SHORT).show();
					}
					if("-10".equals(status)){
						Toast.makeText(getApplicationContext(), "必填信息不能为空", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Logs.p(e);
					Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Backing out of the camera, gallery or crop screen returns 0 and stops the chain.
		if (resultCode == NONE)
			return;

		// 拍照
		if (requestCode == PHOTOHRAPH) {
			// 设置文件保存路径这里放在跟目录下
			File picture = new File(tmpImage);
			startPhotoZoom(Uri.fromFile(picture));
		}

		if (data == null)
			return;

		// 读取相册缩放图片
		if (requestCode == PHOTOZOOM) {
			startPhotoZoom(data.getData());
		}
		// 处理结果
		if (requestCode == PHOTORESOULT) {
			Bundle extras = data.getExtras();
			Bitmap photo = extras == null ? null : (Bitmap) extras.getParcelable("data");
			if (photo != null) {
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);

				// Overwrites te.jpg with the cropped bitmap. The upload thread then sends that
				// file, once it is written.
				if (savePicToSdcard(photo, tmpImage).length() > 0) {
					// Reached only when the file was written; an empty path from savePicToSdcard
					// skips the upload.
					MyThreadp mp = new MyThreadp();
					Thread t = new Thread(mp);
					t.start();
				}
			}
		}
	}
	
	/**
	 * Launches the system crop activity on uri with a 1:1 aspect ratio and a 64×64 output returned
	 * inline; its result arrives with request code PHOTORESOULT.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 64);
		intent.putExtra("outputY", 64);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}
	
	/**
	 * Runs on the main thread via myHandlerp. Status "0" means "result" holds the new avatar URL,
	 * which is loaded into iv_logo. Any other status shows the server's "result" text as a toast.
	 * Parse errors and missing keys are only printed.
	 */
	private void jsonDecodep(String jsonContent) {

		try {
			JSONObject jsonObject = new JSONObject(jsonContent);
			String status = jsonObject.getString("status");
			if (!"0".equals(status)) {
				Log.d("", "获取数据失败！status = " + status);
				Toast.makeText(getApplicationContext(),
						jsonObject.getString("result"), Toast.LENGTH_SHORT)
						.show();
			} else {
				// 把图片加载到iv_logo
				try {
					ImageLoader.getInstance().displayImage(
							jsonObject.getString("result"), iv_logo);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if ("-1".equals(status)) {
					Toast.makeText(getApplicationContext(), "用户不存在", Toast.LENGTH_SHORT).show();
				}
				if ("-9".equals(status)) {
					Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
				}
				if ("-10".equals(status)) {
					Toast.makeText(getApplicationContext(), "必填信息不能为空", Toast.LENGTH_SHORT)
							.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Writes bitmap as a quality-100 JPEG to path and returns path, or "" after an IOException so
	 * callers can test the length. A null bitmap writes nothing and still returns path.
	 */
	private String savePicToSdcard(Bitmap bitmap, String path) {

		if (bitmap != null) {
			File mypath = new File(path);
			try {
				OutputStream os = new FileOutputStream(mypath);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
				os.flush();
				os.close();
			} catch (IOException e) {
				path = "";
			}
		}
		return path;
	}
	
	
	/**
	 * POSTs the file at pathToOurFile as the multipart part "img" to urlServer. Returns the
	 * response body decoded as UTF-8, or "" when the response has no entity. The request blocks,
	 * so it must run off the main thread, as MyThreadp does.
	 */
	public String post(String pathToOurFile, String urlServer)
			throws Exception {
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(
				"http.protocol.version", HttpVersion.HTTP_1_1);

		HttpPost httppost = new HttpPost(urlServer);

		System.out.println("tupianlujing>>" + pathToOurFile);
		File file = new File(pathToOurFile);

		MultipartEntity mpEntity = new MultipartEntity();
		ContentBody cbFile = new FileBody(file);
		mpEntity.addPart("img", cbFile);

		httppost.setEntity(mpEntity);
		try {
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity resEntity = response.getEntity();

			String json = "";
			if (resEntity != null) {
				json = EntityUtils.toString(resEntity, "utf-8");
			}

			if (resEntity != null) {
				resEntity.consumeContent();
			}

			return json;
		} finally {
			// Shuts the client's connections down whether the request succeeded or threw; an
			// exception still propagates to the caller.
			httpclient.getConnectionManager().shutdown();
		}
	}
	
	
	
	
	/**
	 * Background upload job: waits one second, posts tmpImage to the UploadUserLogo endpoint for
	 * the stored user id, and hands the reply to myHandlerp as message 0. Any exception is printed
	 * and no message is sent, so the avatar on screen stays unchanged.
	 */
	class MyThreadp implements Runnable {

		@Override
		public void run() {
			try {
				Thread.sleep(1000);
				String file = tmpImage;
				String url = HttpUtil.Host
						+ "Interface.aspx?op=UploadUserLogo&userid=" + Preferences.getInstance(getApplicationContext()).getUserid();
				String json = post(file, url);
				System.out.println("json>>" + json);
				myHandlerp.sendMessage(myHandlerp.obtainMessage(0, json));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Created together with the activity on the main thread, so the handler is bound to that
	 * thread's looper and jsonDecodep can touch views.
	 */
	MyHandlerp myHandlerp = new MyHandlerp();
	

	class MyHandlerp extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				String jsonString = (String) msg.obj;
				jsonDecodep(jsonString);
			}
		}
	}
	
	
	/**
	 * Sends the current sex field for the stored user. On status "0" the label follows the field
	 * ("0" gives 男, anything else 女) and a success toast shows; -1, -2 and -10 each show their own
	 * error toast.
	 */
	private void EditUserSex() {
		String method = "EditUserSex";
		StringBuffer paramBuffer = new StringBuffer();
		paramBuffer.append("&").append("userid="+Preferences.getInstance(getApplicationContext()).getUserid());//用户ID
		paramBuffer.append("&").append("sex="+sex);//性别
		String param = paramBuffer.toString();
		System.out.println(">>>>>>获取用户性别传入参数为："+param);
		HttpUtils.accessInterface(method, param, getApplicationContext(),new ICallBackHttp() {
			
			@Override
			public void run(Object obj) {
				System.out.println(">>>>>获取用户性别返回参数为：" + obj.toString());
				try {
					JSONObject jsonObject = new JSONObject(obj.toString());
					String status = jsonObject.getString("status");
					if("0".equals(status)){
						if(sex.equals("0"))
						{
							tv_sex.setText("男");
						}else{
							tv_sex.setText("女");
						}
						Toast.makeText(getApplicationContext(), "设置成功", Toast.LENGTH_SHORT).show();
					}
					if("-1".equals(status)){
						Toast.makeText(getApplicationContext(), "用户ID不存在", Toast.LENGTH_SHORT).show();
					}
					if("-2".equals(status)){
						Toast.makeText(getApplicationContext(), "该账号被禁用", Toast.LENGTH_SHORT).show();
					}
					if("-10".equals(status)){
						Toast.makeText(getApplicationContext(), "必填信息不能为空", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Logs.p(e);
					Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
}
