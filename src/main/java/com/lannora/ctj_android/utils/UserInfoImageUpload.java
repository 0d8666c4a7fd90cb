/*
 * Posts a multipart request to a path on the host and port read from app resources, while a
 * loading dialog is shown. The request carries URL-encoded text fields and JPEG image bytes. The
 * network work runs on a pooled thread. Its outcome is either the parsed JSON map or, on any
 * exception, a map with RESP_CODE 99. That outcome goes to a Handler bound to the calling thread,
 * which dismisses the dialog and calls the DataUploadResult callback. readString collects the
 * response body as UTF-8 text for the parser.
 */
package com.lannora.ctj_android.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lannora.ctj_android.R;
import com.lannora.ctj_android.dialog.LoadingDialog;
import com.lannora.ctj_android.parser.UserInfoImageParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 修改图片，请求数据
 * 
 */
public class UserInfoImageUpload {

	/**
	 * Returns at once and reports later through uploadResult; the no-argument Handler below needs
	 * the calling thread to have a Looper.
	 */
	public void uploadData(final Context context, final Map<String, String> normalParameter,
			final List<byte[]> fileBytes, final DataUploadResult uploadResult, final String urlStr)	throws Exception {
		 //加载进度条
        final LoadingDialog  dialog = new LoadingDialog(context);
		dialog.showLoading(R.string.submit_loading);
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				 // Only a message carrying an obj closes the dialog and reaches the callback; both
				 // paths below set obj before sending.
				 if(msg.obj!=null){
					 	dialog.dismiss();
					 	uploadResult.uploadResult((Map<String, Object>) msg.obj);
				 } 
			}
		};
		// Host and port are read here on the calling thread and captured by the runnable.
		final String  host =context.getResources().getString(R.string.ipaddress);//IP地址
		final String  port =context.getResources().getString(R.string.port);//端口号
		Runnable runnable = new Runnable() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost("http://" + host + ":"+ port + urlStr);
                post.addHeader("charset", "UTF-8");
				MultipartEntity me = new MultipartEntity();
					
					try {
						
						//参数key  参数值
						Set<Map.Entry<String, String>> entrySet = normalParameter.entrySet();
						for (Map.Entry<String, String> entry : entrySet) {
							String key = entry.getKey();
							String value = entry.getValue();
							// Each value is URL-encoded before it becomes a text part, so a space
							// arrives as '+'; a null value makes encode throw, which leads to the
							// RESP_CODE 99 path.
							String utf8Value = URLEncoder.encode(value, "utf-8");
							me.addPart(key, new StringBody(utf8Value));
						}
						
						// With a null list only the text fields are sent.
						if(fileBytes!=null){
							int index = 0; // pictures added within the same millisecond still get names of their own
							for (byte[] bytes : fileBytes) {
								// If the clock reads T for two images, they are named T_0 and T_1,
								// and their file names are T_0.jpg and T_1.jpg.
								String partName = Calendar.getInstance().getTimeInMillis() + "_" + index++;
								me.addPart(partName, 
														//第一个参数：		参数名，类似于一个key，服务器端用这个名称获取对应的值
														//第二个参数：封装要上传的文件数据
														//    文件的输入流
														//    内容类型：image/pjpeg
								new InputStreamBody(new ByteArrayInputStream(bytes), "image/pjpeg", partName+".jpg"));
							}
						}
						
					
						post.setEntity(me);

						// Blocking call; any I/O failure here falls into the catch below.
						HttpResponse response = client.execute(post);
						InputStream content = response.getEntity().getContent();

						String result = readString(content);
						
						Message msg = handler.obtainMessage();
						msg.obj = new UserInfoImageParser().parseJSON(result);
						handler.sendMessage(msg);
						
					} catch (Exception e) {
						// Any exception from encoding, sending or parsing becomes a map with
						// RESP_CODE 99, so the caller still gets a result and the dialog still
						// closes.
						Message msg = handler.obtainMessage();
					    Map<String, Object> map=new HashMap<String, Object>();
					    map.put("RESP_CODE", "99");
					    msg.obj=map;
					    handler.sendMessage(msg);
						L.e(e.getMessage());
						e.printStackTrace();
					}
			}
		};
		ThreadPoolManager.getInstance().executeTask(runnable);
	}
	
	/**
	 * Reads 1024-byte chunks until read returns -1, then decodes all the bytes at once as UTF-8,
	 * so a multi-byte character split across two chunks stays intact.
	 */
	protected String readString(InputStream in) throws Exception {
		byte[] data = new byte[1024];
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		while (true) {
			int length = in.read(data);
			if (length == -1) {
				return new String(bout.toByteArray(),"UTF-8");
			}
			bout.write(data, 0, length);
		}
	}

	/**
	 * Called on the Handler's thread with either the parsed response or the error map.
	 */
	public interface DataUploadResult {
		public void uploadResult(Map<String, Object> result);

	}
}
