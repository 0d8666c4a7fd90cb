package com.lannora.ctj_android.bean;

/**
 * The RESP_CODE / RESP_DESC pair of a refused request (NetUtil.post).
 */
public class ErrorResponse extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String respCode;
	private String respDesc;

	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}

	public String getRespDesc() {
		return respDesc;
	}

	public void setRespDesc(String respDesc) {
		this.respDesc = respDesc;
	}
}
