/*
 * Holds a request's service number, a key-value map and a list of attachment files. Callers fill
 * the map with setData or initData and add files with addAttachmentFile. buildData and
 * clearAndRebuild empty both collections but keep the service number.
 */
package com.pelvomex.xiaoniuandroid.databridge;

import com.pelvomex.xiaoniuandroid.model.NiuFileInfo;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 请求数据：服务号、键值对和附件
 */
public class NiuDataParser implements Serializable {

	private int _nService;
	private HashMap<String, Object> _data = new HashMap<String, Object>();
	private ArrayList<NiuFileInfo> _attachmentFiles = new ArrayList<NiuFileInfo>();

	public NiuDataParser(int nService) {
		_nService = nService;
	}

	public void setData(String key, Object value) {
		_data.put(key, value);
	}

	public HashMap<String, Object> getData() {
		return _data;
	}

	public Object getDataByKey(String key) {
		return _data.get(key);
	}

	/**
	 * 把模型的字段逐个放入数据
	 */
	public void initData(Object model) {
		// Walks from the model's class up to, but not including, Object, so inherited fields are
		// copied too.
		for (Class<?> c = model.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				// Static fields are skipped, and an existing key wins. Values set earlier, or a
				// subclass field, are never overwritten by a superclass field with the same name.
				if (Modifier.isStatic(field.getModifiers()) || _data.containsKey(field.getName())) {
					continue;
				}
				try {
					// setAccessible lets private fields be read. Values are stored as they are,
					// null included.
					field.setAccessible(true);
					_data.put(field.getName(), field.get(model));
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void addAttachmentFile(NiuFileInfo fileInfo) {
		_attachmentFiles.add(fileInfo);
	}

	public ArrayList<NiuFileInfo> getAttachmentFiles() {
		return _attachmentFiles;
	}

	/**
	 * 重建默认条件（清空数据和附件）
	 */
	public void buildData() {
		_data.clear();
		_attachmentFiles.clear();
	}

	public void clearAndRebuild() {
		buildData();
	}
}
