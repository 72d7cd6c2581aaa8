package com.galribex.util.obj;

/** One ad network entry of a config; sorted by priority, then by weight (heavier first). */
public class Ration implements Comparable<Ration> {
	public String nid;
	public int type;
	public String name;
	public int weight;
	public int priority;
	public String key;
	public String key2;
	public String key3;
	public int type2;
	public String logo;
	public String typeKey;
	public String suffixKey;
	public String parentKey;
	public String startReportUrl;

	@Override
	public int compareTo(Ration other) {
		return priority != other.priority ? Integer.compare(priority, other.priority) : Integer.compare(other.weight, weight);
	}
}
