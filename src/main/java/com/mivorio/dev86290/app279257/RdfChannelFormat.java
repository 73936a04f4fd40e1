package com.mivorio.dev86290.app279257;

/**
 * RDF feeds that nest their items in the channel element.
 */
final class RdfChannelFormat extends RdfFormat {

	RdfChannelFormat() {
		// Items sit under channel instead of directly under the root.
		super("/rdf:RDF/channel/item");
	}
}
