/*
 * Tracks whether the soft keyboard is up by watching the visible window height of the activity's
 * content view, and reports changes to an optional listener. assistActivity creates an instance
 * whose global layout listener calls possiblyResizeChildOfContent on each layout pass. That method
 * compares the visible frame height with the root view height and treats a gap larger than one
 * fifth of the root height as the keyboard being up. The static softkeyboarisshow flag holds the
 * last state, so a hide callback fires at most once after each show.
 */
package com.dalmeza.sdk.webview;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.dalmeza.utils.Yayalog;

public class AndroidBug5497Workaround {  
      
    /**
     * Static, so its value is shared by every instance; it is set on show and cleared on hide.
     */
    public static boolean softkeyboarisshow = false;
    
    /**
     * The first child of android.R.id.content, which is the layout the activity set; its visible
     * frame is what gets measured.
     */
    private View mChildOfContent;  
    /**
     * Starts at 0, so the first layout pass always counts as a change.
     */
    private int usableHeightPrevious;  
    private FrameLayout.LayoutParams frameLayoutParams;  
    /**
     * Null when the instance was made through the one-argument assistActivity.
     */
    private OnKeyboardListener onKeyboardToggleListenerRef;
    
    /** 
    * Call this in an activity that wants to be notified when the soft keyboard is shown or hidden 
    * @param activity 
    */  
    public static void assistActivity (Activity activity,OnKeyboardListener onKeyboardToggleListener) {  
        // The instance is not returned; the layout listener it registers holds on to it.
        new AndroidBug5497Workaround(activity,onKeyboardToggleListener);  
    }  
    /** 
    * Call this in an activity that wants to track the soft keyboard state 
    * @param activity 
    */  
    public static void assistActivity (Activity activity) {  
        new AndroidBug5497Workaround(activity);  
    }  
    
    
    //把系统键盘弹出事件 回调出去
    public interface OnKeyboardListener {
    	void onKeyboardup(int keyboardheight);
    	void onKeyboarddown();
    }
    
    private AndroidBug5497Workaround(Activity activity,OnKeyboardListener onKeyboardToggleListener) {  
        // setContentView must already have run: otherwise getChildAt(0) returns null and the next
        // call throws.
        FrameLayout content = activity.findViewById(android.R.id.content);  
        mChildOfContent = content.getChildAt(0);  
        onKeyboardToggleListenerRef =onKeyboardToggleListener;
        // Runs on every layout pass of the view tree, not only when the keyboard changes.
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {  
            @Override
            public void onGlobalLayout() {  
                possiblyResizeChildOfContent();  
            }  
        });  
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();  
    } 
    
    private AndroidBug5497Workaround(Activity activity) {  
        FrameLayout content = activity.findViewById(android.R.id.content);  
        mChildOfContent = content.getChildAt(0);  
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {  
            @Override
            public void onGlobalLayout() {  
                possiblyResizeChildOfContent();  
            }  
        });  
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();  
    }  
      
    private void possiblyResizeChildOfContent() {  
        int usableHeightNow = computeUsableHeight();  
        if (usableHeightNow != usableHeightPrevious) {  
            // The root view height serves as the full height, including the area the keyboard
            // covers.
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();  
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;  
            // For a root height of 1920, a visible height of 1080 gives a gap of 840, which is
            // above 384, so this counts as up with height 840. A visible height of 1800 gives a
            // gap of 120, which counts as hidden.
            if (heightDifference > (usableHeightSansKeyboard/5)) {  
                // keyboard probably just became visible  
            	Yayalog.loger("keyboard probably just became visible");
            	if(onKeyboardToggleListenerRef!=null){
            		onKeyboardToggleListenerRef.onKeyboardup(heightDifference);  
            	}else{
            		Yayalog.loger("onKeyboardToggleListenerRef probably null");
            	}
            	softkeyboarisshow=true;
            } else {  
                // keyboard probably just became hidden
            	Yayalog.loger("keyboard probably just became hidden");
            	if(onKeyboardToggleListenerRef!=null){
            		//隐藏的时候不要回调两次
            		if(softkeyboarisshow){
            			onKeyboardToggleListenerRef.onKeyboarddown();
            			softkeyboarisshow=false;
            		}
            	}else{
            		// With no listener the flag is still reset, so other readers of the static
            		// field see the keyboard as hidden.
            		if(softkeyboarisshow){
            			softkeyboarisshow=false;
            		}
            	}
            } 
            if(onKeyboardToggleListenerRef==null){
            	Yayalog.loger("keyboard probably just became hidden");
            	usableHeightPrevious = usableHeightNow;  
            }
        }  
    }  
  
   
    
    private int computeUsableHeight() {  
        Rect r = new Rect();  
        // Fills r with the part of the window not covered by system windows such as the keyboard;
        // bottom minus top is its height.
        mChildOfContent.getWindowVisibleDisplayFrame(r);  
        return (r.bottom - r.top);  
    }    
}
