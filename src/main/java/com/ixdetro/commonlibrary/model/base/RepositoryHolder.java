/*
 * Holds one DatabaseCache repository for a model layer and exposes it to subclasses and callers.
 * release() clears it.
 */
package com.ixdetro.commonlibrary.model.base;

import com.ixdetro.commonlibrary.repository.DatabaseCache;

public class RepositoryHolder<D extends DatabaseCache> {
    protected D repository;

    public RepositoryHolder(D repository) {
        this.repository = repository;
    }

    public D getRepository() {
        return repository;
    }

    public void release(){
        // Requires a non-null repository; this clears the cache but keeps the reference.
        repository.clear();
    }
}
