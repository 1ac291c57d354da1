/*
 * Callback that LifeHolder.lifeEnd invokes on each live registered object.
 */
package com.talvetra.medialog.lifeholder;

public interface ILifeDelegateable {
    public void onLifeEnd();
}
