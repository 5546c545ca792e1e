package com.draratro.seconddisplay.functions;

import com.draratro.seconddisplay.common.activitylog.ExecuteType;

/**
 * This interface is implemented by classes that wish to be notified when a function is selected.
 * A class which implements this interface should define the following method.
 * {@link #onFunctionSelected(ExecuteType)}
 */
public interface FunctionListener {

    /**
     * Called when the function is selected.
     *
     * @param executeType function call route
     */
    void onFunctionSelected(ExecuteType executeType);
}
