/*
 * Tracks dialogs, popup windows, handlers and ILifeDelegateable objects tied to one owner's
 * lifetime and tears them down together when lifeEnd runs. Each is held through a WeakObject, so
 * registering something never keeps it from being garbage collected. obtainHandler creates or
 * registers a Handler in one step. lifeEnd walks the four sets in a fixed order, dialogs then
 * popups then delegates then handlers: it dismisses what is showing, notifies delegates, clears
 * pending handler work and prunes entries whose referent is already gone. Live entries stay
 * registered afterwards, so a second lifeEnd repeats the teardown.
 */
package com.talvetra.medialog.lifeholder;

import android.app.Dialog;
import android.os.Handler;
import android.widget.PopupWindow;

import com.talvetra.medialog.util.log.Logger;

import java.util.ArrayList;
import java.util.HashSet;

public class LifeHolder{
	
	static final String TAG=LifeHolder.class.getSimpleName();
	
	/**
	 * HashSet is not synchronized, so attach, detach and lifeEnd calls must stay on one thread.
	 */
	HashSet<WeakObject<Dialog>> mDialogSet=new HashSet<WeakObject<Dialog>>();
	HashSet<WeakObject<PopupWindow>> mPopupWindowSet=new HashSet<WeakObject<PopupWindow>>();
	HashSet<WeakObject<Handler>> mHandlerSet=new HashSet<WeakObject<Handler>>();
	HashSet<WeakObject<ILifeDelegateable>> mDelegateableSet=new HashSet<WeakObject<ILifeDelegateable>>();
	
	public LifeHolder(){
	}
	
	
	public void attachToHolder(Dialog dialog){
		mDialogSet.add(new WeakObject<Dialog>(dialog));
	}
	
	public void attachToHolder(PopupWindow popupWindow){
		mPopupWindowSet.add(new WeakObject<PopupWindow>(popupWindow));
	}


	public void attachToHolder(ILifeDelegateable delegateable) {
		mDelegateableSet.add(new WeakObject<ILifeDelegateable>(delegateable));
	}


	public void attachToHolder(Handler handler) {
		mHandlerSet.add(new WeakObject<Handler>(handler));
	}
	
	public void dettachFromHolder(Dialog dialog){
		mDialogSet.remove(new WeakObject<Dialog>(dialog));
	}
	
	public void dettachFromHolder(PopupWindow popupWindow){
		mPopupWindowSet.remove(new WeakObject<PopupWindow>(popupWindow));
	}


	public void dettachFromHolder(ILifeDelegateable delegateable) {
		mDelegateableSet.remove(new WeakObject<ILifeDelegateable>(delegateable));
	}


	public void dettachFromHolder(Handler handler) {
		mHandlerSet.remove(new WeakObject<Handler>(handler));
	}

	public Handler obtainHandler(){
		// The no-argument Handler binds to the calling thread's Looper, so this must run on a
		// thread that has one.
		Handler handler=new Handler();
		attachToHolder(handler);
		return handler;
	}
	
	public Handler obtainHandler(Handler handler){
		attachToHolder(handler);
		return handler;
	}
	
	public void lifeEnd(){
		Logger.d(TAG, "lifeEnd");
		
		if(mDialogSet.size()>0){
			// Iterating a copy lets cleared entries be removed from the set mid-loop without a
			// ConcurrentModificationException.
			ArrayList<WeakObject<Dialog>> dialogs=new ArrayList<WeakObject<Dialog>>(mDialogSet);
			
			for(int ix=dialogs.size()-1;ix>=0;ix--){
				WeakObject<Dialog> dialog=dialogs.get(ix);
				if(dialog.get()==null){
					mDialogSet.remove(dialog);
				}else{
					if(dialog.get().isShowing()){
						dialog.get().dismiss();
						Logger.d(TAG, "dismiss Dialog:"+dialog.get());
					}
				}
			}
		}
		
		if(mPopupWindowSet.size()>0){
			ArrayList<WeakObject<PopupWindow>> popupWindows=new ArrayList<WeakObject<PopupWindow>>(mPopupWindowSet);
			
			for(int ix=popupWindows.size()-1;ix>=0;ix--){
				WeakObject<PopupWindow> popupWindow=popupWindows.get(ix);
				if(popupWindow.get()==null){
					mPopupWindowSet.remove(popupWindow);
				}else{
					if(popupWindow.get().isShowing()){
						popupWindow.get().dismiss();
						Logger.d(TAG, "dismiss PopupWindow:"+popupWindow.get());
					}
				}
			}
		}
		
		if(mDelegateableSet.size()>0){
			ArrayList<WeakObject<ILifeDelegateable>> delegateables=new ArrayList<WeakObject<ILifeDelegateable>>(mDelegateableSet);
			
			for(int ix=delegateables.size()-1;ix>=0;ix--){
				WeakObject<ILifeDelegateable> delegateable=delegateables.get(ix);
				if(delegateable.get()==null){
					mDelegateableSet.remove(delegateable);
				}else{
					// The reverse loop runs over a copy of a HashSet, so delegates are notified in
					// no defined order.
					delegateable.get().onLifeEnd();
					Logger.d(TAG, "cancel Requeset:"+delegateable.get());
				}
			}
		}
		
		if(mHandlerSet.size()>0){
			ArrayList<WeakObject<Handler>> handlers=new ArrayList<WeakObject<Handler>>(mHandlerSet);
			
			for(int ix=handlers.size()-1;ix>=0;ix--){
				WeakObject<Handler> handler=handlers.get(ix);
				if(handler.get()==null){
					mHandlerSet.remove(handler);
				}else{
					// A null token removes every pending callback and message on this handler, not
					// only those posted through this holder.
					handler.get().removeCallbacksAndMessages(null);
					Logger.d(TAG, "clear Handler:"+handler.get());
				}
			}
		}
	}
	
}
