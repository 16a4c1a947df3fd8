/*
 * Container that pairs a list of ModelInfo entries with a map from a key to a list of gear
 * strings. Both collections start empty, so the getters return non-null until a setter passes
 * null, and each setter swaps in the given reference.
 */
package com.fenronor.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModelListInfo {

	/**
	 * 车型档位
	 */
	private Map<String, List<String>> gearMap = new HashMap<String, List<String>>();

	/**
	 * 车型信息
	 */
	private List<ModelInfo> modelInfos = new ArrayList<ModelInfo>();

	public Map<String, List<String>> getGearMap() {
		return gearMap;
	}

	public void setGearMap(Map<String, List<String>> gearMap) {
		this.gearMap = gearMap;
	}

	public List<ModelInfo> getModelInfos() {
		return modelInfos;
	}

	public void setModelInfos(List<ModelInfo> modelInfos) {
		this.modelInfos = modelInfos;
	}
}
