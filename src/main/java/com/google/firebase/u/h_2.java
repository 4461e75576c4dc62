package com.google.firebase.u;

import android.content.Context;

import com.google.firebase.components.n_2;
import com.google.firebase.components.u;

/**
 * Component factories for library versions.
 */
public class h_2 {

  /**
   * Creates a component that provides the given name and version of a library.
   *
   * @param library The name of the library.
   * @param version The version of the library.
   */
  public static n_2<?> a(String library, String version) {
    // The g_2 value is built right away from the given strings, without reading any Context.
    return n_2.g(g_2.a(library, version), g_2.class);
  }

  /**
   * Creates a component that provides the name of a library and a version extracted from the
   * context.
   *
   * @param library The name of the library.
   * @param versionExtractor Extracts the version of the library.
   */
  public static n_2<?> b(
      String library, final a<Context> versionExtractor) {
    // The extractor is called inside the factory, not here, so it runs only when the component is
    // created, with the container's Context.
    return n_2.h(g_2.class)
        .b(u.i(Context.class))
        .e(container -> g_2.a(library, versionExtractor.a(container.a(Context.class))))
        .c();
  }

  /**
   * Returns the version of the library, given a context.
   *
   * @param <T> The context.
   */
  public interface a<T> {

    /**
     * Gets the version of a library.
     *
     * @param t A context which may be useful for retrieving information.
     * @return A version of the library.
     */
    String a(T t);
  }
}
