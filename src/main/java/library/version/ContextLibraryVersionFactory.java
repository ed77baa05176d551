/*
 * Creates a LibraryVersionImpl on each call to a: the container is cast to v_2, its a method is
 * given Context.class, and the returned Context goes to the extractor, whose String becomes the
 * version; a null version throws NullPointerException.
 */
package library.version;

import android.content.Context;

import w7.v_2;

/**
 * Creates a LibraryVersion whose version is extracted from the application Context.
 */
public final class ContextLibraryVersionFactory implements w7.g_2 {

    public final String libraryName;
    public final LibraryVersionComponents.Extractor<Context> versionExtractor;

    public ContextLibraryVersionFactory(String name, LibraryVersionComponents.Extractor<Context> extractor) {
        libraryName = name;
        versionExtractor = extractor;
    }

    @Override
    public final Object a(w7.d_2 container) {
        String version = versionExtractor.extract((Context) ((v_2) container).a(Context.class));
        return new LibraryVersionImpl(libraryName, version);
    }
}
