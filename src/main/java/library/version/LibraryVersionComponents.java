package library.version;

import android.content.Context;

import w7.o_2;

public class LibraryVersionComponents {
    /**
     * Creates a component stating that the library has the given version.
     * @param name the library name.
     * @param version the library version.
     * @return Configured component.
     */
    public static w7.c_2<?> createLibraryVersionComponent(String name, String version) {
        // Built eagerly, so a null name or version throws here rather than when the component is
        // resolved.
        LibraryVersionImpl libraryVersion = new LibraryVersionImpl(name, version);
        w7.c_2.b_2 builder = w7.c_2.a(LibraryVersion.class);
        builder.d = 1;
        builder.e = new w7.b_2(libraryVersion, 0);
        return builder.b();
    }

    /**
     * Creates a component for the library with the given name whose version is extracted
     * from the Application {@link Context} by the given {@link Extractor}.
     * @param name of the library.
     * @param extractor the extractor of the version from a Context.
     * @return A component.
     */
    public static w7.c_2<?> createContextComponent(String name, Extractor<Context> extractor) {
        w7.c_2.b_2 builder = w7.c_2.a(LibraryVersion.class);
        builder.d = 1;
        // Registers Context.class with the builder. The factory below reads a Context from the
        // container.
        builder.a(new o_2(Context.class, 1, 0));
        // Extraction waits until the factory runs, so the extractor's null checks happen then and
        // not here.
        builder.e = new ContextLibraryVersionFactory(name, extractor);
        return builder.b();
    }

    /**
     * Extracts some value out of an object.
     * @param <T> the type to extract out of.
     */
    public interface Extractor<T> {
        /**
         * The returned string becomes the library version. A null result makes LibraryVersionImpl
         * throw NullPointerException.
         */
        String extract(T item);
    }
}
