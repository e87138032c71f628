/*
 * Maps a language key to a CodeMirror mode MIME type, returning an empty string for any unlisted
 * key.
 */
package com.renrotix.view;

/**
 * Functions for CodeMirror 
 */
public class CodeMirrorHelper {

	public static String getCodeMirrorMode(String language) {
		String codeMirrorMode = "";
		// A null language makes the String switch throw NullPointerException.
		switch(language) {
		case "js":
		case "javascript": 
			codeMirrorMode = "text/javascript";
			break;
		
		case "css":
			codeMirrorMode = "text/css";
			break;
				
		case "meta":
			codeMirrorMode = "text/html";
			break;
			
		case "groovy":
			codeMirrorMode = "text/x-groovy";
		}
		return codeMirrorMode;
	}
}
