/*
 * Stand-in for the mmdns HTTP DNS library, which no registry serves: takes the loader of the
 * library's native part. The stand-in has no native part, so it keeps the loader unused.
 */
package com.talvetra.mmdns;

public class MDDNSEntrance {
    private static LibraryLoader sLibraryLoader;

    public interface LibraryLoader {
        void loadLibrary(String libPath) throws UnsatisfiedLinkError;
    }

    public static void setLibraryLoader(LibraryLoader loader) {
        sLibraryLoader = loader;
    }
}
