package app.image;

import android.os.Bundle;

import java.io.Serializable;

import org.readium.r2.shared.Publication;

// Functions related to Publication objects within Bundles.
public final class PublicationBundles {

	public static Serializable getPublication(Bundle bundle) {
		// Returns null when the key is absent. This typed overload requires API 33.
		return bundle.getSerializable("publication", Publication.class);
	}
}
