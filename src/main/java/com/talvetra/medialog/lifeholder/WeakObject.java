/*
 * Weak reference whose equals compares referents by identity, so two wrappers around one live
 * object are equal. The hash code is the referent's identity hash, fixed when the wrapper is made,
 * so a wrapper can be found in a set before and after its referent is cleared. Once both are
 * cleared, equality falls back to those hash codes.
 */
package com.talvetra.medialog.lifeholder;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public class WeakObject<T> extends WeakReference<T> {
	private final int hash;
	
	public WeakObject(T v){
		super(v);
		hash=System.identityHashCode(v);
	}
	
	public WeakObject(T v, ReferenceQueue<? super T> queue){
		super(v,queue);
		hash=System.identityHashCode(v);
	}

	@Override
	public int hashCode() {
		return hash;
	}

	@Override
	public boolean equals(Object o) {
		if(o==null){
			return false;
		}
		
		WeakObject<T> t=(WeakObject<T>)o;
		if(get()==null&&t.get()==null){
			return this.hashCode()==t.hashCode();
		}else{
			return get()==t.get();
		}
	}
	
}
