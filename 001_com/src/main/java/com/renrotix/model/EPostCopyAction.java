package com.renrotix.model;

/**
 * Navigation action after a copy.
 */
public enum EPostCopyAction  {
	STAY, NAVIGATE;
}
