/*
 * Holds a breed's full and short name, both empty until InitBreed stores copies of the given
 * values.
 */
package com.wellavel.aitsinfmobilea.webservices;

class Breeds {
	String Name;
	String ShortName;
	
	public Breeds() {
		this.Name = new String();
		this.ShortName = new String();
	}
	public void InitBreed (String sName, String sShortName) {
		this.Name = new String (sName);
		this.ShortName = new String (sShortName);
	}
	
}
