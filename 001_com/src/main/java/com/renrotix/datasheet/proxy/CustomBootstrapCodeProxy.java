/*
 * Abstract base for a custom code block holding CSS definitions and JS code. Subclasses supply the
 * context id through getContextId, and the container reads that id to decide whether the block has
 * a valid id.
 */
package com.renrotix.datasheet.proxy;

public abstract class CustomBootstrapCodeProxy
{
	private String cssDefinitions;
	private String jsCode;

	public CustomBootstrapCodeProxy()
	{
	}

	public CustomBootstrapCodeProxy(String cssDefinitions, String jsCode)
	{
		this.cssDefinitions = cssDefinitions;
		this.jsCode = jsCode;
	}

	/**
	 * Null and "" both count as empty; true only when both the CSS and the JS are empty.
	 */
	public boolean isEmpty()
	{
		return ((cssDefinitions == null || cssDefinitions.isEmpty()) && (jsCode == null || jsCode.isEmpty()));
	}

	public abstract Long getContextId();

	public String getCssDefinitions()
	{
		return cssDefinitions;
	}

	public void setCssDefinitions(String cssDefinitions)
	{
		this.cssDefinitions = cssDefinitions;
	}

	public String getJsCode()
	{
		return jsCode;
	}

	public void setJsCode(String jsCode)
	{
		this.jsCode = jsCode;
	}
}
