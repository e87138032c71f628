package com.renrotix.view.datasheet.bootstrap;

/**
 * One step of the guided tour through a bootstrap datasheet: its position in the tour, the popover
 * title and text and the popover placement.
 */
public class BootstrapTourStep {

	private int idx;
	private String title;
	private String desc;
	private String pos;

	public int getIdx() {
		return idx;
	}

	public void setIdx(int idx) {
		this.idx = idx;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPos() {
		return pos;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}
}
