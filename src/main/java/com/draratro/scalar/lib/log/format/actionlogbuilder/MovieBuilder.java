/*
 * Content builder with no attributes of its own; every record comes from ContentLogBuilder.
 */
package com.draratro.scalar.lib.log.format.actionlogbuilder;

public class MovieBuilder extends ContentLogBuilder {

	public MovieBuilder() {

		return;

	}

}
