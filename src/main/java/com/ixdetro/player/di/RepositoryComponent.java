/*
 * Component contract with one entry point that hands out the DatabaseCache repository.
 */
package com.ixdetro.player.di;

import com.ixdetro.commonlibrary.repository.DatabaseCache;
import com.ixdetro.player.base.LarkDatabase;

public interface RepositoryComponent {
  DatabaseCache<LarkDatabase> getRepository();
}
