/*
 * Lets callers reach an owner's LifeHolder to register teardown work.
 */
package com.talvetra.medialog.lifeholder;

public interface ILifeHoldable {
    public LifeHolder getLifeHolder();
}
