/*
 * A plain holder that the config parser fills through setters; the native manager reads its key
 * and its ration iterator.
 */
package com.galribex.util.obj;

import java.util.Iterator;
import java.util.List;

/** The parsed config of one app key and ad kind: its rations in the order they are tried. */
public class AdRation {
	private boolean hasAdFill;
	private String key;
	private String suffix;
	/**
	 * getRollovers hands out this iterator as is, so anyone holding the object shares one walk
	 * through it, and each ration is consumed once.
	 */
	private Iterator<Ration> rollovers;
	private double totalWeight;
	private List<Ration> ration;
	private Extra extra;

	/**
	 * The getter name keeps the "is" prefix before the field name.
	 */
	public boolean isHasAdFill() {
		return hasAdFill;
	}

	public void setHasAdFill(boolean hasAdFill) {
		this.hasAdFill = hasAdFill;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public Iterator<Ration> getRollovers() {
		return rollovers;
	}

	public void setRollovers(Iterator<Ration> rollovers) {
		this.rollovers = rollovers;
	}

	public void setTotalWeight(double totalWeight) {
		this.totalWeight = totalWeight;
	}

	public void setRation(List<Ration> ration) {
		this.ration = ration;
	}

	public void setExtra(Extra extra) {
		this.extra = extra;
	}
}
