/*
 * Weak reference whose equals compares referents by identity, so two wrappers around one live
 * object are equal. Once both are cleared, equality falls back to the wrappers' own hash codes.
 */
package com.talvetra.medialog.lifeholder;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public class WeakObject<T> extends WeakReference<T> {
	
	public WeakObject(T v){
		super(v);
	}
	
	public WeakObject(T v, ReferenceQueue<? super T> queue){
		super(v,queue);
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
