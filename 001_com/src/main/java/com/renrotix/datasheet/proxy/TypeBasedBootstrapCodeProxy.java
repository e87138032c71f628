/*
 * Ties custom CSS and JavaScript bootstrap code to one datasheet type, and reports that type's id
 * as the context id that CustomBootstrapCodeProxy code works with.
 */
package com.renrotix.datasheet.proxy;

/**
 * Custom bootstrap code information for a specific datasheet type.
 *
 */
public class TypeBasedBootstrapCodeProxy extends CustomBootstrapCodeProxy {			

	private Long typeId;
	
	public TypeBasedBootstrapCodeProxy() {
		super();
	}
	
	public TypeBasedBootstrapCodeProxy(Long typeId) {
		this.typeId=typeId;
	}
	
	public TypeBasedBootstrapCodeProxy(Long typeId, String cssDefinitions, String jsCode) {
		super(cssDefinitions, jsCode);
		this.typeId=typeId;
	}
	
	/**
	 * Null for proxies built with the no-argument constructor until setTypeId is called.
	 */
	@Override
	public Long getContextId() {
		return this.typeId;
	}
	
	public Long getTypeId() {
		return typeId;
	}

	public void setTypeId(Long typeId) {
		this.typeId = typeId;
	}	

}
