/*
 * Ties custom CSS and JavaScript bootstrap code to one layout, and reports that layout's id as the
 * context id that CustomBootstrapCodeProxy code works with.
 */
package com.renrotix.datasheet.proxy;

/**
 * Custom bootstrap code information for a specific layout.
 *
 */
public class LayoutBasedBootstrapCodeProxy extends CustomBootstrapCodeProxy {			

	private Long layoutId;
	
	public LayoutBasedBootstrapCodeProxy() {
		super();
	}
		
	public LayoutBasedBootstrapCodeProxy(Long layoutId) {
		this.layoutId=layoutId;
	}
	
	public LayoutBasedBootstrapCodeProxy(Long layoutId, String cssDefinitions, String jsCode) {
		super(cssDefinitions, jsCode);
		this.layoutId=layoutId;
	}
	
	/**
	 * Null for proxies built with the no-argument constructor until setLayoutId is called.
	 */
	@Override
	public Long getContextId() {
		return this.layoutId;
	}
	
	public Long getLayoutId() {
		return layoutId;
	}

	public void setLayoutId(Long layoutId) {
		this.layoutId = layoutId;
	}	

}
