package com.google.firebase.u;

import com.google.firebase.components.n_2;
import com.google.firebase.components.u;

import java.util.Iterator;
import java.util.Set;

public class d_2 implements i_2 {
  private final String baseAgent;
  private final e_2 versionProvider;

  /**
   * The library part is formatted once here, so later changes to the set are not seen by a().
   */
  d_2(final Set<g_2> libraries, e_2 versionProvider) {
    this.baseAgent = formatLibraries(libraries);
    this.versionProvider = versionProvider;
  }

  /**
   * Creates a component that depends on the set of library versions and provides the user agent
   * publisher.
   */
  public static n_2<i_2> b() {
    return n_2.a(i_2.class)
        .b(u.k(g_2.class))
        .e(container -> new d_2(container.b(g_2.class), e_2.a()))
        .c();
  }

  /**
   * Joins entries as "b()/c()" with single spaces and no trailing space, in set iteration order;
   * an empty set gives "". Two entries give e.g. "lib1/v1 lib2/v2".
   */
  private static String formatLibraries(final Set<g_2> libs) {
    StringBuilder builder = new StringBuilder();
    Iterator<g_2> iter = libs.iterator();
    while (iter.hasNext()) {
      g_2 lib = iter.next();
      builder.append(lib.b());
      builder.append('/');
      builder.append(lib.c());

      if (iter.hasNext()) {
        builder.append(' ');
      }
    }

    return builder.toString();
  }

  /**
   * Gets the user agent, which is a space delimited {@link String}, where each part represents a
   * library's name and version delimited by a forward slash '/'. The format of a single part of the
   * user agent is {@code [libraryName]/[libraryVersion]}.
   *
   * <p>A valid example would be {@code "lib1/v1.0.0 lib2/v2.0.0 lib3/v3.0.0"}.
   */
  @Override
  public String a() {
    Set<g_2> providerVersions = versionProvider.b();
    // Returning early keeps the result from ending in a separator space.
    if (providerVersions.isEmpty()) {
      return baseAgent;
    }

    return baseAgent + ' ' + formatLibraries(versionProvider.b());
  }
}
