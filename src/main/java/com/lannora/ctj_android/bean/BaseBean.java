/*
 * Serializable root shared by the bean classes, so subclasses can be serialized.
 */
package com.lannora.ctj_android.bean;

import java.io.Serializable;

public class BaseBean implements Serializable{
	private static final long serialVersionUID = 1L;
}
