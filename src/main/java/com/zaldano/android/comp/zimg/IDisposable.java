package com.zaldano.android.comp.zimg;

public interface IDisposable {
	
	/**
	 * Cleanup all used resources here
	 */
	public void dispose();

}
