/*
 * Holds one album's id together with its name; getId gives back the id, and toString gives the
 * name.
 */
package org.lanbenex.sheephead.androizou;

public class AlbumArr {

	private String name;
	private String id;

	public AlbumArr(String name, String id) {
		this.name = name;
		this.id = id;
	}

	public String getId() {
		return id;
	}

	// spinnerにはアルバム名を表示する
	@Override
	public String toString() {
		return name;
	}
}
