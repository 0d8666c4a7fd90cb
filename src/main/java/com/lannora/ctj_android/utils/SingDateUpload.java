/*
 * Sends each picture that PicDao lists as not yet uploaded with its content, one pool task per
 * record, and broadcasts the totals when all records are done. The constructor loads the records
 * and resets the counters, and excute submits the tasks. Each task posts its file, marks the
 * record sent on a success code, then counts itself under the class lock. With no records nothing
 * is submitted and no broadcast is sent.
 */
package com.lannora.ctj_android.utils;

import android.content.Context;
import android.content.Intent;

import com.lannora.ctj_android.CTJApp;
import com.lannora.ctj_android.R;
import com.lannora.ctj_android.bean.PicBean;
import com.lannora.ctj_android.db.PicDao;
import com.lannora.ctj_android.parser.FinishAnswerParser;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;

/**
 * 遍历db表中的未上传签名图片，进行上传操作
 */
public class SingDateUpload {

	/**
	 * The counters are static, so every instance shares them and each constructor resets them.
	 * They are incremented only under the class lock.
	 */
	private static int numSuccess;

	private static int numFail;

	private static int numTotal;

	private Context context;
	private PicDao dao;
	private List<PicBean> list;

	public final static String NUMSUCCESS = "num_success";
	public final static String NUMFAIL = "num_fail";

	private FinishAnswerParser parser;

	public SingDateUpload(Context context) {
		super();
		this.context = context;
		this.dao = new PicDao();
		// The list is loaded once here, so records added later need a new instance.
		list = dao.getPicNotHand();
		numTotal = list.size();
		numFail = 0;
		numSuccess = 0;
		parser = new FinishAnswerParser();
	}

	public void excute() {

		L.v("begin start upload");
		beginUpload(list);
	}

	private void beginUpload(List<PicBean> picBeans) {
		int size = picBeans.size();
		for (int i = 0; i < size; i++) {
			final PicBean bean = picBeans.get(i);
			ThreadPoolManager.getInstance().executeTask(new Runnable() {

				@Override
				public void run() {
					uploadSingleData(bean);
				}
			});
		}
	}

	private void uploadSingleData(PicBean picBean) {

		boolean success = false;
		// A record already flagged hasHand is not sent, and it is counted as failed below.
		if (!picBean.isHasHand()) {// 未包含手写内容
			File picFile = new File(ImageAsynLoaderUtil.getImgPath()
					+ picBean.getName());
			if (picFile.exists()) {// 图片存在
				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost("http://"
						+ context.getResources()
								.getString(R.string.ipaddress)
						+ ":"
						+ context.getResources().getString(R.string.port)
						+ context
								.getResources()
								.getString(R.string.url_sing_pic_update));
				post.addHeader("charset", HTTP.UTF_8);

				MultipartEntity me = new MultipartEntity();
				try {

					// Sends isImageId 1 and the file under the part name file, the same form shape
					// as uploadByte when the real bytes are sent.
					me.addPart("isImageId", new StringBody("1"));
					me.addPart("file", new InputStreamBody(new FileInputStream(
							picFile), "image/pjpeg", picFile.getName()));

					post.setEntity(me);
					HttpResponse resp = client.execute(post);
					String result = MultipartFormDataUpload.readString(resp
							.getEntity().getContent());
					String response = (String) (parser.parseJSON(result).get("RESP_CODE"));
					if (null != response
							&& (response.equals("0") || response.equals("00") || response
									.equals("0000"))) {
						// DAO calls share one database and close it, so the threads write one at a time.
						synchronized (SingDateUpload.class) {
							dao.updateHandByName(picBean.getName());
						}
						success = true;
					}
				} catch (Exception e) {

					// Any failure leaves success false, so the record stays unsent and is counted
					// as failed.
					L.v("end start upload with fail:=" + numFail);
				}

			}

		}
		// A missing file counts as failed; counting and the check share the lock, so the broadcast goes once.
		synchronized (SingDateUpload.class) {
			if (success) {
				numSuccess++;
			} else {
				numFail++;
			}
			// Only the task whose count brings the sum to numTotal sends the broadcast. For
			// example, 3 records with 2 sent and 1 failed broadcast num_success 2 and num_fail 1.
			if (numSuccess + numFail == numTotal) {

				L.v("end start upload");
				Intent intent = new Intent("upload_success");
				intent.putExtra(NUMSUCCESS, numSuccess);
				intent.putExtra(NUMFAIL, numFail);
				CTJApp.getInstance().sendBroadcast(intent);
			}

		}

	}

}
