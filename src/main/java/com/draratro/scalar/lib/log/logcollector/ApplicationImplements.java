package com.draratro.scalar.lib.log.logcollector;

import com.draratro.scalar.lib.log.uploadmanager.Sender;

/**<b>Sender</b>
 * <p>
 * This interface provides Sender is created
 * </p>
 */
public interface ApplicationImplements {
    /**<b>Creates Sender</b>
     * 
     * @return Sender
     * */
    public Sender getSender();
}
