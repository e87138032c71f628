/*
 * Mutable holder for one tour step: an index, title, description and position. It is copied field
 * by field to and from the server BootstrapTourStep. A null server step becomes a null proxy, and
 * update overwrites every field from a string map.
 */
package com.renrotix.datasheet.proxy;

import com.renrotix.view.datasheet.bootstrap.BootstrapTourStep;

import java.util.Map;

public class BootstrapTourStepProxy
{
	private int idx;
	private String title;
	private String desc;
	private String pos;

	public BootstrapTourStep transformToServer()
	{
		BootstrapTourStep tourStep = new BootstrapTourStep();
		tourStep.setIdx(idx);
		tourStep.setTitle(title);
		tourStep.setDesc(desc);
		tourStep.setPos(pos);

		return tourStep;
	}

	public static BootstrapTourStepProxy transformFromServer(BootstrapTourStep tourStep)
	{
		if (tourStep == null)
		{
			return null;
		}

		BootstrapTourStepProxy tourStepProxy = new BootstrapTourStepProxy();
		tourStepProxy.idx = tourStep.getIdx();
		tourStepProxy.title = tourStep.getTitle();
		tourStepProxy.desc = tourStep.getDesc();
		tourStepProxy.pos = tourStep.getPos();

		return tourStepProxy;
	}

	public int getIdx()
	{
		return idx;
	}

	public void setIdx(int idx)
	{
		this.idx = idx;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getDesc()
	{
		return desc;
	}

	public void setDesc(String desc)
	{
		this.desc = desc;
	}

	public String getPos()
	{
		return pos;
	}

	public void setPos(String pos)
	{
		this.pos = pos;
	}

	/**
	 * "idx" must hold a decimal integer string, otherwise parseInt throws; for example, "2" gives
	 * 2. Missing text keys set the field to null.
	 */
	public void update(Map<String, String> step)
	{
		this.idx = Integer.parseInt(step.get("idx"));
		this.title = step.get("title");
		this.desc = step.get("desc");
		this.pos = step.get("pos");
	}
}
