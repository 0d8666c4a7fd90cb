package com.lannora.ctj_android.view;

/**
 * Indicator for ViewFlow.
 * 
 */

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

    /**
     * Binds this indicator to the ViewFlow.
     */
    public void setViewFlow(ViewFlow view);
    
    /**
     * Receives the flow's scroll position, new values first, then the old ones.
     */
    public void onScrolled(int h, int v, int oldh, int oldv);

}
