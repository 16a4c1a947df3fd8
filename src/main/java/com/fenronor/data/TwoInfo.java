/*
 * Serializable value object holding a main string plus optional attach and other strings, with
 * equality over all three fields and display text taken from main alone.
 */
package com.fenronor.data;

import java.io.Serializable;

public class TwoInfo implements Serializable {
	private String main;
	private String attach;
	private String other;

	public TwoInfo() {

	}
	
	/**
	 * Leaves other as null, which equals and hashCode treat as a distinct value.
	 */
	public TwoInfo(String main, String attach) {
		this(main, attach, null);
	}

	public TwoInfo(String main, String attach, String other) {
		this.main = main;
		this.attach = attach;
		this.other = other;
	}

	public String getOther() {
		return other;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public String getAttach() {
		return attach;
	}

	public void setAttach(String attach) {
		this.attach = attach;
	}

	public String getMain() {
		return main;
	}

	public void setMain(String main) {
		this.main = main;
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		TwoInfo that = (TwoInfo) o;
		// main is dereferenced directly here and in hashCode, so both methods need a non-null
		// main, while attach and other are compared null-safely.
		if (!main.equals(that.main))
			return false;
		return (attach == null ? that.attach == null : attach.equals(that.attach)) &&
				(other == null ? that.other == null : other.equals(that.other));
	}

	@Override
	public int hashCode() {
		int result = main.hashCode();
		result = 31 * result + (attach == null ? 0 : attach.hashCode());
		result = 31 * result + (other == null ? 0 : other.hashCode());
		return result;
	}
	@Override
	public String toString() {
		// Two instances that differ only in attach or other print the same text, because only main
		// is returned.
		return main;
	}
}
