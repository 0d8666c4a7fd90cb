/*
 * Sends form fields and pictures to the server as a multipart POST on a pool thread, and reports
 * the parsed reply back on the calling thread. Each public method shows a loading dialog and
 * creates a Handler on the caller's looper. It then submits a Runnable that URL-encodes every
 * field, adds one part per picture, posts the form, parses the reply with the given parser and
 * passes the result map to the Handler. The Handler dismisses the dialog and calls
 * DataUploadResult only for reply codes 0, 00 or 0000, recording picture names in PicDao; any
 * other code, including the 99 made for an exception, shows a toast. When the caller's isImageId
 * is not 1, pictures go out as one-byte bodies and their names are recorded in PicDao.
 */
package com.lannora.ctj_android.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lannora.ctj_android.R;
import com.lannora.ctj_android.bean.FileRenameBean;
import com.lannora.ctj_android.bean.PicBean;
import com.lannora.ctj_android.db.PicDao;
import com.lannora.ctj_android.dialog.LoadingDialog;
import com.lannora.ctj_android.parser.BaseParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;

public class MultipartFormDataUpload {

	/**
	 * Uploads each path in pathList under a fresh part name of the form millis_random.jpg. The
	 * file on disk is renamed to that name only when its content was held back. normalParameter
	 * must hold isImageId, and the method changes the caller's map by setting that key to 1.
	 */
	public void uploadFile(final Context context, final Map<String, String> normalParameter, final List<String> pathList, final DataUploadResult uploadResult, final String urlStr, final BaseParser parser) throws Exception {
		final List<FileRenameBean> renameFiles = new ArrayList<FileRenameBean>();
		final LoadingDialog dialog = new LoadingDialog(context);
		final List<String> nameList = new ArrayList<String>();
		dialog.showLoading(R.string.submit_loading);
		// 是否更新一道手写图片
		final boolean isUpdatePic = normalParameter.get("isImageId").equals("1");
		// The flag is read before isImageId is forced to 1, so the server always receives 1 while
		// isUpdatePic keeps the caller's choice. A missing key makes get return null, and the
		// equals call throws after the dialog is already showing.
		normalParameter.put("isImageId", "1");
		final List<PicBean> picBeans = new ArrayList<PicBean>();
		final PicDao picDao = new PicDao();
		// Created on the calling thread, so handleMessage runs on that thread's looper, where the
		// dialog and toast can be used. Calling this from a thread without a looper makes the
		// Handler constructor throw.
		final Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.obj != null) {
					// Builds one PicBean per sent file name, flagged hasHand when the real content
					// was sent. The list is built on every reply, but only a success reply stores
					// it.
					for (int i = 0; i < nameList.size(); i++) {
						PicBean bean = new PicBean();
						bean.setName(nameList.get(i));
						if (isUpdatePic) {
							bean.setHasHand(true);
						} else {
							bean.setHasHand(false);
						}
						picBeans.add(bean);
					}
					dialog.dismiss();
					@SuppressWarnings("unchecked")
					String code = (String) ((Map<String, Object>) msg.obj).get("RESP_CODE");
					// Only 0, 00 and 0000 count as success. The 99 set in the catch block below
					// falls through to the failure toast.
					if (code != null && (code.equals("0") || code.equals("00") || code.equals("0000"))) {
						uploadResult.uploadResult((Map<String, Object>) msg.obj);
						// Names are stored only when the content was held back, so PicDao gets the
						// pictures whose content still has to be sent. picBeans and nameList share
						// indexes.
						for (int i = 0, size = nameList.size(); i < size; i++) {
							if (!isUpdatePic) {
								picDao.addName(picBeans.get(i));
							}
						}
					} else {
						CommonUtil.showShortToast(context, R.string.upload_fail);
					}
				}
			}
		};
		final String host = context.getResources().getString(R.string.ipaddress);
		final String port = context.getResources().getString(R.string.port);
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				HttpClient client = new DefaultHttpClient();
				// urlStr is appended as is after host and port, so it must begin with its own
				// slash.
				HttpPost post = new HttpPost("http://" + host + ":" + port + urlStr);
				post.addHeader("charset", HTTP.UTF_8);

				MultipartEntity me = new MultipartEntity();
				String value = "";
				try {
					for (Iterator<Map.Entry<String, String>> it = normalParameter.entrySet().iterator(); it.hasNext();) {
						Map.Entry<String, String> entry = it.next();
						String key = entry.getKey();
						value = entry.getValue();
						// Each value is URL-encoded before it becomes a text part, so a value such
						// as a b reaches the server as a+b. A null value makes encode throw, and
						// the catch turns that into code 99.
						value = URLEncoder.encode(value, "utf-8");
						me.addPart(key, new StringBody(value));
					}

					if (pathList != null) {
						for (String path : pathList) {
							Calendar calendar = Calendar.getInstance();
							// Serves as both the part name and the future file name: a millisecond
							// count of 5000 and a random value of 42 give 5000_42.jpg. The random
							// part, from 0 to 99999, makes it unlikely that two names made in the
							// same millisecond match.
							String fileName = calendar.getTimeInMillis() + "_" + new Random().nextInt(100000) + ".jpg";

							File tempFile = new File(CommonUtil.removeUriFileBegin(path));
							FileRenameBean fileRenameBean = new FileRenameBean();
							fileRenameBean.setOldNamePath(tempFile.getAbsolutePath());
							// The new path keeps the same directory and changes only the file
							// name, so the later rename never moves the file to another folder.
							fileRenameBean.setNewNamePath(tempFile.getParentFile().getAbsolutePath() + File.separator + fileName);

							renameFiles.add(fileRenameBean);
							// With isUpdatePic the file's bytes are streamed to the server.
							// Otherwise a one-byte body carries only the name.
							if (isUpdatePic) {
								me.addPart(fileName, new InputStreamBody(new FileInputStream(tempFile), "image/pjpeg", fileName));
							} else {
								me.addPart(fileName, new InputStreamBody(new ByteArrayInputStream(new byte[1]), "image/pjpeg", fileName));
							}

							nameList.add(fileName);
						}
					}
					post.setEntity(me);
					HttpResponse resp = client.execute(post);
					String result = readString(resp.getEntity().getContent());
					Message msg = handler.obtainMessage();
					// The parsed map goes to the handler. The rename below runs on this pool
					// thread and is not ordered against handleMessage.
					msg.obj = parser.parseJSON(result);
					handler.sendMessage(msg);
					// Rename the pictures not sent yet to the names recorded for them (SingDateUpload looks them up)
					if (!isUpdatePic) {
						rename(renameFiles);
					}
				} catch (Exception e) {
					// Any failure, from opening a file to parsing the reply, becomes a map with
					// RESP_CODE 99. The handler therefore still dismisses the dialog and shows the
					// failure toast. Files are not renamed on this path.
					Message msg = handler.obtainMessage();
					@SuppressWarnings("unchecked")
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("RESP_CODE", "99");
					msg.obj = map;
					handler.sendMessage(msg);
					L.e(e.getMessage());
					e.printStackTrace();
				}
			}
		};
		ThreadPoolManager.getInstance().executeTask(runnable);
	}

	/**
	 * Same flow as the path-list version, but with two lists. Error pictures get names starting
	 * with T and answer pictures names starting with A, added to the form in that order. Here
	 * every picture is renamed after a reply, whether its content was sent or held back.
	 */
	public void uploadFile(final Context context, final Map<String, String> normalParameter, final List<String> errorList, final List<String> answerList, final DataUploadResult uploadResult, final String urlStr, final BaseParser parser) throws Exception {
		final List<FileRenameBean> renameFiles = new ArrayList<FileRenameBean>();
		final LoadingDialog dialog = new LoadingDialog(context);
		final List<String> nameList = new ArrayList<String>();
		dialog.showLoading(R.string.submit_loading);
		// 是否更新一道手写图片
		final boolean isUpdatePic = normalParameter.get("isImageId").equals("1");
		normalParameter.put("isImageId", "1");
		L.v("rquestcode:" + normalParameter);
		final List<PicBean> picBeans = new ArrayList<PicBean>();
		final PicDao picDao = new PicDao();
		final Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.obj != null) {
					for (int i = 0; i < nameList.size(); i++) {
						PicBean bean = new PicBean();
						bean.setName(nameList.get(i));
						if (isUpdatePic) {
							bean.setHasHand(true);
						} else {
							bean.setHasHand(false);
						}
						picBeans.add(bean);
					}
					dialog.dismiss();
					@SuppressWarnings("unchecked")
					String code = (String) ((Map<String, Object>) msg.obj).get("RESP_CODE");
					if (code != null && (code.equals("0") || code.equals("00") || code.equals("0000"))) {
						uploadResult.uploadResult((Map<String, Object>) msg.obj);
						for (int i = 0, size = nameList.size(); i < size; i++) {
							if (!isUpdatePic) {
								picDao.addName(picBeans.get(i));
							}
						}
					} else {
						CommonUtil.showShortToast(context, R.string.upload_fail);
					}
				}
			}
		};
		final String host = context.getResources().getString(R.string.ipaddress);
		final String port = context.getResources().getString(R.string.port);
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost("http://" + host + ":" + port + urlStr);
				post.addHeader("charset", HTTP.UTF_8);

				MultipartEntity me = new MultipartEntity();
				String value = "";
				try {
					for (Iterator<Map.Entry<String, String>> it = normalParameter.entrySet().iterator(); it.hasNext();) {
						Map.Entry<String, String> entry = it.next();
						String key = entry.getKey();
						value = entry.getValue();
						// Appending an empty string turns a null value into the text null, so a
						// null field is sent as that text here instead of failing.
						value = URLEncoder.encode(value + "", "utf-8");
						me.addPart(key, new StringBody(value));
					}

					if (errorList != null) {
						for (String path : errorList) {
							Calendar calendar = Calendar.getInstance();
							// The T prefix marks error pictures, for example T5000_42.jpg.
							String fileName = "T" + calendar.getTimeInMillis() + "_" + new Random().nextInt(100000) + ".jpg";

							File tempFile = new File(CommonUtil.removeUriFileBegin(path));
							FileRenameBean fileRenameBean = new FileRenameBean();
							fileRenameBean.setOldNamePath(tempFile.getAbsolutePath());
							fileRenameBean.setNewNamePath(tempFile.getParentFile().getAbsolutePath() + File.separator + fileName);

							renameFiles.add(fileRenameBean);
							if (isUpdatePic) {
								me.addPart(fileName, new InputStreamBody(new FileInputStream(tempFile), "image/pjpeg", fileName));
							} else {
								me.addPart(fileName, new InputStreamBody(new ByteArrayInputStream(new byte[1]), "image/pjpeg", fileName));
							}
							nameList.add(fileName);
						}
					}

					if (answerList != null) {
						for (String path : answerList) {
							Calendar calendar = Calendar.getInstance();
							// The A prefix marks answer pictures, for example A5000_42.jpg.
							String fileName = "A" + calendar.getTimeInMillis() + "_" + new Random().nextInt(100000) + ".jpg";

							File tempFile = new File(CommonUtil.removeUriFileBegin(path));
							FileRenameBean fileRenameBean = new FileRenameBean();
							fileRenameBean.setOldNamePath(tempFile.getAbsolutePath());
							fileRenameBean.setNewNamePath(tempFile.getParentFile().getAbsolutePath() + File.separator + fileName);

							renameFiles.add(fileRenameBean);
							if (isUpdatePic) {
								me.addPart(fileName, new InputStreamBody(new FileInputStream(tempFile), "image/pjpeg", fileName));
							} else {
								me.addPart(fileName, new InputStreamBody(new ByteArrayInputStream(new byte[1]), "image/pjpeg", fileName));
							}
							nameList.add(fileName);
						}
					}
					post.setEntity(me);
					HttpResponse resp = client.execute(post);
					String result = readString(resp.getEntity().getContent());
					Message msg = handler.obtainMessage();
					msg.obj = parser.parseJSON(result);
					handler.sendMessage(msg);
					// Rename the uploaded pictures to the names sent to the server
					rename(renameFiles);
				} catch (Exception e) {
					Message msg = handler.obtainMessage();
					@SuppressWarnings("unchecked")
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("RESP_CODE", "99");
					msg.obj = map;
					handler.sendMessage(msg);
					L.e(e.getMessage());
					e.printStackTrace();
				}
			}
		};
		ThreadPoolManager.getInstance().executeTask(runnable);
	}

	/**
	 * Byte-array version: every picture part is named file, with the generated name used only as
	 * its file name, and nothing is written to disk before the reply. On success each array is
	 * written under ImageAsynLoaderUtil.getImgPath() with its generated name, which is the folder
	 * SingDateUpload reads from.
	 */
	public void uploadByte(final Context context, final Map<String, String> normalParameter, final List<byte[]> fileBytes, final DataUploadResult uploadResult, final String urlStr, final BaseParser parser) throws Exception {
		final LoadingDialog dialog = new LoadingDialog(context);
		final List<String> nameList = new ArrayList<String>();
		dialog.showLoading(R.string.submit_loading);
		// 是否更新一道手写图片
		final boolean isUpdatePic = normalParameter.get("isImageId").equals("1");
		normalParameter.put("isImageId", "1");
		final List<PicBean> picBeans = new ArrayList<PicBean>();
		final PicDao picDao = new PicDao();
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				if (msg.obj != null) {
					for (int i = 0; i < nameList.size(); i++) {
						PicBean bean = new PicBean();
						bean.setName(nameList.get(i));
						if (isUpdatePic) {
							bean.setHasHand(true);
						} else {
							bean.setHasHand(false);
						}
						// fileBytes.get(i) matches nameList.get(i) because one name is added per
						// array, in list order. With a null fileBytes, nameList stays empty and
						// this loop never runs.
						bean.setImgByte(fileBytes.get(i));
						picBeans.add(bean);
					}
					dialog.dismiss();
					@SuppressWarnings("unchecked")
					String code = (String) ((Map<String, Object>) msg.obj).get("RESP_CODE");
					if (code != null && (code.equals("0") || code.equals("00") || code.equals("0000"))) {
						uploadResult.uploadResult((Map<String, Object>) msg.obj);
						for (int i = 0, size = nameList.size(); i < size; i++) {
							final PicBean bean = picBeans.get(i);
							// Each write runs as its own pool task, so the handler thread does no
							// file IO. The file is written in both modes, but only one-byte
							// uploads are recorded in PicDao.
							ThreadPoolManager.getInstance().executeTask(new Runnable() {

								@Override
								public void run() {
									CommonUtil.writeByte2File(bean.getImgByte(), ImageAsynLoaderUtil.getImgPath() + bean.getName());
									if (!bean.isHasHand()) {
										picDao.addName(bean);
									}
								}
							});
						}
					} else {
						CommonUtil.showShortToast(context, R.string.upload_fail);
					}
				}
			}
		};
		final String host = context.getResources().getString(R.string.ipaddress);
		final String port = context.getResources().getString(R.string.port);
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost("http://" + host + ":" + port + urlStr);
				post.addHeader("charset", HTTP.UTF_8);

				MultipartEntity me = new MultipartEntity();
				String value = "";
				try {
					for (Iterator<Map.Entry<String, String>> it = normalParameter.entrySet().iterator(); it.hasNext();) {
						Map.Entry<String, String> entry = it.next();
						String key = entry.getKey();
						value = entry.getValue();
						value = URLEncoder.encode(value, "utf-8");
						me.addPart(key, new StringBody(value));
					}

					if (fileBytes != null) {
						for (byte[] bytes : fileBytes) {
							Calendar calendar = Calendar.getInstance();
							String fileName = calendar.getTimeInMillis() + "_" + new Random().nextInt(100000) + ".jpg";
							if (isUpdatePic) {
								// The real bytes are sent only when isUpdatePic. Otherwise the
								// one-byte body is sent and the bytes are written to disk after a
								// success reply.
								me.addPart("file", new InputStreamBody(new ByteArrayInputStream(bytes), "image/pjpeg", fileName));
							} else {
								me.addPart("file", new InputStreamBody(new ByteArrayInputStream(new byte[1]), "image/pjpeg", fileName));
							}
							nameList.add(fileName);
						}
					}
					post.setEntity(me);
					HttpResponse resp = client.execute(post);
					String result = readString(resp.getEntity().getContent());
					Message msg = handler.obtainMessage();
					msg.obj = parser.parseJSON(result);
					handler.sendMessage(msg);

				} catch (Exception e) {
					Message msg = handler.obtainMessage();
					@SuppressWarnings("unchecked")
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("RESP_CODE", "99");
					msg.obj = map;
					handler.sendMessage(msg);
					L.e(e.getMessage());
					e.printStackTrace();
				}
			}
		};
		ThreadPoolManager.getInstance().executeTask(runnable);
	}

	/**
	 * Renames each file to its new path, replacing a file already there
	 */
	private static void rename(List<FileRenameBean> renameFiles) {
		for (FileRenameBean fileRenameBean : renameFiles) {
			File oldFile = new File(fileRenameBean.getOldNamePath());
			File renameFile = new File(fileRenameBean.getNewNamePath());
			// If the first rename fails, the existing target is deleted and the rename is tried
			// once more. The outcome of that retry is ignored, so a file that still cannot be
			// moved keeps its old name.
			if (!oldFile.renameTo(renameFile)) {
				renameFile.delete();
				oldFile.renameTo(renameFile);
			}
		}
	}

	/**
	 * Reads the stream into memory in 1024-byte chunks until end of stream, then decodes the whole
	 * buffer as UTF-8 at once. A multi-byte character split across two reads therefore still
	 * decodes correctly, and an empty stream gives an empty string.
	 */
	public static String readString(InputStream in) throws Exception {
		byte[] data = new byte[1024];
		int temp = 0;
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		while ((temp = in.read(data)) != -1) {
			bout.write(data, 0, temp);
		}
		return new String(bout.toByteArray(), "UTF-8");
	}

	/**
	 * Runs on the Handler's thread, and only for a success reply code, with the parser's full
	 * result map.
	 */
	public interface DataUploadResult {

		/**
		 * 发送数据成功与否的详细情况
		 * 
		 * @param map
		 */
		void uploadResult(Map<String, Object> map);
	}

}
